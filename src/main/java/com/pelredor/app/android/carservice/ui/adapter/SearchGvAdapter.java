/*
 * Shows search keywords as grid cells, one TextView per keyword, reusing cells through a view
 * holder stored in the tag. It renders only and sets no click handling.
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
 * 搜索词格子适配类，最近搜索和热门搜索共用。点击由 GoodsSearchActivity 处理。
 */
public class SearchGvAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each instance reads only the list it was built with, so one adapter type can serve separate
     * keyword grids. getItem returns the keyword string itself.
     */
    private List<String> keywordList;
    private LayoutInflater layoutInflater;

    public SearchGvAdapter(Context context, List<String> keywordList) {
        this.context = context;
        this.keywordList = keywordList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return keywordList.size();
    }

    @Override
    public Object getItem(int position) {
        return keywordList.get(position);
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
            // A cell is inflated and injected only when there is no view to reuse.
            convertView = layoutInflater.inflate(R.layout.item_searchgv, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind without an empty check, so an empty keyword gives a blank cell.
        viewHolder.id_item_tv.setText(keywordList.get(position));
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_item_tv)
        private TextView id_item_tv;
    }
}
