/*
 * Implements a single-text row list for any item type: subclasses provide only getName, and this
 * class inflates the rows, applies the empty-name fallback and colors the selected row. The
 * selected index is fixed when the adapter is built, because the private field is assigned only in
 * the constructor. Moving the highlight therefore requires a new adapter instance. getItem returns
 * the position, so click handlers index their own lists.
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

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 选择技师页各下拉列表（技师类型、车型、地区、排序）共用的适配类，每行一个名称。
 * selectedPosition 是当前选中的行（-1 为没有选），选中行文字为蓝色，其他行为正文色。
 * 点选由 TechnicianAreaActivity 的 OnItemClickListener 处理。
 */
abstract class TechnicianPopAdapter<T> extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<T> list;
    /**
     * Compared against each row position; -1 matches no row, so no row is highlighted.
     */
    private int selectedPosition;

    TechnicianPopAdapter(Context context, List<T> list, int selectedPosition) {
        this.context = context;
        this.list = list;
        this.selectedPosition = selectedPosition;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the element.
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
            convertView = layoutInflater.inflate(R.layout.item_technicianpop, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The subclass's getName runs on every bind; an empty or null result shows the error text.
        String name = getName(list.get(position));
        if (TextUtils.isEmpty(name)) {
            viewHolder.id_item_tv.setText("数据错误");
        } else {
            viewHolder.id_item_tv.setText(name);
        }
        // Both branches set the color, so a recycled row that was blue does not stay blue at an
        // unselected position.
        if (position == selectedPosition) {
            viewHolder.id_item_tv.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            viewHolder.id_item_tv.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        return convertView;
    }

    /** 该行显示的名称 */
    abstract String getName(T item);

    class ViewHolder {
        @ViewInject(R.id.id_item_tv)
        private TextView id_item_tv;
    }
}
