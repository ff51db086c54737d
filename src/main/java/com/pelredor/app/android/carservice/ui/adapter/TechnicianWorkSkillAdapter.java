/*
 * Lists plain strings one per row for the technician detail screen, using the view-holder pattern.
 * Strings are shown exactly as given, with no empty-text fallback and no trimming, so any
 * splitting and cleanup must happen before the list is passed in.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 技师详情中的文字列表适配类，展示标签和工作经历共用：每行一条（来自逗号分隔的原文）。
 */
public class TechnicianWorkSkillAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private LayoutInflater layoutInflater;

    public TechnicianWorkSkillAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the string itself.
        return list.get(position);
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
            convertView = layoutInflater.inflate(R.layout.item_technicianworkskill, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // No empty check is made here, so an empty string produces a blank row.
        viewHolder.id_item_tv.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_item_tv)
        private TextView id_item_tv;
    }
}
