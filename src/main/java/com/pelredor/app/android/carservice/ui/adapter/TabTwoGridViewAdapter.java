/*
 * Shows goods categories as a grid of cells, each with a square picture above the category name.
 * The cell size is computed once in the constructor from the screen width. It is applied only when
 * a cell view is first inflated, and recycled cells keep the size they already carry.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.GoodsCatBean;
import com.pelredor.app.android.carservice.utils.DensityUtil;
import com.pelredor.app.android.carservice.utils.ScreenUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TabTwoGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsCatBean> secondCatList;
    private LayoutInflater layoutInflater;
    /**
     * Cell edge in pixels is the screen width minus 110 dp, split across three columns, and the
     * height equals it so the picture is square. Example: on a 1080 px screen where dp2px(110)
     * yields 330, each cell is (1080 - 330) / 3 = 250 px.
     */
    private int width;
    private int height;

    public TabTwoGridViewAdapter(Context context, List<GoodsCatBean> secondCatList) {
        this.context = context;
        this.secondCatList = secondCatList;
        layoutInflater = LayoutInflater.from(context);
        width = (ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 110)) / 3;
        height = width;
    }

    @Override
    public int getCount() {
        return secondCatList.size();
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
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_tabtwo_gridview, null);
            x.view().inject(viewHolder, view);
            // The size is set only on first inflation, because recycled views already carry it.
            // LinearLayout params fit only if the picture's parent in this layout is a
            // LinearLayout.
            viewHolder.iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GoodsCatBean goodsCatBean = secondCatList.get(i);
        // An empty image URL falls back to the bundled empty picture instead of a network load.
        if (!TextUtils.isEmpty(goodsCatBean.getCatImg())) {
            GlideUtil.loadNetImage(context, viewHolder.iv, goodsCatBean.getCatImg(), 200, 200);
        } else {
            viewHolder.iv.setImageResource(R.mipmap.pic_empty);
        }
        if (TextUtils.isEmpty(goodsCatBean.getCatName())) {
            // An empty name shows the fixed placeholder text, so a recycled cell never keeps the
            // previous category's name.
            viewHolder.tv.setText("数据错误");
        } else {
            viewHolder.tv.setText(goodsCatBean.getCatName());
        }

        return view;
    }

    class ViewHolder {

        @ViewInject(R.id.id_item_iv)
        private ImageView iv;
        @ViewInject(R.id.id_item_tv)
        private TextView tv;
    }
}
