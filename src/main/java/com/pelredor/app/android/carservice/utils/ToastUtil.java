package com.pelredor.app.android.carservice.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类：都是短时显示；消息为 null 时显示空文本
 */
public class ToastUtil {

    /**
     * 错误提示
     *
     * @param context
     * @param message
     */
    public static void customToastShortError(Context context, String message) {
        show(context, message);
    }

    /**
     * 成功提示
     *
     * @param context
     * @param message
     */
    public static void customToastShortSuccess(Context context, String message) {
        show(context, message);
    }

    /**
     * 普通提示
     *
     * @param context
     * @param message
     */
    public static void toastShort(Context context, String message) {
        show(context, message);
    }

    private static void show(Context context, String message) {
        Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }
}
