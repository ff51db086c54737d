/*
 * Empties the app's internal and external cache directories and any extra paths given, keeping the
 * directories themselves.
 */
package com.pelredor.app.android.carservice.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存：清空应用内部和外部的缓存目录，以及调用者给出的目录。
 * 不动 shared_prefs、数据库和 files，登录状态和首次启动标记都保留。
 */
public class DataCleanManager {

    /**
     * 清除应用缓存
     *
     * @param context
     * @param dirs    另外要清空的目录（可不传）
     */
    public static void cleanApplicationData(Context context, String... dirs) {
        cleanDirectory(context.getCacheDir());
        // getExternalCacheDir can return null; cleanDirectory returns early for null.
        cleanDirectory(context.getExternalCacheDir());
        for (String dir : dirs) {
            cleanDirectory(new File(dir));
        }
    }

    /**
     * 删除目录下的所有内容，目录本身保留
     */
    private static void cleanDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error, which is treated as nothing to delete.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because File.delete removes only empty directories;
            // a failed delete is ignored.
            if (child.isDirectory()) {
                cleanDirectory(child);
            }
            child.delete();
        }
    }
}
