/*
 * Renders price comparison rows for one product, each with the image, name, platform and price on
 * that platform. It uses the view-holder pattern with the holder kept in the row's tag. Every
 * field is set on every bind, either from the bean or from a fallback (a placeholder image or a
 * fixed error text), so recycled rows never show another platform's data.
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
import com.pelredor.app.android.carservice.bean.GoodsContrastBean;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 商品对比适配类：同一商品在各平台的名称、图片和价格。
 */
public class GoodsDetailComparedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference and read on every getCount and getView call, so it must not be null, and
     * changes show after a notify.
     */
    private List<GoodsContrastBean> goodsContrastList;
    private LayoutInflater layoutInflater;

    public GoodsDetailComparedAdapter(Context context, List<GoodsContrastBean> goodsContrastList) {
        this.context = context;
        this.goodsContrastList = goodsContrastList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goodsContrastList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsContrastList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and injected. A reused one gets its holder back from the
        // tag set here, so that tag must always be a ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_goodsdetailcompared, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodsContrastBean goodsContrastBean = goodsContrastList.get(position);
        // An empty image URL uses the placeholder resource; any other value is loaded at 200 by
        // 200.
        if (TextUtils.isEmpty(goodsContrastBean.getIndexImg())) {
            viewHolder.id_iv.setImageResource(R.mipmap.pic_empty);
        } else {
            GlideUtil.loadNetImage(context, viewHolder.id_iv, goodsContrastBean.getIndexImg(), 200, 200);
        }
        if (TextUtils.isEmpty(goodsContrastBean.getGoodsName())) {
            viewHolder.id_name.setText("数据错误");
        } else {
            viewHolder.id_name.setText(goodsContrastBean.getGoodsName());
        }
        if (TextUtils.isEmpty(goodsContrastBean.getPlatform())) {
            viewHolder.id_platform.setText("数据错误");
        } else {
            viewHolder.id_platform.setText(goodsContrastBean.getPlatform());
        }
        // The price gets a yuan sign only when present, so 99.00 shows ￥99.00; an empty price
        // shows the error text with no sign.
        if (TextUtils.isEmpty(goodsContrastBean.getGoodsPrice())) {
            viewHolder.id_price.setText("数据错误");
        } else {
            viewHolder.id_price.setText("￥" + goodsContrastBean.getGoodsPrice());
        }
        return convertView;
    }

    /**
     * Its fields are injected by id from item_goodsdetailcompared.
     */
    class ViewHolder {
        @ViewInject(R.id.id_iv)
        private ImageView id_iv;
        @ViewInject(R.id.id_name)
        private TextView id_name;
        @ViewInject(R.id.id_platform)
        private TextView id_platform;
        @ViewInject(R.id.id_price)
        private TextView id_price;
    }
}
