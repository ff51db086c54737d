/*
 * Builds a looping banner for a CycleViewPager from ADInfo records. The image list gets an extra
 * copy of the last ad in front and of the first ad at the end. It is then handed to the pager with
 * the original infos and a click listener, with looping and auto-scroll on. Tapping an ad with a
 * goods id opens its GoodsDetailActivity.
 */
package com.pelredor.app.android.carservice.ui.view.cycleviewpager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.cycleviewpager.ADInfo;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:适配器
 */
public class SetViewPager {
	/**
	 * cycle_view_pager
	 */
	private CycleViewPager cycleViewPager;
	/**
	 * 网络获取图片数据信息
	 */
	private List<ADInfo> infos;
	/**
	 * view集合
	 */
	private List<ImageView> views = new ArrayList<>();
	private Context context;

	public SetViewPager(Context context, CycleViewPager cycleViewPager, List<ADInfo> infos){
		this.context=context;
		this.cycleViewPager=cycleViewPager;
		this.infos=infos;
		// Runs in the constructor, so infos must be non-empty: the first step reads both its first
		// and last elements.
		initialize();
	}
	
	/**
	 * 初始化轮播图片，首尾各多加一张用于循环
	 */
	@SuppressLint("NewApi")
	private void initialize() {
		//将最后一个ImageView添加进来
		views.add(getImageView(infos.get(infos.size() - 1).getAdCode()));
		// For ads [A, B, C], views ends up as [C, A, B, C, A]: five views for three ads.
		for (int i = 0; i < infos.size(); i++) {
			views.add(getImageView(infos.get(i).getAdCode()));
		}
		//将第一个ImageView添加进来
		views.add(getImageView(infos.get(0).getAdCode()));
		// 在加载数据前设置是否循环
		cycleViewPager.setCycle(true);

		// 加载数据
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		//设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(5000);
		//设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	/**
	 * Field initializers run before the constructor body, so this listener is already set when
	 * initialize passes it to setData.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				// Taps on ads with an empty goods id do nothing; the context must be an Activity
				// for the cast below.
				if (!TextUtils.isEmpty(info.getGoodsId())) {
					Bundle bundle = new Bundle();
					bundle.putString("goodsId",info.getGoodsId());
					ActivityUtil.StartActivity((Activity) context, GoodsDetailActivity.class,bundle);
				}
			}
		}
	};

	/**
	 * 得到ImageView实例
	 *
	 * @param url 图片地址
	 */
	public  ImageView getImageView(String url) {
			// view_banner's root must be an ImageView for this cast; each call inflates a new
			// view, so the two end copies are separate instances.
			ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner,null);
			GlideUtil.loadNetImage(context, url, imageView);
			return imageView;
	}
}
