/*
 * Shows the coupons that can be applied to an order and returns the one tapped. Each row shows the
 * discount, usage rule and validity span, with a fixed error text for any empty field. A tap puts
 * that coupon into a result intent under "couponBean" with result code 200, then finishes the
 * activity that owns the list. Rows are recycled through a view holder kept in the view tag, and
 * the click listener is replaced on every bind.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.CouponBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 确认订单时可用优惠券的适配类。点一行即选用该券：以 resultCode 200 和 "couponBean" 交回
 * 调用页（GoodsOrderConfirmActivity 以 requestCode 200 打开），并关闭本页。
 */
public class CouponComfirmAdapter extends BaseAdapter {
    /**
     * Must be an Activity: it is cast for setResult and finish when a row is tapped, and any other
     * context would throw a ClassCastException there.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    private List<CouponBean> couponList;

    /**
     * context 必须是打开本列表的 Activity，选券后由它 setResult 并 finish。
     */
    public CouponComfirmAdapter(Context context, List<CouponBean> couponList) {
        this.context = context;
        this.couponList = couponList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_couponcomfirm, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous click listener below captures the coupon for this exact
        // position.
        final CouponBean couponBean = couponList.get(position);
        // Each field falls back to the error text when empty, so a reused row never keeps the
        // previous coupon's value; for example, a reduceAmount of 10 shows ￥10.
        if (TextUtils.isEmpty(couponBean.getReduceAmount())) {
            viewHolder.id_amount.setText("数据错误");
        } else {
            viewHolder.id_amount.setText("￥" + couponBean.getReduceAmount());
        }

        if (TextUtils.isEmpty(couponBean.getUseRule())) {
            viewHolder.id_rule.setText("数据错误");
        } else {
            viewHolder.id_rule.setText(couponBean.getUseRule());
        }

        // The period needs both ends: if either the start or the end is empty, the whole line
        // shows the error text rather than half a range.
        if (TextUtils.isEmpty(couponBean.getStartTime()) || TextUtils.isEmpty(couponBean.getEndTime())) {
            viewHolder.id_time.setText("数据错误");
        } else {
            viewHolder.id_time.setText("有效期：" + couponBean.getStartTime() + "-" + couponBean.getEndTime());
        }

        // 每次绑定都换成本行的券，复用的行也交回正确的券
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so it reaches the page that opened this one for
                // a result.
                Intent intent = new Intent();
                // putExtra accepts the bean here only because CouponBean is Serializable or
                // Parcelable, so the caller must read it back with the matching getter.
                intent.putExtra("couponBean", couponBean);
                ((Activity) context).setResult(200, intent);
                ((Activity) context).finish();
            }
        });
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_amount)
        private TextView id_amount;
        @ViewInject(R.id.id_rule)
        private TextView id_rule;
        @ViewInject(R.id.id_time)
        private TextView id_time;
    }
}
