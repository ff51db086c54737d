/*
 * Stand-in for Aliyun OSS Android SDK's PutObjectResult (com.alibaba.sdk.android.oss.model),
 * written from this app's callers (utils/OSSUtil). Not the vendor's code.
 */
package com.alibaba.sdk.android.oss.model;

/**
 * 上传成功的应答。
 */
public class PutObjectResult {
    private final int statusCode;

    public PutObjectResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
