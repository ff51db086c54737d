/*
 * Stand-in for the WeChat Open SDK's IWXAPI (com.tencent.mm.opensdk.openapi), written from this
 * app's callers (wxpay/WxPayClass, wxapi/WXPayEntryActivity). Not the vendor's code.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * 与微信通信的入口，由 WXAPIFactory 创建
 */
public interface IWXAPI {
    /** 向微信注册应用 */
    boolean registerApp(String appId);

    /** 发请求给微信；参数不全时返回 false，不发 */
    boolean sendReq(BaseReq req);

    /** 解析微信回调应用时带来的 Intent，交给 handler；不是微信的 Intent 时返回 false */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
