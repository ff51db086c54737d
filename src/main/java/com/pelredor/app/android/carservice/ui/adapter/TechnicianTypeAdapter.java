/*
 * Feeds TechnicianTypeBean items to TechnicianPopAdapter, showing getName() for each row; layout,
 * the empty-name fallback and the highlight of the selected row are inherited from the base class.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;

import com.pelredor.app.android.carservice.bean.TechnicianTypeBean;

import java.util.List;

/**
 * <p/>
 * 选择技师页的“技师类型”下拉列表适配类。
 * selectedPosition 是当前选中的行（-1 为没有选），选中行文字为蓝色，其他行为正文色。
 * 点选由 TechnicianAreaActivity 的 OnItemClickListener 处理。
 */
public class TechnicianTypeAdapter extends TechnicianPopAdapter<TechnicianTypeBean> {

    public TechnicianTypeAdapter(Context context, List<TechnicianTypeBean> technicianTypeList, int selectedPosition) {
        super(context, technicianTypeList, selectedPosition);
    }

    @Override
    String getName(TechnicianTypeBean item) {
        return item.getName();
    }
}
