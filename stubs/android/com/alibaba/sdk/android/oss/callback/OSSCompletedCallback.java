/*
 * Stand-in for Aliyun OSS Android SDK's OSSCompletedCallback (com.alibaba.sdk.android.oss.callback),
 * written from this app's callers (utils/OSSUtil). Not the vendor's code.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * 异步请求的结果回调，在后台线程上调用。失败时两个异常中只有一个不为 null。
 */
public interface OSSCompletedCallback<T1, T2> {

    void onSuccess(T1 request, T2 result);

    void onFailure(T1 request, ClientException clientException, ServiceException serviceException);
}
