/*
 * Adapts a flat list of ScoreGoodsBean to a ListView that shows two goods side by side in each
 * row. getCount halves the list size and rounds up, and getView maps row i to list items 2i (left)
 * and 2i+1 (right). For each item it fills the image, name, points and value text, showing
 * placeholder text for empty fields. When the list length is odd, the right half of the last row
 * is hidden. Tapping either half opens PointsRedemptionDetailActivity with that item's
 * scoreGoodsId in a Bundle, so the context passed in must be an Activity.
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
import com.pelredor.app.android.carservice.bean.ScoreGoodsBean;
import com.pelredor.app.android.carservice.ui.activity.tabone.PointsRedemptionDetailActivity;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * des ：积分兑换listview的adapter
 */
public class PointsRedemptionLvAdapter extends BaseAdapter {

    /**
     * Used both for Glide image loading and, cast to Activity, to start the detail screen; any
     * other Context type makes a click throw ClassCastException.
     */
    private Context                context;
    /**
     * Holds the list reference exactly as passed in, and items are read from it by computed index
     * on every bind.
     */
    private List<ScoreGoodsBean>   scoreGoodsBeanList;
    private LayoutInflater         layoutInflater;

    public PointsRedemptionLvAdapter(Context context,
                                     List<ScoreGoodsBean> scoreGoodsBeanList) {
        this.context = context;
        this.scoreGoodsBeanList = scoreGoodsBeanList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is the list size halved and rounded up, e.g. 5 goods give 5 % 2 == 1, so 5
        // / 2 + 1 = 3 rows; 4 goods give 2 rows; an empty list gives 0.
        return scoreGoodsBeanList.size() % 2 == 0 ? scoreGoodsBeanList.size() / 2 : scoreGoodsBeanList.size() / 2 + 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the row position boxed as an Integer, not a bean; callers wanting the goods must
        // index the list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when ListView has no recycled view to offer; xUtils then
        // fills the @ViewInject fields, and the holder is stored in the tag so later reuse skips
        // the lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_pointsredemption, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The left index always exists because getCount rounds up, e.g. with 5 goods row 2 maps to
        // index 4, the last item.
        final int left_position = i * 2;

        viewHolder.id_ll_left.setVisibility(View.VISIBLE);// 设置左侧可见
        final ScoreGoodsBean leftScoreGoodsBean = scoreGoodsBeanList .get(left_position);
        // The placeholder in the else branch also replaces any image left over from the recycled
        // view's previous row.
        if (!TextUtils.isEmpty(leftScoreGoodsBean.getIndexImg())) {
            GlideUtil.loadNetImage(context, viewHolder.id_iv_left,leftScoreGoodsBean.getIndexImg(), 200,200);
        } else {
            viewHolder.id_iv_left.setImageResource(R.mipmap.pic_empty);
        }
        // Each field shows the error text when it is empty, so a recycled row never keeps the
        // previous item's text.
        if (TextUtils.isEmpty(leftScoreGoodsBean.getGoodsName())) {
            viewHolder.id_name_left.setText("数据错误");
        } else {
            viewHolder.id_name_left.setText(leftScoreGoodsBean.getGoodsName());
        }
        if (TextUtils.isEmpty(leftScoreGoodsBean.getScore())) {
            viewHolder.id_point_left.setText("数据错误");
        } else {
            // The points get a fixed suffix, e.g. score "100" is shown as "100积分".
            viewHolder.id_point_left.setText(leftScoreGoodsBean.getScore()+ "积分");
        }
        if (TextUtils.isEmpty(leftScoreGoodsBean.getOldPrice())) {
            viewHolder.id_money_left.setText("数据错误");
        } else {
            // The old price is wrapped with a prefix and a suffix, e.g. "50" becomes "价值50元".
            viewHolder.id_money_left.setText("价值" + leftScoreGoodsBean.getOldPrice()+ "元");
        }
        viewHolder.id_ll_left.setId(i);
        // A new listener is set on each bind, replacing the one from the view's previous row; it
        // captures the final bean rather than reading the view id.
        viewHolder.id_ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("scoreGoodsId", leftScoreGoodsBean.getScoreGoodsId());
                ActivityUtil.StartActivity((Activity) context,PointsRedemptionDetailActivity.class, bundle);
            }
        });

        // The right index is 2i+1, e.g. with 5 goods row 2 gives index 5, which is not below 5, so
        // the right half is hidden.
        final int right_position = i * 2 + 1;
        if (right_position < scoreGoodsBeanList.size()) {
            viewHolder.id_ll_right.setVisibility(View.VISIBLE); // 设置右侧可见
            final ScoreGoodsBean rightScoreGoodsBean = scoreGoodsBeanList.get(right_position);
            if (!TextUtils.isEmpty(rightScoreGoodsBean.getIndexImg())) {
                GlideUtil.loadNetImage(context, viewHolder.id_iv_right,rightScoreGoodsBean.getIndexImg(), 200,200);
            } else {
                viewHolder.id_iv_right.setImageResource(R.mipmap.pic_empty);
            }

            if (TextUtils.isEmpty(rightScoreGoodsBean.getGoodsName())) {
                viewHolder.id_name_right.setText("数据错误");
            } else {
                viewHolder.id_name_right.setText(rightScoreGoodsBean.getGoodsName());
            }
            if (TextUtils.isEmpty(rightScoreGoodsBean.getScore())) {
                viewHolder.id_point_right.setText("数据错误");
            } else {
                viewHolder.id_point_right.setText(rightScoreGoodsBean.getScore()+ "积分");
            }
            if (TextUtils.isEmpty(rightScoreGoodsBean.getOldPrice())) {
                viewHolder.id_money_right.setText("数据错误");
            } else {
                viewHolder.id_money_right.setText("价值" + rightScoreGoodsBean.getOldPrice()+ "元");
            }
            viewHolder.id_ll_right.setId(i);
            viewHolder.id_ll_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scoreGoodsId", rightScoreGoodsBean.getScoreGoodsId());
                    ActivityUtil.StartActivity((Activity) context,PointsRedemptionDetailActivity.class, bundle);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the right half's space in the layout.
            viewHolder.id_ll_right.setVisibility(View.INVISIBLE); // 设置右侧不可见
        }
        return view;
    }

    /**
     * Filled by x.view().inject from the ids in item_pointsredemption; every annotated id must
     * exist in that layout, or the field stays null.
     */
    class ViewHolder {
        @ViewInject(R.id.id_ll_left)
        private LinearLayout id_ll_left;
        @ViewInject(R.id.id_iv_left)
        private ImageView id_iv_left;
        @ViewInject(R.id.id_name_left)
        private TextView id_name_left;
        @ViewInject(R.id.id_point_left)
        private TextView id_point_left;
        @ViewInject(R.id.id_money_left)
        private TextView id_money_left;

        @ViewInject(R.id.id_ll_right)
        private LinearLayout id_ll_right;
        @ViewInject(R.id.id_iv_right)
        private ImageView    id_iv_right;
        @ViewInject(R.id.id_name_right)
        private TextView     id_name_right;
        @ViewInject(R.id.id_point_right)
        private TextView     id_point_right;
        @ViewInject(R.id.id_money_right)
        private TextView     id_money_right;
    }
}
