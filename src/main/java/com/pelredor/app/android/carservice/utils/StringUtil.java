/*
 * Static string helpers: an MD5 hex digest, a countdown formatter, the first item of a comma list,
 * and a recent-search list kept as one comma-joined preference value. saveSearchHistory reads the
 * list through getSearchHistory, edits it and writes it back, so both methods depend on the
 * SEARCHHISTORY key and its comma format.
 */
package com.pelredor.app.android.carservice.utils;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 最近搜索保存在这个键下，多个关键字用逗号连接，最近的在最前面
     */
    private static final String SEARCHHISTORY = "SEARCHHISTORY";

    /**
     * 最近搜索最多保留的条数
     */
    private static final int SEARCHHISTORY_MAX = 10;

    /**
     * MD5摘要，返回32位小写十六进制字符串（UTF-8编码）
     *
     * @param str
     * @return
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The UTF-8 bytes are hashed, so non-ASCII input digests the same on every device; a
            // null str throws NullPointerException here.
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives two hex digits, high nibble first; the & 0xf after the shift
                // drops the sign bits of negative bytes, e.g. byte 0xAB is -85, -85 >> 4 is -6, -6
                // & 0xf is 10, which gives 'a', and 0xB then gives 'b'.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is wrapped unchecked rather
            // than declared to callers.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 把剩余毫秒数格式化为倒计时 "HH:mm:ss"；小时不按天折算（如 3 天为 "72:00:00"），不足一秒的部分舍去
     *
     * @param millis
     * @return
     */
    public static String formatTime(long millis) {
        // Negative input is clamped to zero, so an expired countdown shows 00:00:00; e.g.
        // 3,725,999 ms gives 3725 s, which is 1 h, 2 min and 5 s, so "01:02:05".
        long totalSeconds = Math.max(millis, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        // Locale.US keeps the digits ASCII whatever the device locale; %02d pads but does not cap,
        // so 100 hours prints as "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * 取逗号分隔字符串的第一项，没有逗号时返回原字符串
     *
     * @param str
     * @return
     */
    public static String splitCommaFirstStr(String str) {
        // A null str throws; a string that starts with a comma gives "", e.g. ",a" gives "".
        int index = str.indexOf(',');
        return index < 0 ? str : str.substring(0, index);
    }

    /**
     * 保存一条最近搜索：放到最前面，去掉已有的相同关键字，最多保留 SEARCHHISTORY_MAX 条
     *
     * @param context
     * @param keyword
     */
    public static void saveSearchHistory(Context context, String keyword) {
        List<String> history = getSearchHistory(context);
        // Removing first drops an earlier copy of the same keyword, so searching it again moves it
        // to the front instead of duplicating it; with 10 stored and a new keyword the list grows
        // to 11, and the loop drops the oldest.
        history.remove(keyword);
        history.add(0, keyword);
        while (history.size() > SEARCHHISTORY_MAX) {
            history.remove(history.size() - 1);
        }
        // A keyword that itself contains a comma comes back as separate entries when the list is
        // read.
        SharedPreferencesUtil.save(context, SEARCHHISTORY, TextUtils.join(",", history));
    }

    /**
     * 读取最近搜索，最近的在最前面；没有记录（或已清除为 ""）时返回空列表
     *
     * @param context
     * @return
     */
    public static List<String> getSearchHistory(Context context) {
        List<String> history = new ArrayList<>();
        String saved = SharedPreferencesUtil.readString(context, SEARCHHISTORY);
        // Splitting "" yields one empty item, which the isEmpty check skips, so a cleared history
        // reads as an empty list.
        for (String keyword : saved.split(",")) {
            if (!TextUtils.isEmpty(keyword)) {
                history.add(keyword);
            }
        }
        // A new mutable list is built on each call, which saveSearchHistory then edits in place.
        return history;
    }
}
