/*
 * Lays a list of GoodsBean out as a two-column grid inside a plain list, where adapter position p
 * holds goods 2p on the left and 2p+1 on the right. Item images are squares that fill half the
 * screen width less a margin. Their size is computed once in the constructor and applied only when
 * a row is first inflated. Tapping a cell opens GoodsDetailActivity with that item's goodsId,
 * which is found through an index stored in the cell's view id.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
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
import com.pelredor.app.android.carservice.bean.GoodsBean;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.DensityUtil;
import com.pelredor.app.android.carservice.utils.ScreenUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 优惠专区适配类
 */
public class DiscountZoneAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsBean> goodsBeanList;
    private LayoutInflater layoutInflater;
    private int width;
    private int height;

    public DiscountZoneAdapter(Context context, List<GoodsBean> goodsBeanList) {
        this.context = context;
        this.goodsBeanList = goodsBeanList;
        layoutInflater = LayoutInflater.from(context);
        // Two cells share the screen width minus 30dp. For example, a 1080px screen at density 3
        // gives (1080 - 90) / 2 = 495px per image.
        width = (ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 30)) / 2;
        // The images are square.
        height = width;
    }

    @Override
    public int getCount() {
        // Rows are the goods count halved and rounded up, so 4 goods give 2 rows, 5 give 3 and 0
        // give 0.
        return goodsBeanList.size()%2==0?goodsBeanList.size() / 2:goodsBeanList.size()/2 +1;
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
            convertView = layoutInflater.inflate(R.layout.item_discountzone, null);
            x.view().inject(viewHolder, convertView);
            // These params are set only on inflation and recycled rows keep them, so width and
            // height must stay fixed after construction.
            viewHolder.id_iv_left.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            viewHolder.id_iv_right.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.id_ll_left.setVisibility(View.VISIBLE);
        int leftPosition = position * 2;
        // Because the count rounds up, the left index is always valid. For example, with 5 goods,
        // row 2 reads index 4.
        GoodsBean leftGoodsBean = goodsBeanList.get(leftPosition);
        if (!TextUtils.isEmpty(leftGoodsBean.getIndexImg())) {
            // An item without an image gets pic_empty, which also replaces any image left on a
            // recycled row.
            GlideUtil.loadNetImage(context, viewHolder.id_iv_left, leftGoodsBean.getIndexImg(), 200, 200);
        } else {
            viewHolder.id_iv_left.setImageResource(R.mipmap.pic_empty);
        }
        if (TextUtils.isEmpty(leftGoodsBean.getGoodsName())) {
            viewHolder.id_name_left.setText("数据错误");
        } else {
            viewHolder.id_name_left.setText(leftGoodsBean.getGoodsName());
        }
        if (TextUtils.isEmpty(leftGoodsBean.getDiscountPrice())) {
            viewHolder.id_point_left.setText("数据错误");
        } else {
            viewHolder.id_point_left.setText(leftGoodsBean.getDiscountPrice());
        }
        if (TextUtils.isEmpty(leftGoodsBean.getOldPrice())) {
            viewHolder.id_money_left.setText("数据错误");
        } else {
            viewHolder.id_money_left.setText(leftGoodsBean.getOldPrice());
        }
        // Draws the original price with a line through it, next to the discounted price.
        viewHolder.id_money_left.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        int rightPosition = position * 2 + 1;
        // Only the last row of an odd count fails this check. With 5 goods, row 2 gives index 5,
        // which is out of range.
        if (rightPosition < goodsBeanList.size()) {
            // The cell is shown again because this recycled row may have been an odd last row with
            // its right cell hidden.
            viewHolder.id_ll_right.setVisibility(View.VISIBLE);
            GoodsBean rightGoodsBean = goodsBeanList.get(rightPosition);
            if (!TextUtils.isEmpty(rightGoodsBean.getIndexImg())) {
                GlideUtil.loadNetImage(context, viewHolder.id_iv_right, rightGoodsBean.getIndexImg(), 200, 200);
            } else {
                viewHolder.id_iv_right.setImageResource(R.mipmap.pic_empty);
            }
            if (TextUtils.isEmpty(rightGoodsBean.getGoodsName())) {
                viewHolder.id_name_right.setText("数据错误");
            } else {
                viewHolder.id_name_right.setText(rightGoodsBean.getGoodsName());
            }
            if (TextUtils.isEmpty(rightGoodsBean.getDiscountPrice())) {
                viewHolder.id_point_right.setText("数据错误");
            } else {
                viewHolder.id_point_right.setText(rightGoodsBean.getDiscountPrice());
            }
            if (TextUtils.isEmpty(rightGoodsBean.getOldPrice())) {
                viewHolder.id_money_right.setText("数据错误");
            } else {
                viewHolder.id_money_right.setText(rightGoodsBean.getOldPrice());
            }
            viewHolder.id_money_right.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // 奇数个商品时最后一行没有右侧商品
            viewHolder.id_ll_right.setVisibility(View.INVISIBLE);
        }

        // Cell ids carry goods indices, and each click handler reads its index back from
        // v.getId().
        viewHolder.id_ll_left.setId(leftPosition);
        viewHolder.id_ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", goodsBeanList.get(v.getId()).getGoodsId());
                // The context is cast to Activity here, so this adapter must be constructed with
                // an Activity.
                ActivityUtil.StartActivity((Activity) context, GoodsDetailActivity.class, bundle);
            }
        });

        viewHolder.id_ll_right.setId(rightPosition);
        viewHolder.id_ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", goodsBeanList.get(v.getId()).getGoodsId());
                ActivityUtil.StartActivity((Activity) context, GoodsDetailActivity.class, bundle);
            }
        });

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_ll_left)
        private LinearLayout id_ll_left;
        @ViewInject(R.id.id_ll_right)
        private LinearLayout id_ll_right;
        @ViewInject(R.id.id_iv_left)
        private ImageView id_iv_left;
        @ViewInject(R.id.id_name_left)
        private TextView id_name_left;
        @ViewInject(R.id.id_point_left)
        private TextView id_point_left;
        @ViewInject(R.id.id_money_left)
        private TextView id_money_left;
        @ViewInject(R.id.id_iv_right)
        private ImageView id_iv_right;
        @ViewInject(R.id.id_name_right)
        private TextView id_name_right;
        @ViewInject(R.id.id_point_right)
        private TextView id_point_right;
        @ViewInject(R.id.id_money_right)
        private TextView id_money_right;
    }

}
