/*
 * Stand-in for Aliyun OSS Android SDK's OSSClient (com.alibaba.sdk.android.oss), written from this
 * app's callers (MyApplication, utils/OSSUtil). Not the vendor's code. It uploads over plain HTTP
 * to http://<bucket>.<endpoint>/<objectKey>; the hosts setting points that name at this machine's
 * stand-in storage.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * OSS 客户端。上传在后台线程池（最多 maxConcurrentRequest 个线程）里做，连接失败时最多重试
 * maxErrorRetry 次；进度与结果回调都在该后台线程上调用。
 */
public class OSSClient implements OSS {
    private final String endpoint;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    /**
     * context and credentialProvider are ignored, so no request carries a signature, unlike the
     * SDK's OSSClient, which signs each request with the credentials its provider gives.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.conf = conf;
        this.executor = Executors.newFixedThreadPool(conf.getMaxConcurrentRequest(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "OSSClient");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ClientException clientException = null;
                for (int attempt = 0; attempt <= conf.getMaxErrorRetry(); attempt++) {
                    try {
                        PutObjectResult result = putObject(request);
                        completedCallback.onSuccess(request, result);
                        return;
                    } catch (ServiceException e) {
                        completedCallback.onFailure(request, null, e);
                        return;
                    } catch (IOException e) {
                        clientException = new ClientException(e.toString(), e);
                    }
                }
                completedCallback.onFailure(request, clientException, null);
            }
        });
    }

    /**
     * 一次 HTTP PUT，把文件内容作为请求体写出，边写边报告进度。
     */
    private PutObjectResult putObject(PutObjectRequest request) throws IOException, ServiceException {
        File file = new File(request.getUploadFilePath());
        // The endpoint is put after the bucket name as a bare host. The SDK instead accepts an
        // endpoint with its http or https scheme and uses that scheme.
        URL url = new URL("http://" + request.getBucketName() + "." + endpoint + "/" + request.getObjectKey());
        try (InputStream in = new FileInputStream(file)) {
            long totalSize = file.length();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setConnectTimeout(conf.getConnectionTimeout());
                connection.setReadTimeout(conf.getSocketTimeout());
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(totalSize);
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
                try (OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    long written = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        written += n;
                        if (progress != null) {
                            progress.onProgress(request, written, totalSize);
                        }
                    }
                }
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new ServiceException(code, "PUT " + url + " answered " + code + ": "
                            + readAll(connection.getErrorStream()));
                }
                return new PutObjectResult(code);
            } finally {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream body = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = body.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
