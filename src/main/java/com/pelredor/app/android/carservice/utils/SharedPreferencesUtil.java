package com.pelredor.app.android.carservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类：所有键都存放在同一个配置文件中
 */
public class SharedPreferencesUtil {

    /**
     * 配置文件名
     */
    private static final String FILE_NAME = "carservice_config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存字符串；value 为 null 时该键被删除，之后读到的是 ""
     *
     * @param context
     * @param key
     * @param value
     */
    public static void save(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 保存布尔值
     *
     * @param context
     * @param key
     * @param value
     */
    public static void save(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 读取字符串，没有保存过时返回 ""（不返回 null）
     *
     * @param context
     * @param key
     * @return
     */
    public static String readString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * 读取布尔值，没有保存过时返回 true（例如首次启动时的 "ISFIRST"）
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean readBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, true);
    }
}
