/*
 * Renders the first-level shop categories as single text rows whose look depends on each
 * GoodsCatBean's checked flag. The adapter keeps no selection of its own: the flag lives in the
 * beans, so the caller changes the beans and then refreshes the list. Rows use the view-holder
 * pattern, with the holder stored in the view's tag.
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
import com.pelredor.app.android.carservice.bean.GoodsCatBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 商城一级分类列表适配类。isChecked() 为 true 的分类白底蓝字，其余灰底黑字；
 * 选中状态由 TabTwoFragment 设置后刷新。
 */
public class TabTwoListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Selection is read from these beans on every bind, so the list must be updated before
     * notifyDataSetChanged for a new highlight to appear.
     */
    private List<GoodsCatBean> firstCatList;
    private LayoutInflater layoutInflater;

    public TabTwoListViewAdapter(Context context, List<GoodsCatBean> firstCatList) {
        this.context = context;
        this.firstCatList = firstCatList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return firstCatList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the GoodsCatBean, so click handlers can read or change its checked flag
        // directly.
        return firstCatList.get(position);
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
            convertView = layoutInflater.inflate(R.layout.item_tabtwo_listview, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean is fetched per bind; an empty category name shows the error text, but the row
        // still gets the selection colors below.
        GoodsCatBean goodsCatBean = firstCatList.get(position);
        if (TextUtils.isEmpty(goodsCatBean.getCatName())) {
            viewHolder.id_item_tv.setText("数据错误");
        } else {
            viewHolder.id_item_tv.setText(goodsCatBean.getCatName());
        }
        // 两个分支都设置文字颜色和背景，复用的行随当前选中状态变化
        if (goodsCatBean.isChecked()) {
            viewHolder.id_item_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.id_item_tv.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            viewHolder.id_item_tv.setBackgroundColor(context.getResources().getColor(R.color.layout_bg_gray));
            viewHolder.id_item_tv.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_item_tv)
        private TextView id_item_tv;
    }
}
