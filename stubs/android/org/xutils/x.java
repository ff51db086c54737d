package org.xutils;

import android.app.Application;

/**
 * Stand-in for xUtils3's org.xutils.x (entry point: init, HTTP, view injection),
 * written from this app's callers; only the members the app calls.
 */
public final class x {

    private static final HttpManager HTTP = new HttpManager();
    private static final ViewInjector VIEW = new ViewInjector();

    private x() {
    }

    /** 网络请求 */
    public static HttpManager http() {
        return HTTP;
    }

    /** 注解注入 */
    public static ViewInjector view() {
        return VIEW;
    }

    /** 全局设置 */
    public static class Ext {
        private static Application app;
        static boolean debug;

        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }

        /** 调试模式下每个请求记一行日志 */
        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}
