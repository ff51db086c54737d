/*
 * Stand-in for Aliyun OSS Android SDK's ClientException (com.alibaba.sdk.android.oss), written
 * from this app's callers (utils/OSSUtil). Not the vendor's code.
 */
package com.alibaba.sdk.android.oss;

/**
 * 客户端一侧的失败：文件读不到、连不上服务器、超时等。
 */
public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
