/*
 * Binds the user's coupons for one status tab. Each row shows the coupon's rule text and validity
 * span. The status label and colors come from the adapter-wide type, not from each coupon. Because
 * type applies to every row, the caller sets it with setType and then supplies the list for that
 * tab. Rows recycle through a view holder kept in the tag.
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
 * 我的优惠券适配类。type 与 MyCouponActivity 的标签一致：1 未使用、0 已过期、2 已使用；每行右侧
 * 显示这个状态，未使用的是蓝底，已过期和已使用的是灰底。
 */
public class MyCouponAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<CouponBean> couponList;
    /**
     * Shared by all rows: 1 gives the unused styling, 0 the expired label, and any other value the
     * used label.
     */
    private int type;

    public MyCouponAdapter(Context context, int type, List<CouponBean> couponList) {
        this.context = context;
        this.type = type;
        this.couponList = couponList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 切换标签时调用；列表随后由活动重新查询并 notifyDataSetChanged，所以这里只记下类型。
     */
    public void setType(int type) {
        this.type = type;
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
    public View getView(int position, View convertView, ViewGroup parent) {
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
        // An empty rule shows the error text in place of the rule.
        if (TextUtils.isEmpty(couponBean.getUseRule())) {
            viewHolder.coupon_amount_tv.setText("数据错误");
        } else {
            viewHolder.coupon_amount_tv.setText(couponBean.getUseRule());
        }
        // Both times are needed. With both present the line reads start, a hyphen, then end; if
        // either is empty, the error text is shown.
        if (TextUtils.isEmpty(couponBean.getStartTime())
                || TextUtils.isEmpty(couponBean.getEndTime())) {
            viewHolder.coupon_time_tv.setText("数据错误");
        } else {
            viewHolder.coupon_time_tv.setText(couponBean.getStartTime() + "-" + couponBean.getEndTime());
        }

        // 未使用的券用品牌色和蓝底标签，已过期、已使用的都置灰
        if (type == 1) {
            viewHolder.coupons_tv.setText("未使用");
            viewHolder.coupon_amount_tv.setTextColor(context.getResources().getColor(R.color.brown_text));
            viewHolder.coupons_tv.setBackgroundResource(R.drawable.shape_round_blue_bg);
        } else {
            // Any type other than 0 falls to 已使用; for example, type 2 shows 已使用 with the gray
            // styling.
            viewHolder.coupons_tv.setText(type == 0 ? "已过期" : "已使用");
            viewHolder.coupon_amount_tv.setTextColor(context.getResources().getColor(R.color.gray));
            viewHolder.coupons_tv.setBackgroundResource(R.drawable.shape_round_gray_bg);
        }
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
}
