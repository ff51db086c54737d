package com.pelredor.app.android.carservice.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.LoginActivity;

/**
 * Activity跳转工具类
 */
public class ActivityUtil {

    /**
     * 跳转到另一个Activity
     *
     * @param activity
     * @param cls
     */
    public static void StartActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * 跳转到另一个Activity，bundle 作为 extras，目标页用 getIntent().getExtras() 读取
     *
     * @param activity
     * @param cls
     * @param bundle
     */
    public static void StartActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 判断是否已经登录（保存了 USERID）；没有登录时直接打开登录页并返回 false
     *
     * @param activity
     * @return
     */
    public static boolean checkIsLogin(Activity activity) {
        if (MyApplication.getIsLogin()) {
            return true;
        }
        StartActivity(activity, LoginActivity.class);
        return false;
    }

    /**
     * 关闭Activity
     *
     * @param activity
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
