/*
 * Each uploadData call builds a generated object key, starts an asynchronous put, and reports
 * through three callbacks. Those callbacks arrive on SDK threads, so each one is re-posted through
 * a main-looper Handler before it reaches the listener. Several uploads may run at once; they all
 * report to the same listener, and only the success URL shows which upload finished.
 */
package com.pelredor.app.android.carservice.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.config.Constant;

import java.io.File;
import java.util.UUID;

/**
 * 阿里云OSS图片上传工具
 * <p>
 * 通过 MyApplication.oss 把本地文件传到 MyApplication.OSS_BUCKET，对象名取时间加随机串并保留文件扩展名；
 * 进度与结果都在主线程上交给调用者（实现了 OssUploadListener 的 Activity）。
 */
public class OSSUtil {
    private static final String LOG_TAG = "OSSUtil";

    private final OssUploadListener listener;
    /**
     * Bound to the main looper explicitly, so callbacks reach the main thread even if this object
     * is built on another thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param context 实现了 OssUploadListener 的 Activity
     */
    public OSSUtil(Context context) {
        // The cast fails at once with ClassCastException when the context does not implement
        // OssUploadListener.
        this.listener = (OssUploadListener) context;
    }

    /**
     * 上传一个本地文件，成功时回调的地址为 Constant.OSSADDRESS + 对象名。
     *
     * @param localPath 本地文件路径
     */
    public void uploadData(String localPath) {
        // The key is computed once and captured by the success callback, so the reported URL names
        // the object that was written.
        final String objectKey = makeObjectKey(localPath);
        PutObjectRequest request = new PutObjectRequest(MyApplication.OSS_BUCKET, objectKey, localPath);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
                // Progress can fire many times; each value becomes its own Runnable and is
                // delivered in posting order.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadProgress(currentSize, totalSize);
                    }
                });
            }
        });
        // Returns at once; the outcome arrives only through this callback.
        MyApplication.oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.ossUploadSuccess(Constant.OSSADDRESS + objectKey);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // 本地或网络错误在 clientException 里，服务器拒绝在 serviceException 里
                Log.e(LOG_TAG, "upload " + request.getUploadFilePath() + " failed",
                        clientException != null ? clientException : serviceException);
                // Failure details are only logged; the listener gets no information about the
                // cause.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.ossUploadFailure();
                    }
                });
            }
        });
    }

    /**
     * 对象名：毫秒时间 + 8 位随机串 + 原文件扩展名，例如 1700000000000_3f2a9c1b.jpg。
     * 同一毫秒内的多次上传也不会重名。
     */
    private static String makeObjectKey(String localPath) {
        String name = new File(localPath).getName();
        int dot = name.lastIndexOf('.');
        // The extension keeps its dot: "IMG_1.jpeg" gives ".jpeg", and a name without a dot gives
        // "".
        String extension = dot >= 0 ? name.substring(dot) : "";
        // Takes the first 8 hex characters of a random UUID with its dashes removed.
        String random = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        return System.currentTimeMillis() + "_" + random + extension;
    }

    /**
     * 上传回调，均在主线程上调用。
     */
    public interface OssUploadListener {

        void onUploadProgress(long currentSize, long totalSize);

        void ossUploadSuccess(String fileUrl);

        void ossUploadFailure();
    }
}
