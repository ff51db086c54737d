package org.xutils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for xUtils3's HTTP manager (what x.http() returns), written from this app's callers.
 * Each request runs on a small shared pool with HttpURLConnection; the callback runs on the
 * main thread: onSuccess (an exception thrown there goes to onError(ex, true)) or
 * onError(ex, false), then always onFinished.
 * The result is the body as UTF-8 text, or the saved File when setSaveFilePath was called.
 */
public class HttpManager {

    private static final int TIMEOUT_MS = 15 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xutils-http-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    HttpManager() {
    }

    /** GET：参数拼在地址后面 */
    public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
        // Nothing is returned here, so a request can't be cancelled and onCancelled is never
        // called. In xUtils3, get and post return a Callback.Cancelable, and cancelling it leads
        // to onCancelled.
        request("GET", params, callback);
    }

    /** POST：参数作为表单体（UTF-8）发送 */
    public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
        request("POST", params, callback);
    }

    private <T> void request(final String method, final RequestParams params,
                             final Callback.CommonCallback<T> callback) {
        if (x.Ext.debug) {
            Log.d("xUtils", method + " " + params);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                try {
                    result = execute(method, params);
                } catch (Throwable t) {
                    error = t;
                }
                deliver(callback, result, error);
            }
        });
    }

    private static Object execute(String method, RequestParams params) throws IOException {
        String form = params.formBody();
        boolean post = "POST".equals(method);
        String uri = params.getUri();
        if (!post && form.length() > 0) {
            uri += (uri.indexOf('?') >= 0 ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method);
            if (post) {
                byte[] body = form.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            try {
                if (params.getSaveFilePath() != null) {
                    return save(in, new File(params.getSaveFilePath()));
                }
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** 下载到文件；失败时删掉写了一半的文件 */
    private static File save(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
        } catch (IOException e) {
            out.close();
            file.delete();
            throw e;
        }
        out.close();
        return file;
    }

    private static <T> void deliver(final Callback.CommonCallback<T> callback, final Object result,
                                    final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                try {
                    if (error == null) {
                        try {
                            callback.onSuccess((T) result);
                        } catch (Throwable t) {
                            callback.onError(t, true);
                        }
                    } else {
                        callback.onError(error, false);
                    }
                } finally {
                    callback.onFinished();
                }
            }
        });
    }
}
