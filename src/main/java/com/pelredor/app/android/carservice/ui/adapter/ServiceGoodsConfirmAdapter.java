/*
 * Shows the goods on a confirm-order screen, one row per GoodsDetailBean, with an image, a name
 * and a price. Rows are built with the view-holder pattern: inflation and xUtils injection happen
 * only for new rows, and recycled rows get the holder back from their tag. Each field falls back
 * on its own, to a placeholder image or to the error text, so a row with a bad price can still
 * show a valid name.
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
import com.pelredor.app.android.carservice.bean.GoodsDetailBean;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 虚拟类商品确认订单的商品列表适配类：图片、名称、价格（来自 goodsInfo 中的 indexImg、goodsName、goodsPrice）。
 */
public class ServiceGoodsConfirmAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; getCount and getView both read it, so it must stay non-null and match
     * what the list was last notified about.
     */
    private List<GoodsDetailBean> goodsList;
    private LayoutInflater layoutInflater;

    public ServiceGoodsConfirmAdapter(Context context, List<GoodsDetailBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the car grid adapter, this returns the bean itself, so getItemAtPosition gives a
        // GoodsDetailBean.
        return goodsList.get(position);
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
            // A new row is inflated and injected only when no recycled view is offered; the tag
            // then carries the holder for later reuse.
            convertView = layoutInflater.inflate(R.layout.item_servicegoodsconfirm, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodsDetailBean goodsDetailBean = goodsList.get(position);
        // Every field is set on every bind, so a recycled row never shows leftover data from
        // another item.
        if (TextUtils.isEmpty(goodsDetailBean.getIndexImg())) {
            viewHolder.id_iv.setImageResource(R.mipmap.pic_empty);
        } else {
            GlideUtil.loadNetImage(context, viewHolder.id_iv, goodsDetailBean.getIndexImg(), 200, 200);
        }
        if (TextUtils.isEmpty(goodsDetailBean.getGoodsName())) {
            viewHolder.id_name.setText("数据错误");
        } else {
            viewHolder.id_name.setText(goodsDetailBean.getGoodsName());
        }
        // The price is used as a string; for example "88.00" is displayed as "￥88.00", and an
        // empty price shows the error text instead of a bare currency sign.
        if (TextUtils.isEmpty(goodsDetailBean.getGoodsPrice())) {
            viewHolder.id_price.setText("数据错误");
        } else {
            viewHolder.id_price.setText("￥" + goodsDetailBean.getGoodsPrice());
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_iv)
        private ImageView id_iv;
        @ViewInject(R.id.id_name)
        private TextView id_name;
        @ViewInject(R.id.id_price)
        private TextView id_price;
    }
}
