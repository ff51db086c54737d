/*
 * Binds goods entries to rows of item_mwglvadapter showing picture, name, star rating with score
 * text, review count and price, and makes each row open ServiceGoodsDetailActivity for its goods.
 * getView reuses the recycled row's ViewHolder from its tag and rewrites every widget from the
 * GoodsListBean at that position, with fixed fallback text or zero for empty fields. The tap
 * handler passes the goodsId under the Bundle key "goodsId" through ActivityUtil.StartActivity.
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
import com.pelredor.app.android.carservice.bean.GoodsListBean;
import com.pelredor.app.android.carservice.ui.activity.tabone.ServiceGoodsDetailActivity;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MWGLvAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Read by reference on every getCount and getView call, not copied.
     */
    private List<GoodsListBean> goodsList;

    public MWGLvAdapter(Context context, List<GoodsListBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Inflates a row with no parent only when none is recycled. xUtils fills the holder's
        // fields from their @ViewInject ids, and the tag keeps the holder for reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_mwglvadapter, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GoodsListBean shopListBean = goodsList.get(i);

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

        // The star string must parse as a float: "4.5" sets 4.5 stars, and the same text is shown
        // beside them.
        if (!TextUtils.isEmpty(shopListBean.getJudgeStar())) {
            viewHolder.id_rb.setRating(Float.parseFloat(shopListBean.getJudgeStar()));
            viewHolder.id_score.setText(shopListBean.getJudgeStar());
        } else {
            viewHolder.id_rb.setRating(0);
            viewHolder.id_score.setText("0");
        }

        if (!TextUtils.isEmpty(shopListBean.getJudgeNum())) {
            viewHolder.id_commendnum.setText("（" + shopListBean.getJudgeNum() + "评价）");
        } else {
            viewHolder.id_commendnum.setText("（0评价）");
        }

        // Unlike GoodsListAdapter, which shows the old price, this row shows the current goods
        // price, so "99" appears as "￥99元".
        if (!TextUtils.isEmpty(shopListBean.getGoodsPrice())) {
            viewHolder.id_price.setText("￥" + shopListBean.getGoodsPrice() + "元");
        } else {
            viewHolder.id_price.setText("￥0元");
        }

        // A new listener is attached on every bind, replacing the one from the row's previous
        // position. It captures this row's bean, so a recycled row opens the goods it now shows.
        viewHolder.id_parent_ll.setId(i);
        viewHolder.id_parent_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", shopListBean.getGoodsId());
                // The context must be an Activity, since it is cast before the detail screen is
                // started.
                ActivityUtil.StartActivity((Activity) context, ServiceGoodsDetailActivity.class, bundle);
            }
        });

        return view;
    }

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
        @ViewInject(R.id.id_parent_ll)
        private LinearLayout id_parent_ll;
    }
}
