/*
 * Binds traffic violation records to list rows, each showing the time, place, violation, fine and
 * points deducted. It uses the view-holder pattern: a row is inflated and injected once, its
 * holder is kept in the view tag, and later binds only reset the text.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.CarIllegalBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 违章查询列表适配类：时间、地点、违章行为、罚款和扣分。
 */
public class CarIllegalInquiryAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged. It must not be null, since getCount reads its size.
     */
    private List<CarIllegalBean> illegalList;
    private LayoutInflater layoutInflater;

    public CarIllegalInquiryAdapter(Context context, List<CarIllegalBean> illegalList) {
        this.illegalList = illegalList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return illegalList.size();
    }

    @Override
    public Object getItem(int position) {
        return illegalList.get(position);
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
            // Inflated with a null parent; the holder is injected from this new view and stored in
            // its tag so that a reused row can find it again.
            convertView = layoutInflater.inflate(R.layout.item_car_illegal_inquiry, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CarIllegalBean illegalBean = illegalList.get(position);
        // Time, address and content are set exactly as returned, with no empty check, unlike the
        // other adapters' error-text fallback.
        viewHolder.id_time.setText(illegalBean.getTime());
        viewHolder.id_address.setText(illegalBean.getAddress());
        viewHolder.id_content.setText(illegalBean.getContent());
        // Fine and points are wrapped in fixed text; for example, a fine of 200 and 3 points give
        // 罚款200元 and 扣3分.
        viewHolder.id_fine.setText("罚款" + illegalBean.getFine() + "元");
        viewHolder.id_points.setText("扣" + illegalBean.getPoints() + "分");
        return convertView;
    }

    /**
     * Its fields are filled by xUtils injection, matching the ids in item_car_illegal_inquiry.
     */
    class ViewHolder {
        @ViewInject(R.id.id_time)
        private TextView id_time;
        @ViewInject(R.id.id_address)
        private TextView id_address;
        @ViewInject(R.id.id_content)
        private TextView id_content;
        @ViewInject(R.id.id_fine)
        private TextView id_fine;
        @ViewInject(R.id.id_points)
        private TextView id_points;
    }
}
