/*
 * Runs xUtils GET and POST requests and reports their outcome to an XutilsHttpUtilListener. Both
 * methods read any stored response for the request first, then check connectivity through
 * CheckNetWorkUtil and either report onNetError without sending anything or send through x.http().
 * On success the raw body is optionally written to XutilsCacheUtil, then parsed into a JSONBean by
 * JSONUtil before it reaches the listener; error, cancel and finish callbacks are forwarded with
 * the same flag. The two methods differ only in the HTTP verb.
 */
package com.pelredor.app.android.carservice.utils.xutils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelredor.app.android.carservice.utils.JSONUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils网络访问
 */
public class XutilsHttpUtil {

    /**
     * 异步Http Get方式请求
     *
     * @param params   访问连接集合
     * @param context
     * @param listener 回调方法
     * @param flag     回调后继续处理标识符，自定义
     * @param isCache  是否启用缓存
     */
    public static void get(RequestParams params, Context context, final XutilsHttpUtilListener listener,
                           final int flag, final boolean isCache) {
        // flag is handed back unchanged in every callback, so one listener can tell several
        // requests apart.
        // params.toString() is the cache key, so requests with equal params share one entry.
        final String url = params.toString();
        // Read before the request and captured as final so onSuccess can compare the new body with
        // it.
        final String cachedResult = XutilsCacheUtil.getUrlCache(url);
        if (!TextUtils.isEmpty(cachedResult)) {
        }
        // Offline, only onNetError is called; onFinished is not, so listener cleanup placed in
        // onFinished does not run in that case.
        if (CheckNetWorkUtil.isNetworkAvailable(context)) {
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // With isCache false nothing is stored, although the cache was still read
                    // above.
                    if (isCache) {
                        // The file is written only when nothing was stored or the new body differs
                        // from the stored text, which is compared as read back by XutilsCacheUtil,
                        // with its "\r\n" line endings.
                        if (TextUtils.isEmpty(cachedResult)) {
                            XutilsCacheUtil.setUrlCache(url, result);
                        } else if (!cachedResult.equals(result)) {
                            XutilsCacheUtil.setUrlCache(url, result);
                        }  //end if
                    }
                    Log.e("success", result);
                    // Caching happens before parsing, so the stored text is the raw body whatever
                    // JSONUtil.responseParse makes of it.
                    listener.onSuccess(JSONUtil.responseParse(result), flag);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e("error", ex.toString());
                    // isOnCallback is passed through from xUtils unchanged.
                    listener.onError(ex, isOnCallback, flag);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    listener.onCancelled(cex, flag);
                }

                @Override
                public void onFinished() {
                    // Reached only for requests handed to x.http(); the offline branch never gets
                    // here.
                    listener.onFinished(flag);
                }
            });
        } else {
            // Called on the caller's thread before get returns, unlike the callbacks above, which
            // xUtils delivers later.
            listener.onNetError(flag);
        }

    }

    /**
     * 异步Http Post方式请求
     *
     * @param params   访问连接集合
     * @param context
     * @param listener 回调方法
     * @param flag     回调后继续处理标识符，自定义
     * @param isCache  是否启用缓存
     */
    public static void post(RequestParams params, Context context, final XutilsHttpUtilListener listener,
                            final int flag, final boolean isCache) {
        // Same key scheme as get, so a GET and a POST whose params print the same text share one
        // cache file.
        final String url = params.toString();
        final String cachedResult = XutilsCacheUtil.getUrlCache(url);
        if (!TextUtils.isEmpty(cachedResult)) {
        }
        if (CheckNetWorkUtil.isNetworkAvailable(context)) {
            // Same callback handling as get; only the verb differs.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (isCache) {
                        if (TextUtils.isEmpty(cachedResult)) {
                            XutilsCacheUtil.setUrlCache(url, result);
                        } else if (!cachedResult.equals(result)) {
                            XutilsCacheUtil.setUrlCache(url, result);
                        }  //end if
                    }
                    Log.e("success", result);
                    listener.onSuccess(JSONUtil.responseParse(result), flag);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e("error", ex.toString());
                    listener.onError(ex, isOnCallback, flag);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    listener.onCancelled(cex, flag);

                }

                @Override
                public void onFinished() {
                    listener.onFinished(flag);
                }
            });
        } else {
            // As in get, called before post returns, and no onFinished follows.
            listener.onNetError(flag);
        }
    }

}
