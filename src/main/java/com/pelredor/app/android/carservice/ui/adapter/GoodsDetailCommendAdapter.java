/*
 * Binds a list of review entries to list rows: each row shows an avatar, a masked reviewer name, a
 * star rating, the review text, the time and up to three thumbnails. getView reuses a recycled row
 * through the ViewHolder kept in its tag, then overwrites every widget from the JudgeListBean at
 * that position. Because rows are reused, each branch must set its widget even when the data is
 * empty. Tapping the thumbnail strip opens ShowMorePicturePopUpWindow with the row's full image
 * string, built from the context and parentView held since construction.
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

public class GoodsDetailCommendAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private View parentView;
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private List<JudgeListBean> judgeList;

    public GoodsDetailCommendAdapter(Context context, List<JudgeListBean> judgeList, View parentView) {
        this.context = context;
        this.judgeList = judgeList;
        this.parentView = parentView;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return judgeList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the bean; to get the entry, index judgeList.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null view means there is no row to recycle: inflate one with no parent, let xUtils
        // fill the ViewHolder fields from their @ViewInject ids, and keep the holder in the tag so
        // later calls skip those lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_techniciancommend, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        JudgeListBean judgeListBean = judgeList.get(i);

        // An empty avatar URL falls back to a bundled image; setting it explicitly also replaces
        // an avatar left over from the row's previous position.
        if (!TextUtils.isEmpty(judgeListBean.getHead())) {
            //图片库
            GlideUtil.loadNetImage(context, viewHolder.id_item_head, judgeListBean.getHead(), 200, 200);
        } else {
            viewHolder.id_item_head.setImageResource(R.mipmap.head_temp);
        }

        if (TextUtils.isEmpty(judgeListBean.getNickName())) {
            viewHolder.id_item_name.setText("匿名");
        } else {
            // Keeps the first and last characters and puts one asterisk per character of the whole
            // name between them, so "abcde" (length 5) becomes "a*****e" and a one-character name
            // "a" becomes "a*a".
            int length = judgeListBean.getNickName().length();
            String maskedName = judgeListBean.getNickName().substring(0, 1);
            String lastChar = judgeListBean.getNickName().substring(length - 1, length);

            for (int j = 0; j < length; j++) {
                maskedName += "*";
            }

            viewHolder.id_item_name.setText(maskedName + lastChar);
        }

        // The score must be a numeric string, since Float.parseFloat throws on anything else; an
        // empty score gives zero stars.
        if (TextUtils.isEmpty(judgeListBean.getScore())) {
            viewHolder.id_item_rb.setRating(0);
        } else {
            viewHolder.id_item_rb.setRating(Float.parseFloat(judgeListBean.getScore()));
        }

        if (TextUtils.isEmpty(judgeListBean.getContent())) {
            viewHolder.id_item_content.setText("数据错误");
        } else {
            viewHolder.id_item_content.setText(judgeListBean.getContent());
        }

        if (TextUtils.isEmpty(judgeListBean.getAddTime())) {
            viewHolder.id_item_time.setText("数据错误");
        } else {
            viewHolder.id_item_time.setText(judgeListBean.getAddTime());
        }

        //图片集
        if (!TextUtils.isEmpty(judgeListBean.getImgUrl())) {
            viewHolder.id_iv_ll.setVisibility(View.VISIBLE);
            // Image URLs arrive as one comma-separated string; trailing commas add no entry.
            if (judgeListBean.getImgUrl().split(",").length > 1) {
                // Two parts fill two slots and hide the third; three or more fill all three and
                // ignore the rest, so "a,b,c,d" shows a, b and c. INVISIBLE keeps the hidden
                // slot's space so the shown images stay in place.
                String[] imageListArray = judgeListBean.getImgUrl().split(",");
                if (imageListArray.length == 2) {
                    //两张图片
                    GlideUtil.loadNetImage(context, viewHolder.id_iv1, imageListArray[0], 200, 200);
                    GlideUtil.loadNetImage(context, viewHolder.id_iv2, imageListArray[1], 200, 200);
                    viewHolder.id_iv1.setVisibility(View.VISIBLE);
                    viewHolder.id_iv2.setVisibility(View.VISIBLE);
                    viewHolder.id_iv3.setVisibility(View.INVISIBLE);
                } else {
                    //多余两张图
                    GlideUtil.loadNetImage(context, viewHolder.id_iv1, imageListArray[0], 200, 200);
                    GlideUtil.loadNetImage(context, viewHolder.id_iv2, imageListArray[1], 200, 200);
                    GlideUtil.loadNetImage(context, viewHolder.id_iv3, imageListArray[2], 200, 200);
                    viewHolder.id_iv1.setVisibility(View.VISIBLE);
                    viewHolder.id_iv2.setVisibility(View.VISIBLE);
                    viewHolder.id_iv3.setVisibility(View.VISIBLE);
                }
            } else {
                // With one part, the replace strips a lone trailing comma such as "a," before
                // loading; slots two and three are hidden because a recycled row may still show
                // them.
                GlideUtil.loadNetImage(context, viewHolder.id_iv1, judgeListBean.getImgUrl().replace(",", ""), 200, 200);
                viewHolder.id_iv1.setVisibility(View.VISIBLE);
                viewHolder.id_iv2.setVisibility(View.INVISIBLE);
                viewHolder.id_iv3.setVisibility(View.INVISIBLE);
            }

            // The strip's id is reset to the position on every bind so the click handler can read
            // back which entry was tapped, even after the row is reused for another position.
            viewHolder.id_iv_ll.setId(i);
            viewHolder.id_iv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //弹出多张图
                    new ShowMorePicturePopUpWindow(context, parentView).setPopupWindow(judgeList.get(view.getId()).getImgUrl(), 0);
                }
            });
        } else {
            // With no images, GONE hides the whole strip so it takes no space in the row.
            viewHolder.id_iv_ll.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Widget references are found once per inflated row; each field name matches the layout id
     * xUtils injects it from.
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
        @ViewInject(R.id.id_iv1)
        private ImageView id_iv1;
        @ViewInject(R.id.id_iv2)
        private ImageView id_iv2;
        @ViewInject(R.id.id_iv3)
        private ImageView id_iv3;
        @ViewInject(R.id.id_iv_ll)
        private LinearLayout id_iv_ll;
    }
}
