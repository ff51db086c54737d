/*
 * Binds a list of technician booking beans to list rows in one of two modes fixed at construction:
 * waiting rows with a confirm-done button, or completed rows with a delete icon. Each row shows
 * the order number, the customer avatar, a line built from the JSON service list, and the order
 * amount. Both buttons open an OkCancleMoreTypeDialog with this adapter as its listener. On
 * confirm, ok() hands the dialog's action code and the row's reserveId to the
 * TechnicianBookingListener, which does the real work. Tapping the row itself opens the booking
 * detail screen.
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
import com.pelredor.app.android.carservice.bean.TechnicianBookingBean;
import com.pelredor.app.android.carservice.bean.TechnicianBookingGoodsListBean;
import com.pelredor.app.android.carservice.inter.TechnicianBookingListener;
import com.pelredor.app.android.carservice.ui.activity.tabfour.TechnicianBookingDetailActivity;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleMoreTypeDialog;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TechnicianBookingAdapter extends BaseAdapter implements OkCancleMoreTypeDialog.OkCancleMoreTypeListener {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied. getCount, getView and the click handlers all read it live, so
     * the owner must call notifyDataSetChanged after changing it.
     */
    private List<TechnicianBookingBean> bookingList;
    private TechnicianBookingListener technicianBookingListener;
    /**
     * Besides choosing the row layout in getView, this value is also passed to the detail screen
     * under the key "type".
     */
    private int type = 2;//2：等待服务；其他：已完成

    public TechnicianBookingAdapter(Context context, int type, List<TechnicianBookingBean> bookingList, TechnicianBookingListener technicianBookingListener) {
        this.context = context;
        this.type = type;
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated once, xUtils injection fills its annotated ViewHolder fields, and
        // the holder is stored as the tag. A recycled row skips this work and reuses its holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_technicianbooking, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TechnicianBookingBean bookingBean = bookingList.get(position);
        //订单编号
        if (TextUtils.isEmpty(bookingBean.getReserveId())) {
            viewHolder.id_ordernum.setText("数据错误");
        } else {
            //订单编号：reserveId
            viewHolder.id_ordernum.setText("订单编号：" + bookingBean.getReserveId());
        }
        //用户头像：head
        if (!TextUtils.isEmpty(bookingBean.getHead())) {
            GlideUtil.loadNetImage(context, viewHolder.id_goods_iv, bookingBean.getHead(), 200, 200);
        } else {
            // Setting the placeholder here keeps a recycled row from showing the previous
            // booking's avatar.
            viewHolder.id_goods_iv.setImageResource(R.mipmap.head_temp);
        }
        //预约商品服务：serviceList
        if (!TextUtils.isEmpty(bookingBean.getServiceList())) {
            String goodsName = "";
            // serviceList is a JSON array string. Each element's typeName and servicePrice are
            // joined with single spaces: for example, items A at 50 and B at 30 give "A 50 B 30".
            // An empty array leaves the text blank, and malformed JSON makes fastjson throw out of
            // getView.
            List<TechnicianBookingGoodsListBean> goodsList = JSON.parseArray(bookingBean.getServiceList(), TechnicianBookingGoodsListBean.class);
            for (int i = 0; i < goodsList.size(); i++) {
                if (TextUtils.isEmpty(goodsName)) {
                    goodsName = goodsList.get(i).getTypeName() + " " + goodsList.get(i).getServicePrice();
                } else {
                    goodsName = goodsName + " " + goodsList.get(i).getTypeName() + " " + goodsList.get(i).getServicePrice();
                }
            }
            viewHolder.id_goodsname.setText(goodsName);
        } else {
            viewHolder.id_goodsname.setText("数据错误");
        }
        // Each branch sets the visibility of both button groups and the status label, so a
        // recycled row never keeps the other mode's layout.
        if (type == 2) {
            viewHolder.id_booking_ll.setVisibility(View.VISIBLE);
            viewHolder.id_havedone_ll.setVisibility(View.GONE);
            viewHolder.id_orderstatus.setVisibility(View.VISIBLE);
            viewHolder.id_havadone_delete.setVisibility(View.GONE);
            viewHolder.id_orderstatus.setText("等待服务");
            if (TextUtils.isEmpty(bookingBean.getOrderAmount())) {
                viewHolder.id_booking_price.setText("数据错误");
            } else {
                viewHolder.id_booking_price.setText("￥" + bookingBean.getOrderAmount());
            }
            // The button's view id is overwritten with the row position so the click handler can
            // tell which booking was tapped. The dialog then carries that position back to ok() or
            // cancle().
            viewHolder.id_waitdo_ok.setId(position);
            viewHolder.id_waitdo_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action code 2 marks the confirm-completion request. ok() forwards it to the
                    // listener unchanged.
                    new OkCancleMoreTypeDialog(context, "是否确认完成", "是", "否", TechnicianBookingAdapter.this, 2, v.getId());
                }
            });
        } else {
            viewHolder.id_booking_ll.setVisibility(View.GONE);
            viewHolder.id_havedone_ll.setVisibility(View.VISIBLE);
            viewHolder.id_orderstatus.setVisibility(View.GONE);
            viewHolder.id_havadone_delete.setVisibility(View.VISIBLE);
            viewHolder.id_orderstatus.setText("已完成");
            if (TextUtils.isEmpty(bookingBean.getOrderAmount())) {
                viewHolder.id_havedone_price.setText("数据错误");
            } else {
                viewHolder.id_havedone_price.setText("￥" + bookingBean.getOrderAmount());
            }
            viewHolder.id_havadone_delete.setId(position);
            viewHolder.id_havadone_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action code 1 marks the delete request.
                    new OkCancleMoreTypeDialog(context, "是否删除该订单", "是", "否", TechnicianBookingAdapter.this, 1, v.getId());
                }
            });
        }
        // The whole row uses the same position-in-id approach. The context is cast to Activity
        // before starting the detail screen, so this adapter must be built with an Activity.
        viewHolder.id_ll.setId(position);
        viewHolder.id_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("reserveId", bookingList.get(v.getId()).getReserveId());
                ActivityUtil.StartActivity((Activity) context, TechnicianBookingDetailActivity.class, bundle);
            }
        });
        return convertView;
    }

    /**
     * Here type is the dialog's action code (1 or 2) and shadows the adapter's mode field. The
     * dialog closes first, then the listener receives the code and the reserveId looked up by
     * position in the current list.
     */
    @Override
    public void ok(Dialog dialog, int type, int position) {
        dialog.dismiss();
        technicianBookingListener.technicianBooking(type, bookingList.get(position).getReserveId());
    }

    @Override
    public void cancle(Dialog dialog, int type, int position) {
        dialog.dismiss();
    }

    /**
     * xUtils fills these fields from the matching view ids in item_technicianbooking.
     */
    class ViewHolder {
        @ViewInject(R.id.id_ordernum)
        private TextView id_ordernum;
        @ViewInject(R.id.id_goods_iv)
        private CircularImage id_goods_iv;
        @ViewInject(R.id.id_goodsname)
        private TextView id_goodsname;
        @ViewInject(R.id.id_booking_ll)
        private LinearLayout id_booking_ll;
        @ViewInject(R.id.id_havedone_ll)
        private LinearLayout id_havedone_ll;
        @ViewInject(R.id.id_orderstatus)
        private TextView id_orderstatus;
        @ViewInject(R.id.id_booking_price)
        private TextView id_booking_price;
        @ViewInject(R.id.id_havedone_price)
        private TextView id_havedone_price;
        @ViewInject(R.id.id_waitdo_ok)
        private TextView id_waitdo_ok;
        @ViewInject(R.id.id_havadone_delete)
        private ImageView id_havadone_delete;
        @ViewInject(R.id.id_ll)
        private LinearLayout id_ll;
    }
}
