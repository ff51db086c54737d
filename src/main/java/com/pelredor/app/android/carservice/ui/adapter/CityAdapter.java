/*
 * Lists province or city entries (PCBean) for a region picker, where type 0 gives the province
 * look and any other value the city look. On each bind, getView reads the chosen province and city
 * aids from shared preferences and highlights the row whose aid matches. The highlight therefore
 * follows whatever selection was last saved as soon as the list is redrawn.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.PCBean;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//省市区
public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<PCBean> addressList;
    private LayoutInflater layoutInflater;
    /**
     * With 0, rows are grey and the selected row turns white with brown text. Any other value
     * keeps rows white and marks the choice by text colour alone.
     */
    private int type = 0;

    public CityAdapter(Context context, int type, List<PCBean> addressList) {
        this.context = context;
        this.type = type;
        this.addressList = addressList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = layoutInflater.inflate(R.layout.item_city, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.id_item_tv.setText(addressList.get(position).getAname());
        // The background is set on every bind because a recycled row may still carry a selected
        // row's colour.
        if (type == 0) {
            viewHolder.id_item_tv.setBackgroundColor(context.getResources().getColor(R.color.layout_bg_gray));
        } else {
            viewHolder.id_item_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // The aids are read on each bind rather than cached, so a selection saved elsewhere
        // appears on the next redraw.
        String selectedProvinceAid = SharedPreferencesUtil.readString(context, "MAPPROVENCE_AID");
        String selectedCityAid = SharedPreferencesUtil.readString(context, "MAPCITY_AID");
        if (type == 0) {
            // getAid() must be non-null because equals is called on it. A missing saved aid simply
            // matches no row.
            if (addressList.get(position).getAid().equals(selectedProvinceAid)) {
                viewHolder.id_item_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.id_item_tv.setTextColor(context.getResources().getColor(R.color.brown_text));
            } else {
                viewHolder.id_item_tv.setBackgroundColor(context.getResources().getColor(R.color.layout_bg_gray));
                viewHolder.id_item_tv.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        } else if (addressList.get(position).getAid().equals(selectedCityAid)) {
            viewHolder.id_item_tv.setTextColor(context.getResources().getColor(R.color.brown_text));
        } else {
            viewHolder.id_item_tv.setTextColor(context.getResources().getColor(R.color.text_color));
        }


        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_item_tv)
        private TextView id_item_tv;
    }
}
