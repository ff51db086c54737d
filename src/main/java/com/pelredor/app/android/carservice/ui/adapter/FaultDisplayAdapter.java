/*
 * Feeds a grid of fault indicator entries, each a network image and a title, through a view holder
 * kept in the cell's tag. An empty image URL gets a placeholder and an empty title gets a fixed
 * error text, so recycled cells never keep stale content. The adapter only renders; it sets no
 * click handling.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.FaultBean;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 故障显示格子适配类：故障灯图片和名称。点击由 FaultDisplayActivity 处理。
 */
public class FaultDisplayAdapter extends BaseAdapter {
    /**
     * Passed to GlideUtil for image loading; the inflater is built from the same context.
     */
    private Context context;
    private List<FaultBean> faultList;
    private LayoutInflater layoutInflater;

    public FaultDisplayAdapter(Context context, List<FaultBean> faultList) {
        this.context = context;
        this.faultList = faultList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return faultList.size();
    }

    @Override
    public Object getItem(int position) {
        return faultList.get(position);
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
            // Inflated with a null parent, then injected and tagged once; later binds only read
            // the holder back from the tag.
            convertView = layoutInflater.inflate(R.layout.item_faultdisplay, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FaultBean faultBean = faultList.get(position);
        if (TextUtils.isEmpty(faultBean.getImg())) {
            // 没有图片时不留下复用行的旧图
            viewHolder.id_item_iv.setImageResource(R.mipmap.pic_empty);
        } else {
            // A non-empty image URL is loaded through GlideUtil with 200 by 200 as the requested
            // size.
            GlideUtil.loadNetImage(context, viewHolder.id_item_iv, faultBean.getImg(), 200, 200);
        }
        // An empty title shows the error text, which also overwrites any title left by a recycled
        // cell.
        if (TextUtils.isEmpty(faultBean.getTitle())) {
            viewHolder.id_item_tv.setText("数据错误");
        } else {
            viewHolder.id_item_tv.setText(faultBean.getTitle());
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_item_iv)
        private ImageView id_item_iv;
        @ViewInject(R.id.id_item_tv)
        private TextView id_item_tv;
    }
}
