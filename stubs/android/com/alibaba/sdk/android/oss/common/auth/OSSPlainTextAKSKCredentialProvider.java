/*
 * Stand-in for Aliyun OSS Android SDK's OSSPlainTextAKSKCredentialProvider
 * (com.alibaba.sdk.android.oss.common.auth), written from this app's callers (MyApplication).
 * Not the vendor's code.
 */
package com.alibaba.sdk.android.oss.common.auth;

/**
 * 明文 AccessKeyId / AccessKeySecret 凭证。本机的替身存储不验签，OSSClient 不用它签名。
 */
public class OSSPlainTextAKSKCredentialProvider implements OSSCredentialProvider {
    private final String accessKeyId;
    private final String accessKeySecret;

    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
