/*
 * Stand-in for Umeng Social SDK's PlatformConfig (com.umeng.socialize), written from this app's
 * callers (MyApplication). Not the vendor's code.
 */
package com.umeng.socialize;

/**
 * 各分享平台的应用 key，只是记下来；这里没有可以连接的分享平台。
 */
public class PlatformConfig {
    private static String weixinAppId;
    private static String weixinAppSecret;
    private static String qqZoneAppId;
    private static String qqZoneAppKey;
    private static String sinaWeiboAppKey;
    private static String sinaWeiboAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static void setQQZone(String appId, String appKey) {
        qqZoneAppId = appId;
        qqZoneAppKey = appKey;
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        sinaWeiboAppKey = appKey;
        sinaWeiboAppSecret = appSecret;
    }
}
