/*
 * Reads the installed versionCode through PackageManager and opens a URL through an ACTION_VIEW
 * intent.
 */
package com.pelredor.app.android.carservice.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用信息工具类
 */
public class AppUtil {

    /**
     * 当前安装的版本号（versionCode）；取不到时为 0
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 requests basic package info only; the app's own package is looked up, and the
            // checked NameNotFoundException maps to 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 用浏览器打开网址
     *
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Any app registered for the URI's scheme may handle this intent, not only a browser.
        context.startActivity(intent);
    }
}
