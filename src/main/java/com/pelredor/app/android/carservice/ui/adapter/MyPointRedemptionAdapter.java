/*
 * Binds each point-redemption record to an item_mypointredemption row showing the redeemed goods'
 * image, name and point cost. Tapping a row opens that record's detail screen. Each record carries
 * its goods data as a JSON string in goodsInfo, which getView parses into
 * MyPointRedemptionGoodsInfoBean on every bind. The row position is stored as the clickable view's
 * id so the handler can find the record at tap time.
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

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.MyPointRedemptionBean;
import com.pelredor.app.android.carservice.bean.MyPointRedemptionGoodsInfoBean;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyPointRedemptionDetailActivity;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyPointRedemptionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference. The row click handler indexes it with the stored position when tapped, so
     * it must still match the displayed rows.
     */
    private List<MyPointRedemptionBean> myPointRedemptionList;
    private LayoutInflater layoutInflater;

    public MyPointRedemptionAdapter(Context context, List<MyPointRedemptionBean> myPointRedemptionList) {
        this.context = context;
        this.myPointRedemptionList = myPointRedemptionList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myPointRedemptionList.size();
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
        // Fresh rows are inflated and injected once. Recycled rows reuse the tagged holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_mypointredemption, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyPointRedemptionBean myPointRedemptionBean = myPointRedemptionList.get(position);
        // With an empty goodsInfo the row shows the empty image and 数据错误 and opens nothing, so
        // a recycled row keeps none of its previous content and handler.
        if (!TextUtils.isEmpty(myPointRedemptionBean.getGoodsInfo())) {
            // goodsInfo must be a JSON object string. Parsing happens on every bind, so scrolling
            // reparses each visible row.
            MyPointRedemptionGoodsInfoBean myPointRedemptionGoodsInfoBean =
                    JSON.parseObject(myPointRedemptionBean.getGoodsInfo(), MyPointRedemptionGoodsInfoBean.class);

            if (!TextUtils.isEmpty(myPointRedemptionGoodsInfoBean.getIndexImg())) {
                GlideUtil.loadNetImage(context, viewHolder.id_iv, myPointRedemptionGoodsInfoBean.getIndexImg(), 200, 200);
            } else {
                viewHolder.id_iv.setImageResource(R.mipmap.pic_empty);
            }

            if (TextUtils.isEmpty(myPointRedemptionGoodsInfoBean.getGoodsName())) {
                viewHolder.id_name.setText("数据错误");
            } else {
                viewHolder.id_name.setText(myPointRedemptionGoodsInfoBean.getGoodsName());
            }

            if (TextUtils.isEmpty(myPointRedemptionGoodsInfoBean.getScore())) {
                viewHolder.id_score.setText("数据错误");
            } else {
                // The score is shown with a points suffix, e.g. "200" becomes "200积分".
                viewHolder.id_score.setText(myPointRedemptionGoodsInfoBean.getScore() + "积分");
            }

            // Storing the position as the id lets the single listener find which record was
            // tapped.
            viewHolder.id_parent_ll.setId(position);
            viewHolder.id_parent_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The detail screen receives the record's orderId, read from the list at tap
                    // time.
                    bundle.putString("orderId",myPointRedemptionList.get(view.getId()).getOrderId());
                    // Requires an Activity context, since it is cast for starting the detail
                    // screen.
                    ActivityUtil.StartActivity((Activity)context, MyPointRedemptionDetailActivity.class,bundle);
                }
            });
        } else {
            viewHolder.id_iv.setImageResource(R.mipmap.pic_empty);
            viewHolder.id_name.setText("数据错误");
            viewHolder.id_score.setText("数据错误");
            viewHolder.id_parent_ll.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Holds the row views filled by xUtils from their annotated ids.
     */
    class ViewHolder {
        @ViewInject(R.id.id_iv)
        private ImageView id_iv;
        @ViewInject(R.id.id_name)
        private TextView id_name;
        @ViewInject(R.id.id_score)
        private TextView id_score;
        @ViewInject(R.id.id_parent_ll)
        private LinearLayout id_parent_ll;
    }
}
