/*
 * A Handler subclass that only keeps the context passed to its constructor; it defines no message
 * handling.
 */
package com.pelredor.app.android.carservice.ui.view.cycleviewpager;

import android.content.Context;
import android.os.Handler;

/**
 * Description:ViewPager图片轮播控件
 */
public class CycleViewPagerHandler extends Handler {
	Context context;

	public CycleViewPagerHandler(Context context){
		this.context=context;
	}
}
