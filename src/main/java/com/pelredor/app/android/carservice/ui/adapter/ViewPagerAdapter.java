/*
 * Pages a fixed list of ready ImageViews: each page is added to the pager when instantiated and
 * removed when destroyed. Because the list objects themselves serve as page views, each ImageView
 * can be attached to only one parent at a time.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * <p/>
 * 商品详情、服务商品详情、积分商品详情的图片轮播适配类：每页一张已加载好的 ImageView。
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<ImageView> imageViewList;

    public ViewPagerAdapter(List<ImageView> imageViewList) {
        this.imageViewList = imageViewList;
    }

    @Override
    public int getCount() {
        return imageViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViewList.get(position);
        // addView throws IllegalStateException if this ImageView still has a parent, so it must
        // not also be attached elsewhere.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching here lets the same ImageView be added again when the user pages back.
        container.removeView((View) object);
    }
}
