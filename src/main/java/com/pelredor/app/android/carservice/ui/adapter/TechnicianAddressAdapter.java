/*
 * Feeds PCBean items to TechnicianPopAdapter and shows each one's getAname() as the row text; the
 * layout, the empty-name fallback and the selected color come from the base class.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;

import com.pelredor.app.android.carservice.bean.PCBean;

import java.util.List;

/**
 * <p/>
 * 选择技师页的“地区”下拉列表适配类（当前省份下的城市）。
 * selectedPosition 是当前选中的行（-1 为没有选），选中行文字为蓝色，其他行为正文色。
 * 点选由 TechnicianAreaActivity 的 OnItemClickListener 处理。
 */
public class TechnicianAddressAdapter extends TechnicianPopAdapter<PCBean> {

    public TechnicianAddressAdapter(Context context, List<PCBean> addressList, int selectedPosition) {
        super(context, addressList, selectedPosition);
    }

    @Override
    String getName(PCBean item) {
        return item.getAname();
    }
}
