/*
 * Binds each cart entry of physical goods to a list row, filling in the checkbox image, picture,
 * name, price and quantity from the bean at that position. getView inflates the row layout only
 * when no recycled view is offered and keeps its views in a ViewHolder injected by xUtils and
 * stored as the view tag. Clicks are not handled here. The checkbox and quantity-field taps pass
 * the row position to the listeners given at construction, while the minus and plus taps pass the
 * entry's cart goods id. Tapping the goods area opens the detail screen. Rows show whatever the
 * shared list holds at the moment they are bound.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.ShoppingCarRealGoodsListBean;
import com.pelredor.app.android.carservice.inter.ShoppingCarEditNumListener;
import com.pelredor.app.android.carservice.inter.ShoppingCarSubAddCheckListener;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TabThreeRealAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; getCount, getView and every click handler index into this
     * same list.
     */
    private List<ShoppingCarRealGoodsListBean> realGoodsList;
    private LayoutInflater layoutInflater;
    private ShoppingCarSubAddCheckListener shoppingCarSubAddListener;
    private ShoppingCarEditNumListener shoppingCarEditNumListener;

    public TabThreeRealAdapter(Context context, List<ShoppingCarRealGoodsListBean> realGoodsList, ShoppingCarSubAddCheckListener shoppingCarSubAddListener, ShoppingCarEditNumListener shoppingCarEditNumListener) {
        this.context = context;
        this.realGoodsList = realGoodsList;
        this.shoppingCarSubAddListener = shoppingCarSubAddListener;
        this.shoppingCarEditNumListener = shoppingCarEditNumListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return realGoodsList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the bean; the click handlers read entries straight from
        // realGoodsList instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A null view means there is no recycled row, so the layout is inflated and injected into
        // a new holder kept as the tag; a recycled row gets its holder back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_tabthreereal, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ShoppingCarRealGoodsListBean shoppingCarRealGoodsListBean = realGoodsList.get(i);
        if (shoppingCarRealGoodsListBean.isChecked()) {
            viewHolder.id_cb.setImageResource(R.mipmap.checkbox_red_yes);
        } else {
            viewHolder.id_cb.setImageResource(R.mipmap.checkbox_red_no);
        }
        if (!TextUtils.isEmpty(shoppingCarRealGoodsListBean.getIndexImg())) {
            GlideUtil.loadNetImage(context, viewHolder.id_iv, shoppingCarRealGoodsListBean.getIndexImg(), 200, 200);
        } else {
            viewHolder.id_iv.setImageResource(R.mipmap.pic_empty);
        }
        if (TextUtils.isEmpty(shoppingCarRealGoodsListBean.getGoodsName())) {
            viewHolder.id_goodsname.setText("数据错误");
        } else {
            viewHolder.id_goodsname.setText(shoppingCarRealGoodsListBean.getGoodsName());
        }
        // Discount flag "0" shows the original price, and any other value shows the discount
        // price. Either price gets the ￥ prefix, or the placeholder text when it is empty.
        // Example: flag "1" with discount price "99" shows ￥99.
        if (shoppingCarRealGoodsListBean.getIsDiscount().equals("0")) {
            if (TextUtils.isEmpty(shoppingCarRealGoodsListBean.getOldPrice())) {
                viewHolder.id_price.setText("数据错误");
            } else {
                viewHolder.id_price.setText("￥" + shoppingCarRealGoodsListBean.getOldPrice());
            }
        } else {
            if (TextUtils.isEmpty(shoppingCarRealGoodsListBean.getDiscountPrice())) {
                viewHolder.id_price.setText("数据错误");
            } else {
                viewHolder.id_price.setText("￥" + shoppingCarRealGoodsListBean.getDiscountPrice());
            }
        }
        // The shown quantity is never below 1: an empty value or one under 1, such as "0", is
        // displayed as "1", and the bean itself is left as it was.
        if (TextUtils.isEmpty(shoppingCarRealGoodsListBean.getGoodsNumber())) {
            viewHolder.id_goodsnum.setText("1");
        } else {
            if (Integer.parseInt(shoppingCarRealGoodsListBean.getGoodsNumber()) < 1) {
                viewHolder.id_goodsnum.setText("1");
            } else {
                viewHolder.id_goodsnum.setText(shoppingCarRealGoodsListBean.getGoodsNumber());
            }
        }
        // the view id carries the list position for the click handlers
        viewHolder.id_cb_ll.setId(i);
        viewHolder.id_cb_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox reports the position rather than the cart goods id, so the listener
                // looks the entry up in its own list.
                shoppingCarSubAddListener.realCheck(v.getId());
            }
        });
        viewHolder.id_sub.setId(i);
        viewHolder.id_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果>=2则-1,小于2则不能-
                if (Integer.parseInt(viewHolder.id_goodsnum.getText().toString()) >= 2) {
                    // The limit reads the quantity text currently shown, not the bean. A displayed
                    // "1", including one clamped from "0", blocks the call. Otherwise the listener
                    // gets the cart goods id of the entry at the position held in the view id.
                    shoppingCarSubAddListener.sub(realGoodsList.get(v.getId()).getCarGoodsId());
                }
            }
        });
        viewHolder.id_add.setId(i);
        viewHolder.id_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果<200则+1,大于等于200则不能+
                if (Integer.parseInt(viewHolder.id_goodsnum.getText().toString()) < 200) {
                    // Same text check as minus: "199" still calls add and "200" does not. Binding
                    // applies no upper bound, so a larger stored count is displayed as it is.
                    shoppingCarSubAddListener.add(realGoodsList.get(v.getId()).getCarGoodsId());
                }
            }
        });
        viewHolder.id_goodsnum.setId(i);
        viewHolder.id_goodsnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is reported; any editing of the count is left to the listener.
                shoppingCarEditNumListener.shoppingCarEditNum(v.getId());
            }
        });
        viewHolder.id_goods_ll.setId(i);
        viewHolder.id_goods_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", realGoodsList.get(v.getId()).getGoodsId());
                // The cast requires the adapter's context to be an Activity; any other Context
                // throws ClassCastException on this tap.
                ActivityUtil.StartActivity((Activity) context, GoodsDetailActivity.class, bundle);
            }
        });

        return view;
    }

    class ViewHolder {
        @ViewInject(R.id.id_cb)
        private ImageView id_cb;
        @ViewInject(R.id.id_cb_ll)
        private LinearLayout id_cb_ll;
        @ViewInject(R.id.id_iv)
        private ImageView id_iv;
        @ViewInject(R.id.id_goodsname)
        private TextView id_goodsname;
        @ViewInject(R.id.id_price)
        private TextView id_price;
        @ViewInject(R.id.id_sub)
        private TextView id_sub;
        @ViewInject(R.id.id_goodsnum)
        private EditText id_goodsnum;
        @ViewInject(R.id.id_add)
        private TextView id_add;
        @ViewInject(R.id.id_goods_ll)
        private LinearLayout id_goods_ll;
    }
}
