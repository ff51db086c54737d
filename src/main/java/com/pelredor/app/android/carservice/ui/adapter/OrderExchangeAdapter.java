/*
 * Binds orders to after-sales rows showing the order number, a status name supplied with the data,
 * the first product's image, name and quantity, and one button whose label depends on the
 * customer-service flag. Either label opens the same exchange-progress screen with the order's
 * refund id. That id is found through the list position written into the button's view id. Product
 * data is parsed from each order's JSON text on every bind.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.GoodsDetailBean;
import com.pelredor.app.android.carservice.bean.OrderAllBean;
import com.pelredor.app.android.carservice.ui.activity.tabfour.ExchangeProcessActivity;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderExchangeAdapter extends BaseAdapter {

    private Context context;
    private List<OrderAllBean> orderList;
    private LayoutInflater layoutInflater;

    /**
     * The context must be an Activity, because the button handler casts it to Activity to start
     * the next screen.
     */
    public OrderExchangeAdapter(Context context, List<OrderAllBean> orderList) {
        this.context = context;
        this.orderList = orderList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    /**
     * Returns the position, not the order.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder kept in its tag. A new row is inflated and filled by
        // xUtils injection.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_order_exchange, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final OrderAllBean orderAllBean = orderList.get(i);
        // Logs the order id on every bind. String.valueOf turns a null id into the text "null".
        Log.e("id", String.valueOf(orderAllBean.getOrderId()));
        if (TextUtils.isEmpty(orderAllBean.getOrderId())) {
            viewHolder.id_ordernum.setText("数据错误");
        } else {
            viewHolder.id_ordernum.setText("订单编号：" + orderAllBean.getOrderId());
        }

        if (TextUtils.isEmpty(orderAllBean.getOrderStatusName())) {
            viewHolder.id_status.setText("数据错误");
        } else {
            viewHolder.id_status.setText(orderAllBean.getOrderStatusName());
        }

        // An empty or "0" flag shows 申请售后, and any other value shows 进度查询. The click below does
        // the same thing for both labels.
        if (TextUtils.isEmpty(orderAllBean.getCustomerService())) {
            viewHolder.id_apply_exchange.setText("申请售后");
        } else {
            if (orderAllBean.getCustomerService().equals("0")) {
                viewHolder.id_apply_exchange.setText("申请售后");
            } else {
                viewHolder.id_apply_exchange.setText("进度查询");
            }

        }

        // the view id carries the list position for the click handler
        viewHolder.id_apply_exchange.setId(i);
        viewHolder.id_apply_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The refund id is read from the list at click time, so the position stored in the
                // view id must still match the list.
                bundle.putString("refundId", orderList.get(view.getId()).getRefundId());
                ActivityUtil.StartActivity((Activity)context, ExchangeProcessActivity.class,bundle);
            }
        });

        // Only the first product is shown. With no goods text or an empty array, the image, name
        // and quantity are not set in this bind.
        if (!TextUtils.isEmpty(orderAllBean.getGoodsList())) {
            List<GoodsDetailBean> goodsList = JSON.parseArray(orderAllBean.getGoodsList(), GoodsDetailBean.class);
            if (goodsList.size() > 0) {
                GoodsDetailBean goodsDetailBean = goodsList.get(0);
                if (!TextUtils.isEmpty(goodsDetailBean.getIndexImg())) {
                    GlideUtil.loadNetImage(context, viewHolder.id_goods_iv, goodsDetailBean.getIndexImg(), 200, 200);
                } else {
                    viewHolder.id_goods_iv.setImageResource(R.mipmap.pic_empty);
                }
                if (TextUtils.isEmpty(goodsDetailBean.getGoodsName())) {
                    viewHolder.id_goodsname.setText("数据错误");
                } else {
                    viewHolder.id_goodsname.setText(goodsDetailBean.getGoodsName());
                }

                if (TextUtils.isEmpty(goodsDetailBean.getGoodsNumber())) {
                    viewHolder.id_goodsnum.setText("数据错误");
                } else {
                    // The quantity is prefixed with 数量：x, so "3" is shown as 数量：x3.
                    viewHolder.id_goodsnum.setText("数量：x" + goodsDetailBean.getGoodsNumber());
                }
            }

        }
        return view;
    }

    /**
     * Holds the row's views. xUtils fills it by resource id when the row is inflated, and it is
     * kept in the row's tag.
     */
    class ViewHolder {
        @ViewInject(R.id.id_ordernum)
        private TextView id_ordernum;
        @ViewInject(R.id.id_status)
        private TextView id_status;
        @ViewInject(R.id.id_goods_iv)
        private ImageView id_goods_iv;
        @ViewInject(R.id.id_goodsname)
        private TextView id_goodsname;
        @ViewInject(R.id.id_goodsnum)
        private TextView id_goodsnum;
        @ViewInject(R.id.id_apply_exchange)
        private TextView id_apply_exchange;

    }


}
