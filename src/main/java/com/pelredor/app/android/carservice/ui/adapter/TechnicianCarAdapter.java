/*
 * Feeds TechnicianCarBean items to TechnicianPopAdapter, using getName() as the row text; rows,
 * the empty-name fallback and the selected-row color are handled by the base class.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;

import com.pelredor.app.android.carservice.bean.TechnicianCarBean;

import java.util.List;

/**
 * <p/>
 * 选择技师页的“车型（汽车品牌）”下拉列表适配类。
 * selectedPosition 是当前选中的行（-1 为没有选），选中行文字为蓝色，其他行为正文色。
 * 点选由 TechnicianAreaActivity 的 OnItemClickListener 处理。
 */
public class TechnicianCarAdapter extends TechnicianPopAdapter<TechnicianCarBean> {

    public TechnicianCarAdapter(Context context, List<TechnicianCarBean> carList, int selectedPosition) {
        super(context, carList, selectedPosition);
    }

    @Override
    String getName(TechnicianCarBean item) {
        return item.getName();
    }
}
