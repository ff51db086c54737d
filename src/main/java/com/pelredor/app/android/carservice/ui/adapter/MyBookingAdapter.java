/*
 * Binds each technician booking in a shared list to a row of item_mybooking and wires that row's
 * buttons to the pay, technician detail, comment and booking detail screens. getView reuses
 * recycled rows through a ViewHolder that xUtils injection fills. It fills the common fields
 * first. It then uses the numeric status to pick which one of three footer blocks (wait-pay,
 * booking, done) to show and which handlers to attach. Each clickable view gets its row position
 * as its view id, so a handler reads the current bean from bookingList when tapped. Deleting a row
 * goes through a confirm dialog whose ok() callback passes the reserveId to the
 * TechnicianBookingListener.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.TechnicianBookingBean;
import com.pelredor.app.android.carservice.bean.TechnicianBookingGoodsListBean;
import com.pelredor.app.android.carservice.inter.TechnicianBookingListener;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyBookingDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.OrderCommendActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleMoreTypeDialog;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyBookingAdapter extends BaseAdapter implements OkCancleMoreTypeDialog.OkCancleMoreTypeListener {
    private Context context;
    /**
     * Held by reference and never copied here. Every click handler indexes this list with a
     * position taken at click time, so the list must still match what the ListView was last given.
     */
    private List<TechnicianBookingBean> bookingList;
    private LayoutInflater layoutInflater;

    /**
     * Receives the dialog type and the reserveId of the row whose delete was confirmed in ok().
     * The adapter itself removes nothing.
     */
    private TechnicianBookingListener technicianBookingListener;

    public MyBookingAdapter(Context context, List<TechnicianBookingBean> bookingList,TechnicianBookingListener technicianBookingListener) {
        this.context = context;
        this.bookingList = bookingList;
        this.technicianBookingListener = technicianBookingListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bookingList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bean, so callers must look rows up in their own
        // list. getItemId likewise uses the position as the id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a fresh row: it is inflated, injected and tagged with its
        // holder once. Later reuse only reads the tag back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_mybooking, null);
            // xUtils sets each ViewHolder field from the view whose id its @ViewInject names. It
            // must run before setTag so the stored holder is fully populated.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TechnicianBookingBean technicianBookingBean = bookingList.get(position);
        if (TextUtils.isEmpty(technicianBookingBean.getReserveId())) {
            viewHolder.id_ordernum.setText("数据错误");
        } else {
            viewHolder.id_ordernum.setText("订单编号：" + technicianBookingBean.getReserveId());
        }

        if (!TextUtils.isEmpty(technicianBookingBean.getHead())) {
            GlideUtil.loadNetImage(context, viewHolder.id_goods_iv, technicianBookingBean.getHead(), 200, 200);
        } else {
            viewHolder.id_goods_iv.setImageResource(R.mipmap.head_temp);
        }

        if(!TextUtils.isEmpty(technicianBookingBean.getServiceList())){
            // serviceList must be a JSON array string of TechnicianBookingGoodsListBean objects. A
            // non-empty string that is not one makes fastjson throw while the row is being drawn.
            List<TechnicianBookingGoodsListBean> goodsListBeans = JSON.parseArray(technicianBookingBean.getServiceList(),TechnicianBookingGoodsListBean.class);

            String goodsName = "";
            // Joins every entry as "name price" separated by spaces. For example, entries (Wash,
            // 30) and (Wax, 50) give "Wash 30 Wax 50". An empty array leaves the text empty.
            for (int j = 0; j < goodsListBeans.size(); j++) {
                if(TextUtils.isEmpty(goodsName)){
                    goodsName = goodsListBeans.get(j).getTypeName()+" "+goodsListBeans.get(j).getServicePrice();
                }else{
                    goodsName = goodsName+" "+goodsListBeans.get(j).getTypeName()+" "+goodsListBeans.get(j).getServicePrice();
                }
            }

            viewHolder.id_goodsname.setText(goodsName);
        } else {
            viewHolder.id_goodsname.setText("数据错误");
        }

        // status must be a numeric string. A null or non-numeric value throws
        // NumberFormatException here. 1, 2 and 3 select the wait-pay, booking and done footers.
        int type = Integer.parseInt(technicianBookingBean.getStatus());
        if (type == 1) {
            viewHolder.id_waitpay_ll.setVisibility(View.VISIBLE);
            viewHolder.id_booking_ll.setVisibility(View.GONE);
            viewHolder.id_havedone_ll.setVisibility(View.GONE);

            viewHolder.id_orderstatus.setText("待付款");
            if (TextUtils.isEmpty(technicianBookingBean.getOrderAmount())) {
                viewHolder.id_waitpay_price.setText("数据错误");
            } else {
                viewHolder.id_waitpay_price.setText("￥" + technicianBookingBean.getOrderAmount());
            }

            // The position becomes the view id so the shared-style listener can find its row. A
            // recycled view gets a new id each time it is bound.
            viewHolder.id_waitpay_topay.setId(position);
            viewHolder.id_waitpay_topay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(bookingList.get(view.getId()).getOrderAmount())) {
                        return;
                    }
                    // Sets the application-wide static payType to 5 before starting PayActivity,
                    // so any code reading MyApplication.payType sees it for this payment.
                    MyApplication.payType = 5;
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", bookingList.get(view.getId()).getReserveId());
                    // The amount is parsed at click time, so it must be a numeric string when the
                    // button is tapped; an empty one (shown as 数据错误) does not go to pay.
                    bundle.putDouble("price", Double.parseDouble(bookingList.get(view.getId()).getOrderAmount()));
                    bundle.putString("goodsName", "示例品牌技师预约");
                    bundle.putInt("type", 1);
                    // The cast requires this adapter to be built with an Activity context. Any
                    // other Context type fails here with ClassCastException on tap.
                    ActivityUtil.StartActivity((Activity) context, PayActivity.class, bundle);
                }
            });
        } else if (type == 2) {
            viewHolder.id_waitpay_ll.setVisibility(View.GONE);
            viewHolder.id_booking_ll.setVisibility(View.VISIBLE);
            viewHolder.id_havedone_ll.setVisibility(View.GONE);

            viewHolder.id_orderstatus.setText("等待服务");
            if (TextUtils.isEmpty(technicianBookingBean.getOrderAmount())) {
                viewHolder.id_booking_price.setText("数据错误");
            } else {
                viewHolder.id_booking_price.setText("￥" + technicianBookingBean.getOrderAmount());
            }
        } else if (type == 3) {
            // judgeStatus must also be numeric. 0 shows the first comment label, 1 the follow-up
            // label, and 2 hides the comment button.
            int judgeStatus = Integer.parseInt(technicianBookingBean.getJudgeStatus());

            if(judgeStatus == 0){
                viewHolder.id_havedone_commend.setVisibility(View.VISIBLE);
                viewHolder.id_havedone_commend.setText("评价");
            }else if(judgeStatus == 1){
                viewHolder.id_havedone_commend.setVisibility(View.VISIBLE);
                viewHolder.id_havedone_commend.setText("追加评价");
            }else if(judgeStatus == 2){
                viewHolder.id_havedone_commend.setVisibility(View.GONE);
            }

            viewHolder.id_booking_ll.setVisibility(View.GONE);
            viewHolder.id_waitpay_ll.setVisibility(View.GONE);
            viewHolder.id_havedone_ll.setVisibility(View.VISIBLE);
            // The delete icon is shown for completed bookings. Tapping it opens the confirmation
            // dialog rather than deleting directly.
            viewHolder.id_havadone_delete.setVisibility(View.VISIBLE);

            viewHolder.id_orderstatus.setText("已完成");

            if (TextUtils.isEmpty(technicianBookingBean.getOrderAmount())) {
                viewHolder.id_havedone_price.setText("数据错误");
            } else {
                viewHolder.id_havedone_price.setText("￥" + technicianBookingBean.getOrderAmount());
            }

            // Rebooking opens the technician's detail page using the row's techId, which is looked
            // up again at tap time.
            viewHolder.id_havadone_rebooking.setId(position);
            viewHolder.id_havadone_rebooking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("techId", bookingList.get(view.getId()).getTechId());
                    ActivityUtil.StartActivity((Activity) context, TechnicianDetailActivity.class, bundle);
                }
            });

            viewHolder.id_havadone_delete.setId(position);
            viewHolder.id_havadone_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this adapter as the dialog's listener, plus dialog type 1 and the row
                    // position. ok() treats that index as a position into bookingList.
                    new OkCancleMoreTypeDialog(context, "是否删除该订单", "是", "否", MyBookingAdapter.this, 1, v.getId());
                }
            });

            viewHolder.id_havedone_commend.setId(position);
            viewHolder.id_havedone_commend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("orderId", bookingList.get(v.getId()).getReserveId());
                    // The comment screen receives the technician id under the key "relatioId" and
                    // the head image under "indexImg". Those key strings must match what
                    // OrderCommendActivity reads.
                    bundle.putString("relatioId", bookingList.get(v.getId()).getTechId());
                    bundle.putString("indexImg", bookingList.get(v.getId()).getHead());
                    ActivityUtil.StartActivity((Activity) context, OrderCommendActivity.class, bundle);
                }
            });
        }

        // Attached for every status, so any row opens the booking detail with its reserveId.
        viewHolder.id_ll.setId(position);
        viewHolder.id_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // type is the local status parsed above for this row, captured when the listener
                // is created. It is not read again at tap time.
                bundle.putInt("type", type);
                bundle.putString("reserveId", bookingList.get(view.getId()).getReserveId());
                ActivityUtil.StartActivity((Activity) context, MyBookingDetailActivity.class, bundle);
            }
        });

        return convertView;
    }

    @Override
    public void ok(Dialog mDialog, int dialogType, int index) {
        // Dismisses first, then looks up the reserveId by index. The list must still contain that
        // position, or get throws IndexOutOfBoundsException.
        mDialog.dismiss();

        technicianBookingListener.technicianBooking(dialogType,bookingList.get(index).getReserveId());
    }

    @Override
    public void cancle(Dialog mDialog, int dialogType, int index) {
        // Cancel only closes the dialog. The listener is not called.
        mDialog.dismiss();
    }

    /**
     * One per inflated row, kept in the row's tag. Each field is the child view whose id it is
     * annotated with.
     */
    class ViewHolder {
        @ViewInject(R.id.id_ordernum)
        private TextView id_ordernum;
        @ViewInject(R.id.id_orderstatus)
        private TextView id_orderstatus;
        @ViewInject(R.id.id_ll)
        private LinearLayout id_ll;
        @ViewInject(R.id.id_goods_iv)
        private CircularImage id_goods_iv;
        @ViewInject(R.id.id_goodsname)
        private TextView id_goodsname;
        @ViewInject(R.id.id_waitpay_ll)
        private LinearLayout id_waitpay_ll;
        @ViewInject(R.id.id_waitpay_price)
        private TextView id_waitpay_price;
        @ViewInject(R.id.id_waitpay_topay)
        private TextView id_waitpay_topay;
        @ViewInject(R.id.id_booking_ll)
        private LinearLayout id_booking_ll;
        @ViewInject(R.id.id_booking_price)
        private TextView id_booking_price;
        @ViewInject(R.id.id_havedone_ll)
        private LinearLayout id_havedone_ll;
        @ViewInject(R.id.id_havedone_price)
        private TextView id_havedone_price;
        @ViewInject(R.id.id_havedone_commend)
        private TextView id_havedone_commend;
        @ViewInject(R.id.id_havadone_rebooking)
        private TextView id_havadone_rebooking;
        @ViewInject(R.id.id_havadone_delete)
        private ImageView id_havadone_delete;
    }
}
