/*
 * Stand-in for Aliyun OSS Android SDK's OSSCredentialProvider (com.alibaba.sdk.android.oss.common.auth),
 * written from this app's callers (MyApplication). Not the vendor's code.
 */
package com.alibaba.sdk.android.oss.common.auth;

/**
 * 访问凭证的来源。
 */
public interface OSSCredentialProvider {
}
