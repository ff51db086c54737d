/*
 * Binds a list of CouponBean to coupon rows that show the use rule and a start-end validity span,
 * substituting 数据错误 when a field is empty. Each row's claim button reports its row index to the
 * ReceiveCouponsListener given at construction, which decides what claiming does.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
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
 * 优惠券适配类
 */
public class CouponAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<CouponBean> couponList;
    /**
     * Must be non-null, because every claim tap calls it without a check.
     */
    private ReceiveCouponsListener listener;

    public CouponAdapter(Context context, List<CouponBean> couponList, ReceiveCouponsListener listener) {
        this.context = context;
        this.couponList = couponList;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return couponList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_mycoupon, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CouponBean couponBean = couponList.get(position);
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(couponBean.getUseRule())) {
            viewHolder.coupon_amount_tv.setText("数据错误");
        } else {
            viewHolder.coupon_amount_tv.setText(couponBean.getUseRule() );
        }

        // Both ends are required, and if either is missing the whole span is replaced. For
        // example, a start with a null end shows 数据错误 rather than half a range.
        if (TextUtils.isEmpty(couponBean.getStartTime())
                || TextUtils.isEmpty(couponBean.getEndTime())) {
            viewHolder.coupon_time_tv.setText("数据错误");
        } else {
            viewHolder.coupon_time_tv.setText(couponBean.getStartTime() + "-" + couponBean.getEndTime());
        }

        // The row index is stored in the button's id and read back in onClick, so the listener
        // receives the position this row was last bound to.
        viewHolder.coupons_tv.setId(position);
        viewHolder.coupons_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ReceiveCoupons(v.getId());
            }
        });
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.coupons_tv)
        private TextView coupons_tv;
        @ViewInject(R.id.coupon_amount_tv)
        private TextView coupon_amount_tv;
        @ViewInject(R.id.coupon_time_tv)
        private TextView coupon_time_tv;
    }

    //领取优惠券
    public interface ReceiveCouponsListener {
        /**
         * position is the index into the coupon list the adapter was built with.
         */
        void ReceiveCoupons(int position);
    }
}
