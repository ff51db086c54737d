/*
 * Binds each entry of a cart list of service goods to a row with a picture, name, price and
 * checkbox image, reusing cached row views through a ViewHolder kept in the view tag. A tap on the
 * checkbox area forwards the row position to the listener's virtualCheck, and the selection state
 * is left to that listener. The pay button acts on its single entry alone. It packs that entry's
 * goods data and an empty technician object into JSON strings inside a Bundle, then opens the
 * service confirmation screen directly.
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
import com.pelredor.app.android.carservice.bean.ShoppingCarfictListBean;
import com.pelredor.app.android.carservice.inter.ShoppingCarSubAddCheckListener;
import com.pelredor.app.android.carservice.ui.activity.tabone.ServiceGoodsDetailConfirmActivity;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TabThreeVirtualAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; the position stored in each pay and checkbox view is used to index it at
     * click time.
     */
    private List<ShoppingCarfictListBean> fictList;
    private LayoutInflater layoutInflater;
    private ShoppingCarSubAddCheckListener shoppingCarSubAddListener;

    public TabThreeVirtualAdapter(Context context, List<ShoppingCarfictListBean> fictList, ShoppingCarSubAddCheckListener shoppingCarSubAddListener) {
        this.context = context;
        this.fictList = fictList;
        this.shoppingCarSubAddListener = shoppingCarSubAddListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fictList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the bean; the handlers read fictList directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        // Inflates and injects only when no recycled row is offered; otherwise the holder comes
        // back from the view tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_tabthreevirtual, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ShoppingCarfictListBean shoppingCarfictListBean = fictList.get(i);
        if (!TextUtils.isEmpty(shoppingCarfictListBean.getIndexImg())) {
            GlideUtil.loadNetImage(context, viewHolder.id_iv, shoppingCarfictListBean.getIndexImg(), 200, 200);
        } else {
            viewHolder.id_iv.setImageResource(R.mipmap.pic_empty);
        }
        if (TextUtils.isEmpty(shoppingCarfictListBean.getGoodsName())) {
            viewHolder.id_goodsname.setText("数据错误");
        } else {
            viewHolder.id_goodsname.setText(shoppingCarfictListBean.getGoodsName());
        }
        // The price is the bean's string after a ￥ sign, so "120" shows ￥120; an empty price shows
        // the placeholder text instead.
        if (TextUtils.isEmpty(shoppingCarfictListBean.getGoodsPrice())) {
            viewHolder.id_price.setText("数据错误");
        } else {
            viewHolder.id_price.setText("￥" + shoppingCarfictListBean.getGoodsPrice());
        }
        // Both branches set an image, so a recycled row never keeps the previous entry's checkbox
        // state.
        if (shoppingCarfictListBean.isChecked()) {
            viewHolder.id_cb.setImageResource(R.mipmap.checkbox_red_yes);
        } else {
            viewHolder.id_cb.setImageResource(R.mipmap.checkbox_red_no);
        }
        // the view id carries the list position for the click handlers
        viewHolder.id_topay.setId(i);
        viewHolder.id_topay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the entry again by the view id when clicked, shadowing the bound bean,
                // so the action follows the position the row last displayed.
                ShoppingCarfictListBean shoppingCarfictListBean = fictList.get(v.getId());
                try {
                    // goodsInfo becomes a one-element array holding this entry's id, price, image
                    // and name.
                    JSONObject goodsInfoObject = new JSONObject();
                    goodsInfoObject.put("goodsId", shoppingCarfictListBean.getGoodsId());
                    goodsInfoObject.put("goodsPrice", shoppingCarfictListBean.getGoodsPrice());
                    goodsInfoObject.put("indexImg", shoppingCarfictListBean.getIndexImg());
                    goodsInfoObject.put("goodsName", shoppingCarfictListBean.getGoodsName());
                    // The technician object keeps all five keys, but each is an empty string and
                    // nothing from the bean fills it.
                    JSONObject technicianInfoObject = new JSONObject();
                    technicianInfoObject.put("head", "");
                    technicianInfoObject.put("nickName", "");
                    technicianInfoObject.put("storeName", "");
                    technicianInfoObject.put("week", "");
                    technicianInfoObject.put("userId", "");
                    JSONArray goodsInfoArray = new JSONArray();
                    goodsInfoArray.put(goodsInfoObject);
                    Bundle bundle = new Bundle();
                    // The confirmation screen receives flag 1, the entry's type and store ids, and
                    // both JSON structures serialised as text.
                    bundle.putInt("flag", 1);
                    bundle.putString("typeId", shoppingCarfictListBean.getTypeId());
                    bundle.putString("storeId", shoppingCarfictListBean.getStoreId());
                    bundle.putString("goodsInfo", goodsInfoArray.toString());
                    bundle.putString("technicianInfo", technicianInfoObject.toString());
                    ActivityUtil.StartActivity((Activity) context, ServiceGoodsDetailConfirmActivity.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.id_cb_ll.setId(i);
        viewHolder.id_cb_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position, not an id, so the listener resolves the entry from its own
                // list.
                shoppingCarSubAddListener.virtualCheck(v.getId());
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
        @ViewInject(R.id.id_topay)
        private TextView id_topay;
    }
}
