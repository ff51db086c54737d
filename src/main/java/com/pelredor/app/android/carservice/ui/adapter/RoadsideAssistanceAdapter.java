/*
 * Shows roadside rescue entries in a grid, each with a name and a phone number, recycling cells
 * through a view holder held in the view tag. An empty name or number shows a fixed error text
 * instead. The adapter handles no taps itself.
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
import com.pelredor.app.android.carservice.bean.RescueBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 道路救援格子适配类：救援名称和电话。点击拨号由 RoadsideAssistanceActivity 处理。
 */
public class RoadsideAssistanceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, and getCount and getView read it directly, so the caller's changes show
     * after a notify; it must not be null.
     */
    private List<RescueBean> rescueList;
    private LayoutInflater layoutInflater;

    public RoadsideAssistanceAdapter(Context context, List<RescueBean> rescueList) {
        this.context = context;
        this.rescueList = rescueList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rescueList.size();
    }

    @Override
    public Object getItem(int position) {
        return rescueList.get(position);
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
            // Inflated once per new cell with a null parent, then injected and tagged; later binds
            // only read the tag.
            convertView = layoutInflater.inflate(R.layout.item_roadsideassistance, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RescueBean rescueBean = rescueList.get(position);
        // Name and phone each fall back to the error text when empty, which also clears what a
        // recycled cell showed before.
        if (TextUtils.isEmpty(rescueBean.getName())) {
            viewHolder.id_name.setText("数据错误");
        } else {
            viewHolder.id_name.setText(rescueBean.getName());
        }
        if (TextUtils.isEmpty(rescueBean.getPhone())) {
            viewHolder.id_phone.setText("数据错误");
        } else {
            // The phone is shown exactly as stored, with no formatting.
            viewHolder.id_phone.setText(rescueBean.getPhone());
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_name)
        private TextView id_name;
        @ViewInject(R.id.id_phone)
        private TextView id_phone;
    }
}
