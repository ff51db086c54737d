/*
 * Binds each GoodsListBean in a list to an item_shoplist row showing image, name, star rating,
 * review count and price, reusing rows through an injected ViewHolder. Missing text fields fall
 * back to fixed defaults: 数据错误 for the name, 0 for the rating and count, ￥0元 for the price. No
 * click handling is set here.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.GoodsListBean;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyCollectAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsListBean> shopList;
    private LayoutInflater layoutInflater;

    public MyCollectAdapter(Context context, List<GoodsListBean> shopList) {
        this.context = context;
        this.shopList = shopList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shopList.size();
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
        // Inflates and injects only when no recycled view is given. Otherwise the holder stored in
        // the tag is reused and every field below is overwritten.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_shoplist, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GoodsListBean shopListBean = shopList.get(position);
        // An empty image URL shows the local pic_empty resource instead, so a recycled row does
        // not keep the previous image.
        if (!TextUtils.isEmpty(shopListBean.getIndexImg())) {
            GlideUtil.loadNetImage(context, viewHolder.id_iv, shopListBean.getIndexImg(), 200, 200);
        } else {
            viewHolder.id_iv.setImageResource(R.mipmap.pic_empty);
        }

        if(TextUtils.isEmpty(shopListBean.getGoodsName())){
            viewHolder.id_name.setText("数据错误");
        }else{
            viewHolder.id_name.setText(shopListBean.getGoodsName());
        }

        // judgeStar must parse as a float when present, e.g. "4.5" sets the bar to 4.5 and shows
        // "4.5". A non-numeric string throws NumberFormatException.
        if(!TextUtils.isEmpty(shopListBean.getJudgeStar())){
            viewHolder.id_rb.setRating(Float.parseFloat(shopListBean.getJudgeStar()));
            viewHolder.id_score.setText(shopListBean.getJudgeStar());
        }else{
            viewHolder.id_rb.setRating(0);
            viewHolder.id_score.setText("0");
        }

        if(!TextUtils.isEmpty(shopListBean.getJudgeNum())){
            // Wraps the count in full-width parentheses, e.g. "12" becomes "（12评价）".
            viewHolder.id_commendnum.setText("（"+shopListBean.getJudgeNum()+"评价）");
        }else{
            viewHolder.id_commendnum.setText("（0评价）");
        }

        if(!TextUtils.isEmpty(shopListBean.getGoodsPrice())){
            // The price string is shown as given between ￥ and 元, e.g. "99" becomes "￥99元". No
            // number formatting is applied.
            viewHolder.id_price.setText("￥" + shopListBean.getGoodsPrice() + "元");
        }else{
            viewHolder.id_price.setText("￥0元");
        }

        return convertView;
    }

    /**
     * Holds the row's child views, set once by xUtils injection from the annotated ids.
     */
    class ViewHolder {
        @ViewInject(R.id.id_iv)
        private ImageView id_iv;
        @ViewInject(R.id.id_name)
        private TextView id_name;
        @ViewInject(R.id.id_price)
        private TextView id_price;
        @ViewInject(R.id.id_rb)
        private RatingBar id_rb;
        @ViewInject(R.id.id_score)
        private TextView id_score;
        @ViewInject(R.id.id_commendnum)
        private TextView id_commendnum;
        @ViewInject(R.id.id_fl)
        private FrameLayout id_fl;
    }
}
