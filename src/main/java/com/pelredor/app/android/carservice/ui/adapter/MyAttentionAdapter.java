/*
 * Lists the stores the user follows, each row showing the store image, name, address and distance.
 * Tapping the row's parent layout opens the store detail page for that store. Rows are recycled
 * through a view holder stored in the view tag, and every field is set on each bind with a
 * placeholder or error-text fallback. The row position reaches the click handler through the
 * parent layout's view id, and the context is cast to Activity to start the detail page.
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
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.FollowListBean;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianStoreDetailActivity;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 我的关注（关注的门店）适配类。MyAttentionActivity 没有条目点击，所以点整行在这里打开门店详情
 * （TechnicianStoreDetailActivity 读 "storeId"）。
 */
public class MyAttentionAdapter extends BaseAdapter {
    /**
     * Must be an Activity, since the click handler casts it to start
     * TechnicianStoreDetailActivity.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Read again when a row is tapped, not only at bind time, so the store opened is whichever one
     * sits at that position at the moment of the tap.
     */
    private List<FollowListBean> followList;

    public MyAttentionAdapter(Context context, List<FollowListBean> followList) {
        this.context = context;
        this.followList = followList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return followList.size();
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
            convertView = layoutInflater.inflate(R.layout.item_myattention, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FollowListBean followBean = followList.get(position);
        if (TextUtils.isEmpty(followBean.getIndexImg())) {
            // 复用的行不能留着上一家门店的图片
            viewHolder.id_item_iv.setImageResource(R.mipmap.pic_empty);
        } else {
            GlideUtil.loadNetImage(context, viewHolder.id_item_iv, followBean.getIndexImg(), 200, 200);
        }
        // Name, address and distance each show the error text when empty, which also clears values
        // a recycled row carried over.
        if (TextUtils.isEmpty(followBean.getStoreName())) {
            viewHolder.id_item_name.setText("数据错误");
        } else {
            viewHolder.id_item_name.setText(followBean.getStoreName());
        }
        if (TextUtils.isEmpty(followBean.getStoreAddress())) {
            viewHolder.id_item_address.setText("数据错误");
        } else {
            viewHolder.id_item_address.setText(followBean.getStoreAddress());
        }
        // Distance gets a km suffix, so 2.5 shows as 2.5km.
        if (TextUtils.isEmpty(followBean.getDistance())) {
            viewHolder.id_item_distance.setText("数据错误");
        } else {
            viewHolder.id_item_distance.setText(followBean.getDistance() + "km");
        }

        // 行位置存在 view id 里，点击时取当前这一行的门店
        viewHolder.id_parent_ll.setId(position);
        // A new listener is set on every bind. It does not capture the bean; it looks up
        // followList by the id written just above.
        viewHolder.id_parent_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // v.getId() returns the position stored by setId, so tapping the third row reads
                // followList.get(2).getStoreId().
                bundle.putString("storeId", followList.get(v.getId()).getStoreId());
                ActivityUtil.StartActivity((Activity) context, TechnicianStoreDetailActivity.class, bundle);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_parent_ll)
        private LinearLayout id_parent_ll;
        @ViewInject(R.id.id_item_iv)
        private ImageView id_item_iv;
        @ViewInject(R.id.id_item_name)
        private TextView id_item_name;
        @ViewInject(R.id.id_item_address)
        private TextView id_item_address;
        @ViewInject(R.id.id_item_distance)
        private TextView id_item_distance;
    }
}
