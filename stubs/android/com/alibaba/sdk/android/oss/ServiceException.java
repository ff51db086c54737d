/*
 * Stand-in for Aliyun OSS Android SDK's ServiceException (com.alibaba.sdk.android.oss), written
 * from this app's callers (utils/OSSUtil). Not the vendor's code.
 */
package com.alibaba.sdk.android.oss;

/**
 * 服务器拒绝了请求（非 2xx 应答）。
 */
public class ServiceException extends Exception {
    private final int statusCode;

    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
