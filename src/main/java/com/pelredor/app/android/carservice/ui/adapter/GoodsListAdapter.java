/*
 * Binds goods entries to rows of item_shoplist showing a picture, name, star rating with its score
 * text, review count, price and units sold. getView reuses a recycled row through the ViewHolder
 * in its tag and rewrites every widget from the GoodsListBean at that position. Empty fields get
 * fixed fallback text or zero, so nothing stale from an earlier row remains.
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

public class GoodsListAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list itself, read again by getCount and getView on each call.
     */
    private List<GoodsListBean> shopList;
    private LayoutInflater layoutInflater;

    public GoodsListAdapter(Context context, List<GoodsListBean> shopList) {
        this.context = context;
        this.shopList = shopList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shopList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the GoodsListBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Inflates a row with no parent only when nothing can be recycled. xUtils then fills the
        // holder's fields from their @ViewInject ids, and the tag carries the holder on to later
        // reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_shoplist, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GoodsListBean shopListBean = shopList.get(i);

        if (!TextUtils.isEmpty(shopListBean.getIndexImg())) {
            //图片库
            GlideUtil.loadNetImage(context, viewHolder.id_iv, shopListBean.getIndexImg(), 200, 200);
        } else {
            viewHolder.id_iv.setImageResource(R.mipmap.pic_empty);
        }

        if (TextUtils.isEmpty(shopListBean.getGoodsName())) {
            viewHolder.id_name.setText("数据错误");
        } else {
            viewHolder.id_name.setText(shopListBean.getGoodsName());
        }

        // One string drives both widgets: "4.5" sets 4.5 stars and is also shown as text. It must
        // parse as a float, or Float.parseFloat throws.
        if (!TextUtils.isEmpty(shopListBean.getJudgeStar())) {
            viewHolder.id_rb.setRating(Float.parseFloat(shopListBean.getJudgeStar()));
            viewHolder.id_score.setText(shopListBean.getJudgeStar());
        } else {
            viewHolder.id_rb.setRating(0);
            viewHolder.id_score.setText("0");
        }

        if (!TextUtils.isEmpty(shopListBean.getJudgeNum())) {
            // A count of "12" is shown as "（12评价）" inside full-width brackets.
            viewHolder.id_commendnum.setText("（" + shopListBean.getJudgeNum() + "评价）");
        } else {
            viewHolder.id_commendnum.setText("（0评价）");
        }

        if (!TextUtils.isEmpty(shopListBean.getOldPrice())) {
            // The price shown comes from the old-price field, wrapped in the currency sign and
            // unit, so "99" shows as "￥99元".
            viewHolder.id_price.setText("￥" + shopListBean.getOldPrice() + "元");
        } else {
            viewHolder.id_price.setText("￥0元");
        }

        if (TextUtils.isEmpty(shopListBean.getSaleNum())) {
            viewHolder.id_salenum.setText("已售0件");
        } else {
            viewHolder.id_salenum.setText("已售" + shopListBean.getSaleNum() + "件");
        }

        return view;
    }

    /**
     * Widgets are injected by xUtils once per inflated row and named after their layout ids.
     */
    class ViewHolder {
        @ViewInject(R.id.id_iv)
        private ImageView id_iv;
        @ViewInject(R.id.id_name)
        private TextView id_name;
        @ViewInject(R.id.id_rb)
        private RatingBar id_rb;
        @ViewInject(R.id.id_score)
        private TextView id_score;
        @ViewInject(R.id.id_commendnum)
        private TextView id_commendnum;
        @ViewInject(R.id.id_price)
        private TextView id_price;
        @ViewInject(R.id.id_salenum)
        private TextView id_salenum;
        @ViewInject(R.id.id_fl)
        private FrameLayout id_fl;
    }
}
