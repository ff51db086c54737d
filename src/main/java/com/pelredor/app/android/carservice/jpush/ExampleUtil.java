package com.pelredor.app.android.carservice.jpush;

/**
 * 推送相关的小工具
 */
public class ExampleUtil {

    /**
     * null 或去掉首尾空白后为空时为 true
     *
     * @param s
     * @return
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
