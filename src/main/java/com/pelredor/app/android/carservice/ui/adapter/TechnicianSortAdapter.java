/*
 * Feeds TechnicianSortBean items to TechnicianPopAdapter, using getName() as the row text; the
 * rows, the empty-name fallback and the selected-row color come from the base class.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;

import com.pelredor.app.android.carservice.bean.TechnicianSortBean;

import java.util.List;

/**
 * <p/>
 * 选择技师页的“排序”下拉列表适配类。
 * selectedPosition 是当前选中的行（-1 为没有选），选中行文字为蓝色，其他行为正文色。
 * 点选由 TechnicianAreaActivity 的 OnItemClickListener 处理。
 */
public class TechnicianSortAdapter extends TechnicianPopAdapter<TechnicianSortBean> {

    public TechnicianSortAdapter(Context context, List<TechnicianSortBean> sortList, int selectedPosition) {
        super(context, sortList, selectedPosition);
    }

    @Override
    String getName(TechnicianSortBean item) {
        return item.getName();
    }
}
