/*
 * Stand-in for Umeng Social SDK's UMImage (com.umeng.socialize.media), written from this app's
 * callers (ShareDialog). Not the vendor's code.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享附带的图片（应用资源）。
 */
public class UMImage {
    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
