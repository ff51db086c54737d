/*
 * Stand-in for Umeng Social SDK's UMShareListener (com.umeng.socialize), written from this app's
 * callers (ShareDialog). Not the vendor's code.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果回调，在主线程上调用。
 */
public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
