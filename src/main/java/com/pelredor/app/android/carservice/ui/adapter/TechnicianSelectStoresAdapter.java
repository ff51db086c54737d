/*
 * Binds store beans to selectable list rows that show a cover image, the name with its week text,
 * the address and a checked marker. Tapping a row makes it the only checked store: every bean's
 * checked flag is cleared, the tapped bean's flag is set, and the list is redrawn. The flag lives
 * on the beans in the list the caller passed in, so the owner reads the selection from there.
 * Tapping the cover image opens the store detail screen for that store's id.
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

public class TechnicianSelectStoresAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * This is the caller's own list. setDefaultChecked changes the checked flag on its beans.
     */
    private List<TechnicianStoreBean> technicianStoreList;

    public TechnicianSelectStoresAdapter(Context context, List<TechnicianStoreBean> technicianStoreList) {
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
        // Only a new row is inflated and injected. Recycled rows reuse the holder stored in their
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_technicianselectstores, null);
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
        // Name and week are shown only as a pair. If either is empty, the row shows the
        // placeholder text.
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
        // The marker is reset from the bean on every bind, so after notifyDataSetChanged it always
        // matches the checked flag.
        if (storeBean.isChecked()) {
            viewHolder.id_checked.setImageResource(R.mipmap.select_store_yes);
        } else {
            viewHolder.id_checked.setImageResource(R.mipmap.select_store_no);
        }
        // The row position is stored as the view id so the click handler knows which bean to
        // check.
        viewHolder.id_item_ll.setId(position);
        viewHolder.id_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultChecked(v.getId());
            }
        });
        viewHolder.id_item_iv.setId(position);
        // The cover image has its own listener that starts the detail screen. The context is cast
        // to Activity, so this adapter must be built with an Activity.
        viewHolder.id_item_iv.setOnClickListener(new View.OnClickListener() {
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
     * Keeps at most one bean checked: all flags are cleared, then the given position is set. For
     * example, tapping row 2 while row 0 is checked unchecks row 0 and checks row 2.
     * notifyDataSetChanged then rebinds the visible rows so their markers update.
     */
    private void setDefaultChecked(int position) {
        for (int i = 0; i < technicianStoreList.size(); i++) {
            technicianStoreList.get(i).setChecked(false);
        }
        technicianStoreList.get(position).setChecked(true);
        notifyDataSetChanged();
    }

    /**
     * xUtils fills these fields from the matching ids in item_technicianselectstores.
     */
    class ViewHolder {
        @ViewInject(R.id.id_item_ll)
        private LinearLayout id_item_ll;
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
        @ViewInject(R.id.id_checked)
        private ImageView id_checked;
    }
}
