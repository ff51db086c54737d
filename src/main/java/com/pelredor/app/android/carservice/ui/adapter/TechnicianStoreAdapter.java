/*
 * Binds store beans to list rows that show a cover image, the name with its week text, and the
 * address, with a placeholder for each empty field. Tapping anywhere on a row starts the store
 * detail screen and passes that store's id in a Bundle under "storeId".
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.TechnicianStoreBean;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianStoreDetailActivity;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TechnicianStoreAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference. getCount and the click handler read it live, so the owner must call
     * notifyDataSetChanged after changing it.
     */
    private List<TechnicianStoreBean> technicianStoreList;

    public TechnicianStoreAdapter(Context context, List<TechnicianStoreBean> technicianStoreList) {
        this.context = context;
        this.technicianStoreList = technicianStoreList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return technicianStoreList.size();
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
        ViewHolder viewHolder = null;
        // Only a new row is inflated and injected. Recycled rows reuse the ViewHolder kept in
        // their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_technicianstore, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TechnicianStoreBean storeBean = technicianStoreList.get(position);
        if (!TextUtils.isEmpty(storeBean.getIndexImg())) {
            GlideUtil.loadNetImage(context, viewHolder.id_item_iv, storeBean.getIndexImg(), 200, 200);
        } else {
            // The fallback image keeps a recycled row from showing another store's cover.
            viewHolder.id_item_iv.setImageResource(R.mipmap.pic_empty);
        }
        // Both name and week are required. If either is empty, the placeholder is shown instead.
        if (!TextUtils.isEmpty(storeBean.getStoreName()) && !TextUtils.isEmpty(storeBean.getWeek())) {
            viewHolder.id_item_name.setText(storeBean.getStoreName() + " " + storeBean.getWeek());
        } else {
            viewHolder.id_item_name.setText("数据错误");
        }
        if (TextUtils.isEmpty(storeBean.getStoreAddress())) {
            viewHolder.id_item_address.setText("数据错误");
        } else {
            viewHolder.id_item_address.setText(storeBean.getStoreAddress());
        }
        // The row position is stored in the view id so the shared listener can fetch the right
        // store. The context is cast to Activity, so this adapter must be built with an Activity.
        viewHolder.id_parent_ll.setId(position);
        viewHolder.id_parent_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("storeId", technicianStoreList.get(v.getId()).getStoreId());
                ActivityUtil.StartActivity((Activity) context, TechnicianStoreDetailActivity.class, bundle);
            }
        });
        return convertView;
    }

    /**
     * xUtils fills these fields from the matching ids in item_technicianstore.
     */
    class ViewHolder {
        @ViewInject(R.id.id_parent_ll)
        private LinearLayout id_parent_ll;
        @ViewInject(R.id.id_item_iv)
        private ImageView id_item_iv;
        @ViewInject(R.id.id_item_name)
        private TextView id_item_name;
        @ViewInject(R.id.id_item_score)
        private TextView id_item_score;
        @ViewInject(R.id.id_item_rb)
        private RatingBar id_item_rb;
        @ViewInject(R.id.id_item_commendnum)
        private TextView id_item_commendnum;
        @ViewInject(R.id.id_item_address)
        private TextView id_item_address;
    }
}
