/*
 * Adapts a list of IndexTechnicianBean to a ListView in one of two row layouts, chosen by
 * isServiceAdvisor. The service-station layout shows the name, star rating, booking count and a
 * phone button; the phone button opens DialTelDialog with this adapter as its DiaTelListener, or
 * shows an error toast when no number exists. The technician layout shows the name, online badge,
 * distance, rating, review count, working years and order count. Tapping a technician row opens
 * TechnicianDetailActivity when type is 0, or otherwise TechnicianSingleDetailActivity, passing
 * the bean's userId as techId. Each bind shows one section and sets the other to GONE.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.IndexTechnicianBean;
import com.pelredor.app.android.carservice.inter.DiaTelListener;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianSingleDetailActivity;
import com.pelredor.app.android.carservice.ui.dialog.DialTelDialog;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * des ：首页listview的adapter
 */

public class TabOneListViewAdapter extends BaseAdapter implements DiaTelListener {

    private Context                   context;
    private List<IndexTechnicianBean> indexTechnicianList;
    private LayoutInflater            layoutInflater;
    /**
     * Only checked against 0 in the technician click handler; any other value opens the
     * single-detail screen.
     */
    private int type = 0;// 0  查看技师列表     1  重新选择技师
    /**
     * Read on every getView, so it decides the layout of every row, not of each row separately.
     */
    private boolean                 isServiceAdvisor; // true  服务站    false  技师

    public boolean isServiceAdvisor() {
        return isServiceAdvisor;
    }

    /**
     * Changing this affects only rows bound afterwards; rows already on screen keep their layout
     * until they are bound again.
     */
    public void setServiceAdvisor(boolean isServiceAdvisor) {
        this.isServiceAdvisor = isServiceAdvisor;
    }



