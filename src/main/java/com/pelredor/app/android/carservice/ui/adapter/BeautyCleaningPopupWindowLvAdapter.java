/*
 * Adapter for a list of second-level goods categories, where each row shows the category image and
 * name, and the name is coloured to mark the checked entry. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.GoodsCatBean;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

public class BeautyCleaningPopupWindowLvAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<GoodsCatBean> secondCatList;

    public BeautyCleaningPopupWindowLvAdapter(Context context, List<GoodsCatBean> secondCatList) {
        this.context = context;
        this.secondCatList = secondCatList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return secondCatList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the GoodsCatBean.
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
            convertView = layoutInflater.inflate(R.layout.item_beauty_cleaning_pop, null);
            viewHolder.tv = (TextView)convertView.findViewById(R.id.id_tv);
            viewHolder.iv = (ImageView)convertView.findViewById(R.id.id_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GoodsCatBean goodsCatBean = secondCatList.get(position);
        // Images load at 200 by 200 through GlideUtil; a missing URL shows the empty-picture
        // placeholder instead, which also replaces any image left on a recycled row.
        if(!TextUtils.isEmpty(goodsCatBean.getCatImg())) {
            Log.e("catImg",goodsCatBean.getCatImg());
            GlideUtil.loadNetImage(context, viewHolder.iv, goodsCatBean.getCatImg(), 200, 200);
        } else {
            viewHolder.iv.setImageResource(R.mipmap.pic_empty);
        }

        // An empty name shows an error placeholder rather than a blank row.
        if(TextUtils.isEmpty(goodsCatBean.getCatName())) {
            viewHolder.tv.setText("数据错误");
        } else {
            viewHolder.tv.setText(goodsCatBean.getCatName());
        }

        // Both branches set a colour, so a recycled row never keeps the previous row's checked
        // colour.
        if(goodsCatBean.isChecked()) {
            viewHolder.tv.setTextColor(context.getResources().getColor(R.color.brown_text));
        } else {
            viewHolder.tv.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv;
        private ImageView iv;
    }
}
