/*
 * Stand-in for Aliyun OSS Android SDK's OSSProgressCallback (com.alibaba.sdk.android.oss.callback),
 * written from this app's callers (utils/OSSUtil). Not the vendor's code.
 */
package com.alibaba.sdk.android.oss.callback;

/**
 * 上传进度回调，在后台线程上调用：已写出的字节数和总字节数。
 */
public interface OSSProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);
}
