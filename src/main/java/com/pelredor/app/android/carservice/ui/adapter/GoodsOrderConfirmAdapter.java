/*
 * Binds the goods of an order being confirmed to rows of item_goodsorderconfirm: picture, name, a
 * quantity-and-spec line and unit price. getView reuses the recycled row's ViewHolder from its tag
 * and rewrites each widget from the GoodsDetailBean at that position. It uses fixed fallback text
 * whenever a field is empty.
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

public class GoodsOrderConfirmAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Kept by reference; getCount and getView read the caller's current list.
     */
    private List<GoodsDetailBean> goodsDetailList;

    public GoodsOrderConfirmAdapter(Context context, List<GoodsDetailBean> goodsDetailList) {
        this.context = context;

        this.goodsDetailList = goodsDetailList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goodsDetailList.size();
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
        // Inflates a parentless row only when none is recycled, injects the holder's @ViewInject
        // fields through xUtils and stores the holder in the tag for reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_goodsorderconfirm, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GoodsDetailBean goodsDetailBean = goodsDetailList.get(i);

        if (!TextUtils.isEmpty(goodsDetailBean.getIndexImg())) {
            //图片库
            GlideUtil.loadNetImage(context, viewHolder.id_iv, goodsDetailBean.getIndexImg(), 200, 200);
        } else {
            viewHolder.id_iv.setImageResource(R.mipmap.pic_empty);
        }

        if (TextUtils.isEmpty(goodsDetailBean.getGoodsName())) {
            viewHolder.id_name.setText("数据错误");
        } else {
            viewHolder.id_name.setText(goodsDetailBean.getGoodsName());
        }

        // The fallback text appears here only when all three spec values are empty; if any one is
        // present, the spec string below is built instead.
        if (TextUtils.isEmpty(goodsDetailBean.getValue1()) && TextUtils.isEmpty(goodsDetailBean.getValue2())
                && TextUtils.isEmpty(goodsDetailBean.getValue3())) {
            viewHolder.id_param.setText("数据错误");
        } else {
            // Each present value is appended with a leading space and empty ones are skipped, so
            // value1 "Red", an empty value2 and value3 "L" give " Red L".
            String paramStr = "";
            if (TextUtils.isEmpty(goodsDetailBean.getValue1())) {
            } else {
                paramStr += " " + goodsDetailBean.getValue1();
            }

            if (TextUtils.isEmpty(goodsDetailBean.getValue2())) {
            } else {
                paramStr += " " + goodsDetailBean.getValue2();
            }

            if (TextUtils.isEmpty(goodsDetailBean.getValue3())) {
            } else {
                paramStr += " " + goodsDetailBean.getValue3();
            }

            // Even with spec values present, an empty quantity replaces the whole line with the
            // fallback text. Otherwise quantity "2" gives "x2", a space, then " Red L", that is
            // "x2  Red L" with two spaces.
            if(TextUtils.isEmpty(goodsDetailBean.getGoodsNum())) {
                viewHolder.id_param.setText("数据错误");
            }else{
                viewHolder.id_param.setText("x"+goodsDetailBean.getGoodsNum()+" "+paramStr);
            }

        }

        if (TextUtils.isEmpty(goodsDetailBean.getGoodsPrice())) {
            viewHolder.id_price.setText("数据错误");
        } else {
            // The price is shown as given after the currency sign, with no unit suffix.
            viewHolder.id_price.setText("￥" + goodsDetailBean.getGoodsPrice());
        }


        return view;
    }

    class ViewHolder {
        @ViewInject(R.id.id_iv)
        private ImageView id_iv;
        @ViewInject(R.id.id_name)
        private TextView id_name;
        @ViewInject(R.id.id_param)
        private TextView id_param;
        @ViewInject(R.id.id_price)
        private TextView id_price;
    }
}
