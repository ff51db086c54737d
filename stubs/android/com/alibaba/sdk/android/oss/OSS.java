/*
 * Stand-in for Aliyun OSS Android SDK's OSS interface (com.alibaba.sdk.android.oss), written from
 * this app's callers (MyApplication, utils/OSSUtil). Not the vendor's code.
 */
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 对象存储客户端。
 */
public interface OSS {

    /**
     * 异步上传一个本地文件；进度和结果回调都在后台线程上调用。
     */
    void asyncPutObject(PutObjectRequest request,
                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback);
}
