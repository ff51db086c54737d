/*
 * Stand-in for the WeChat Open SDK's BaseReq (com.tencent.mm.opensdk.modelbase), written from this
 * app's callers (wxpay/WxPayClass). Not the vendor's code.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {
    /** 请求类型，见 ConstantsAPI */
    public abstract int getType();

    /** 参数齐全时为 true */
    public abstract boolean checkArgs();
}
