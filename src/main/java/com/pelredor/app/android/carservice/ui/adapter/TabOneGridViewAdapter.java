/*
 * Builds the function-grid cells from two parallel arrays, one of names and one of local drawable
 * ids, with no network loading. The icon side length is converted from dp once in the constructor
 * and applied only when a cell is first created. Recycled cells then just receive the icon and
 * name for their new position. Item clicks are handled by the hosting screens, which use the
 * position.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.utils.DensityUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 功能格子适配类：本地图标加名称。首页（TabOneFragment）、全部分类（IndexAllCatalogActivity）
 * 和我的（TabFourFragment）共用，点击由各页面按位置处理。
 */
public class TabOneGridViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * 名称与图标按下标一一对应，格子数取名称的个数
     */
    private String[] nameArray;
    /**
     * Must hold at least as many entries as nameArray; if it is shorter, binding a cell past its
     * end throws ArrayIndexOutOfBoundsException.
     */
    private Integer[] picArray;
    /**
     * 图标边长，单位 px（由构造时传入的 dp 换算）
     */
    private int size;

    /**
     * @param nameArray 格子名称
     * @param picArray  图标资源 id，与 nameArray 同序同长
     * @param sizeDp    图标边长（dp），例如 50 或 30
     */
    public TabOneGridViewAdapter(Context context, String[] nameArray, Integer[] picArray, int sizeDp) {
        this.context = context;
        this.nameArray = nameArray;
        this.picArray = picArray;
        layoutInflater = LayoutInflater.from(context);
        // Converted once here so that getView only reuses the pixel value; the size cannot change
        // after construction.
        size = DensityUtil.dp2px(context, sizeDp);
    }

    @Override
    public int getCount() {
        // The cell count follows nameArray alone; picArray is not checked against it.
        return nameArray.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the name string, so getItemAtPosition gives the cell's label.
        return nameArray[position];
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
            // The cell is inflated and injected only when no recycled view is offered.
            convertView = layoutInflater.inflate(R.layout.item_tabone_gridview, null);
            x.view().inject(viewHolder, convertView);
            // 只在新建时设置图标尺寸，复用的格子保留它；图标的父布局须为 LinearLayout
            viewHolder.id_item_iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Icon and text are set on every bind because a recycled cell may previously have shown
        // another position.
        viewHolder.id_item_iv.setImageResource(picArray[position]);
        viewHolder.id_item_tv.setText(nameArray[position]);
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_item_iv)
        private ImageView id_item_iv;
        @ViewInject(R.id.id_item_tv)
        private TextView id_item_tv;
    }
}
