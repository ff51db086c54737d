/*
 * Stand-in for Umeng Social SDK's SHARE_MEDIA (com.umeng.socialize.bean), written from this app's
 * callers (ShareDialog). Not the vendor's code.
 */
package com.umeng.socialize.bean;

/**
 * 分享平台。
 */
public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}
