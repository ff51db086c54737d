/*
 * Binds technician review beans to list rows that show the avatar, a masked nickname, a star
 * rating, the review text, the time and up to three thumbnail pictures. Each field has an else
 * branch with a placeholder or a hidden state, so a recycled row does not keep the previous
 * review's values. Tapping the picture strip opens ShowMorePicturePopUpWindow, anchored on the
 * parent view given to the constructor. The popup receives the full image URL string and start
 * index 0.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.JudgeListBean;
import com.pelredor.app.android.carservice.ui.popupwindow.gallery.ShowMorePicturePopUpWindow;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TechnicianCommendAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<JudgeListBean> judgeList;
    /**
     * Anchor view for the picture popup, supplied by the owning screen and used only in the
     * strip's click handler.
     */
    private View parentView;

    public TechnicianCommendAdapter(Context context, List<JudgeListBean> judgeList, View parentView) {
        this.context = context;
        this.judgeList = judgeList;
        this.parentView = parentView;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return judgeList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and injected once and its holder is stored as the tag. Recycled
        // rows fetch that holder back from the tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_techniciancommend, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JudgeListBean judgeBean = judgeList.get(position);
        //用户头像：head
        if (!TextUtils.isEmpty(judgeBean.getHead())) {
            GlideUtil.loadNetImage(context, viewHolder.id_item_head, judgeBean.getHead(), 200, 200);
        } else {
            // The placeholder avatar replaces whatever image a recycled row last showed.
            viewHolder.id_item_head.setImageResource(R.mipmap.head_temp);
        }
        //评论名称：nickName
        if (TextUtils.isEmpty(judgeBean.getNickName())) {
            viewHolder.id_item_name.setText("匿名");
        } else {
            //首字符 + 与昵称等长的* + 末字符
            int nameLength = judgeBean.getNickName().length();
            // For the name "Tom" this gives "T", then three stars, then "m", which is "T***m". A
            // one-character name "A" becomes "A*A", because the first and last characters are the
            // same character.
            String maskedName = judgeBean.getNickName().substring(0, 1);
            String lastChar = judgeBean.getNickName().substring(nameLength - 1, nameLength);
            for (int i = 0; i < nameLength; i++) {
                maskedName = maskedName + "*";
            }
            viewHolder.id_item_name.setText(maskedName + lastChar);
        }
        //评论结果/星星数：score
        if (TextUtils.isEmpty(judgeBean.getScore())) {
            // An empty score resets the stars to 0 so a recycled row does not keep the old rating.
            // A non-numeric score makes Float.parseFloat throw NumberFormatException out of
            // getView.
            viewHolder.id_item_rb.setRating(0);
        } else {
            viewHolder.id_item_rb.setRating(Float.parseFloat(judgeBean.getScore()));
        }
        //评论内容：content
        if (TextUtils.isEmpty(judgeBean.getContent())) {
            viewHolder.id_item_content.setText("数据错误");
        } else {
            viewHolder.id_item_content.setText(judgeBean.getContent());
        }
        //评论时间：addTime
        if (TextUtils.isEmpty(judgeBean.getAddTime())) {
            viewHolder.id_item_time.setText("数据错误");
        } else {
            viewHolder.id_item_time.setText(judgeBean.getAddTime());
        }
        // imgUrl is a comma-separated list of picture URLs. With one entry (no comma, or only
        // trailing commas) it is one URL, and it fills the first slot.
        if (!TextUtils.isEmpty(judgeBean.getImgUrl())) {
            viewHolder.id_iv_ll.setVisibility(View.VISIBLE);
            // Java's split discards trailing empty strings, so "a,b," counts as two entries here.
            if (judgeBean.getImgUrl().split(",").length > 1) {
                String[] imgUrlList = judgeBean.getImgUrl().split(",");
                // Exactly two entries fill two slots. Three or more fill all three, and anything
                // after the third is not shown.
                if (imgUrlList.length == 2) {
                    GlideUtil.loadNetImage(context, viewHolder.id_iv1, imgUrlList[0], 200, 200);
                    GlideUtil.loadNetImage(context, viewHolder.id_iv2, imgUrlList[1], 200, 200);
                    viewHolder.id_iv1.setVisibility(View.VISIBLE);
                    viewHolder.id_iv2.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the unused slot's space in the layout, unlike GONE.
                    viewHolder.id_iv3.setVisibility(View.INVISIBLE);
                } else {
                    GlideUtil.loadNetImage(context, viewHolder.id_iv1, imgUrlList[0], 200, 200);
                    GlideUtil.loadNetImage(context, viewHolder.id_iv2, imgUrlList[1], 200, 200);
                    GlideUtil.loadNetImage(context, viewHolder.id_iv3, imgUrlList[2], 200, 200);
                    viewHolder.id_iv1.setVisibility(View.VISIBLE);
                    viewHolder.id_iv2.setVisibility(View.VISIBLE);
                    viewHolder.id_iv3.setVisibility(View.VISIBLE);
                }
            } else {
                // Removing the commas turns a value such as "a," into a single URL.
                GlideUtil.loadNetImage(context, viewHolder.id_iv1, judgeBean.getImgUrl().replace(",", ""), 200, 200);
                viewHolder.id_iv1.setVisibility(View.VISIBLE);
                viewHolder.id_iv2.setVisibility(View.INVISIBLE);
                viewHolder.id_iv3.setVisibility(View.INVISIBLE);
            }
            // The strip's id holds the row position so the click handler can look the review up
            // again in judgeList.
            viewHolder.id_iv_ll.setId(position);
            viewHolder.id_iv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShowMorePicturePopUpWindow(context, parentView).setPopupWindow(judgeList.get(v.getId()).getImgUrl(), 0);
                }
            });
        } else {
            // Hiding the strip stops a recycled row from showing another review's pictures.
            viewHolder.id_iv_ll.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * xUtils fills these fields from the matching ids in item_techniciancommend.
     */
    class ViewHolder {
        @ViewInject(R.id.id_item_head)
        private CircularImage id_item_head;
        @ViewInject(R.id.id_item_name)
        private TextView id_item_name;
        @ViewInject(R.id.id_item_rb)
        private RatingBar id_item_rb;
        @ViewInject(R.id.id_item_content)
        private TextView id_item_content;
        @ViewInject(R.id.id_item_time)
        private TextView id_item_time;
        @ViewInject(R.id.id_iv_ll)
        private LinearLayout id_iv_ll;
        @ViewInject(R.id.id_iv1)
        private ImageView id_iv1;
        @ViewInject(R.id.id_iv2)
        private ImageView id_iv2;
        @ViewInject(R.id.id_iv3)
        private ImageView id_iv3;
    }
}