    /**
     * The context must be an Activity, because technician clicks cast it to start an activity.
     */
    public TabOneListViewAdapter(Context context,List<IndexTechnicianBean> indexTechnicianList,boolean isServiceAdvisor,int type) {
        this.context = context;
        this.indexTechnicianList = indexTechnicianList;
        this.isServiceAdvisor = isServiceAdvisor;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One row per bean; the list reference is read directly on every call.
        return indexTechnicianList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer rather than the bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row is inflated and injected only when no recycled view is supplied; otherwise the
        // holder comes back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_tabone_listview, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Rows with no head URL show the bundled placeholder, which also clears a recycled row's
        // old image.
        if (TextUtils.isEmpty(indexTechnicianList.get(i).getHead())){
            viewHolder.head.setImageResource(R.mipmap.head_temp);
        }else {
            GlideUtil.loadNetImage(context,viewHolder.head,indexTechnicianList.get(i).getHead(),200,200);
        }

        // Setting the other section to GONE removes its space as well as hiding it, so a recycled
        // row switches its layout cleanly.
        if (isServiceAdvisor){  // true  服务站    false  技师
            viewHolder.id_servicer_ll.setVisibility(View.VISIBLE);
            viewHolder.id_technician_ll.setVisibility(View.GONE);

            if (TextUtils.isEmpty(indexTechnicianList.get(i).getNickName())){
                viewHolder.id_servicer_name.setText("数据错误");
            }else {
                viewHolder.id_servicer_name.setText(indexTechnicianList.get(i).getNickName());
            }

            // The judge star string is parsed as a float for the rating bar and shown unchanged as
            // text, e.g. "4.5" gives 4.5 stars and "4.5"; an empty value gives 0 for both.
            if (!TextUtils.isEmpty(indexTechnicianList.get(i).getJudgeStar())){
                viewHolder.id_servicer_rb.setRating(Float.parseFloat(indexTechnicianList.get(i).getJudgeStar()));
                viewHolder.id_servicer_score.setText(indexTechnicianList.get(i).getJudgeStar());
            }else {
                viewHolder.id_servicer_rb.setRating(0f);
                viewHolder.id_servicer_score.setText("0");
            }

            if (!TextUtils.isEmpty(indexTechnicianList.get(i).getOrderNum())){
                // The order count gets a suffix, e.g. "12" becomes "12预约", and an empty value
                // shows "0预约".
                viewHolder.id_servicer_talknum.setText(indexTechnicianList.get(i).getOrderNum()+"预约");
            }else {
                viewHolder.id_servicer_talknum.setText("0预约");
            }

            // The row index is stored as the button's id; the dialog reads the phone number and
            // position back through v.getId().
            viewHolder.id_telphone.setId(i);
            viewHolder.id_telphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The emptiness check uses the captured index i, and the dialog uses
                    // v.getId(), which holds the same value set just above.
                    if (TextUtils.isEmpty(indexTechnicianList.get(i).getPhone())){
                        ToastUtil.customToastShortError(context,"暂无电话号码");
                    }else {
                        // 弹出拨打电话框
                        new DialTelDialog(context,indexTechnicianList.get(v.getId()).getPhone(),v.getId(),TabOneListViewAdapter.this);
                    }
                }
            });
        }else {
            viewHolder.id_technician_ll.setVisibility(View.VISIBLE);
            viewHolder.id_servicer_ll.setVisibility(View.GONE);

            // Technician rows fall back to "匿名" for an empty nickname, unlike the service-station
            // branch.
            if (!TextUtils.isEmpty(indexTechnicianList.get(i).getNickName())) {
                viewHolder.name.setText(indexTechnicianList.get(i).getNickName());
            }else {
                viewHolder.name.setText("匿名");
            }

            if (!TextUtils.isEmpty(indexTechnicianList.get(i).getOnline())){
                // An online value of "0" shows the blue "在线" badge, and any other non-empty value
                // shows the gray "下线" badge; an empty value runs neither branch and leaves the
                // badge as it was.
                if (indexTechnicianList.get(i).getOnline().equals("0")){
                    viewHolder.id_online.setText("在线");
                    viewHolder.id_online.setBackgroundResource(R.drawable.shape_round_blue_bg);
                }else {
                    viewHolder.id_online.setText("下线");
                    viewHolder.id_online.setBackgroundResource(R.drawable.shape_round_gray_bg);
                }
            }

            if (!TextUtils.isEmpty(indexTechnicianList.get(i).getDistance())){
                // The distance is shown with a "km" suffix, e.g. "3.2" becomes "3.2km", and an
                // empty value shows "0km".
                viewHolder.id_distance.setText(indexTechnicianList.get(i).getDistance()+"km");
            }else {
                viewHolder.id_distance.setText("0km");
            }

            if (!TextUtils.isEmpty(indexTechnicianList.get(i).getJudgeStar())){
                // This parses the judge star string the same way as the service-station branch,
                // into the technician rating bar and score text.
                viewHolder.id_ratingbar.setRating(Float.parseFloat(indexTechnicianList.get(i).getJudgeStar()));
                viewHolder.score.setText(indexTechnicianList.get(i).getJudgeStar());
            }else {
                viewHolder.id_ratingbar.setRating(0f);
                viewHolder.score.setText("0");
            }

            if (!TextUtils.isEmpty(indexTechnicianList.get(i).getJudgeNum())){
                // The review count is wrapped in full-width brackets, e.g. "8" becomes "（8评价）".
                viewHolder.commendnum.setText("（"+indexTechnicianList.get(i).getJudgeNum()+"评价）");
            }else {
                viewHolder.commendnum.setText("（0评价）");
            }

            if (!TextUtils.isEmpty(indexTechnicianList.get(i).getWorkingYears())){
                viewHolder.workyear.setText(indexTechnicianList.get(i).getWorkingYears()+"年");
            }else {
                viewHolder.workyear.setText("0年");
            }

            if (!TextUtils.isEmpty(indexTechnicianList.get(i).getOrderNum())){
                viewHolder.worknum.setText(indexTechnicianList.get(i).getOrderNum());
            }else {
                viewHolder.worknum.setText("0");
            }

            // The row index is kept in the view id so the click handler can look up the tapped
            // bean.
            viewHolder.ll.setId(i);
            viewHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The bean's userId travels to the detail screen under the key "techId".
                    bundle.putString("techId", indexTechnicianList.get(view.getId()).getUserId());
                    Log.d("techId", String.valueOf(indexTechnicianList.get(view.getId()).getUserId()));
                    if (type == 0){ // 查看技师列表
                        ActivityUtil.StartActivity((Activity) context, TechnicianDetailActivity.class, bundle);
                    }else {  //  重新选择技师
                        ActivityUtil.StartActivity((Activity) context, TechnicianSingleDetailActivity.class, bundle);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void diaTelListener(int position) {
    }

    /**
     * Holds the views of both sections, filled by xUtils from item_tabone_listview, so every
     * annotated id must exist in that layout.
     */
    class ViewHolder {
        @ViewInject(R.id.id_item_head)
        private CircularImage head;
        @ViewInject(R.id.id_item_name)
        private TextView name;
        @ViewInject(R.id.id_item_score)
        private TextView score;
        @ViewInject(R.id.id_item_workyear)
        private TextView workyear;
        @ViewInject(R.id.id_item_worknum)
        private TextView worknum;
        @ViewInject(R.id.id_item_ll)
        private FrameLayout ll;
        @ViewInject(R.id.id_item_commendnum)
        private TextView commendnum;

        @ViewInject(R.id.id_online)
        private TextView id_online;
        @ViewInject(R.id.id_distance)
        private TextView id_distance;
        @ViewInject(R.id.id_ratingbar)
        private RatingBar id_ratingbar;

        @ViewInject(R.id.id_servicer_ll)
        private LinearLayout id_servicer_ll;
        @ViewInject(R.id.id_servicer_name)
        private TextView     id_servicer_name;
        @ViewInject(R.id.id_servicer_rb)
        private RatingBar    id_servicer_rb;
        @ViewInject(R.id.id_servicer_score)
        private TextView     id_servicer_score;
        @ViewInject(R.id.id_servicer_talknum)
        private TextView     id_servicer_talknum;
        @ViewInject(R.id.id_telphone)
        private TextView     id_telphone;


        @ViewInject(R.id.id_technician_ll)
        private LinearLayout id_technician_ll;
    }
}
