/*
 * Reuses all of SortAdapter's row building, letter headers and section lookup. It overrides only
 * the two hooks getView calls: the row layout, and which image URL each row loads.
 */
package com.pelredor.app.android.carservice.sortlistview;

import android.content.Context;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.TechnicianCarBean;

import java.util.List;

/**
 * 选择车型弹窗（SelectCarPopUpWindow）里按首字母排好序的车型列表：每个字母的第一行上方显示这个字母。
 * 列表须已按 firstLetter 排好序（SelectCarPopUpWindow 先给每个车型设好 firstLetter，再用 PinyinComparator 排序）。
 * 与品牌列表（SortAdapter）只差行布局和图片（车型图）。
 */
public class Sort2Adapter extends SortAdapter {

    public Sort2Adapter(Context context, List<TechnicianCarBean> list) {
        super(context, list);
    }

    @Override
    int getItemLayout() {
        return R.layout.item_sort2;
    }

    @Override
    String getImage(TechnicianCarBean carBean) {
        return carBean.getIndexImg();
    }
}
