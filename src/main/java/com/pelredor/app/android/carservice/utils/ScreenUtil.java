/*
 * Reads the screen size in pixels from display metrics and the status bar height from the
 * platform's status_bar_height dimen.
 */
package com.pelredor.app.android.carservice.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类（单位 px）
 */
public class ScreenUtil {

    /**
     * 屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Display metrics follow the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度，取系统的 status_bar_height 尺寸；系统没有这个尺寸时为 0
     *
     * @param context
     * @return
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, which the > 0 test catches.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // The dimen is converted to whole pixels for this device's density.
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
