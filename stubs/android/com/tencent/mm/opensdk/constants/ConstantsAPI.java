/*
 * Stand-in for the WeChat Open SDK's ConstantsAPI (com.tencent.mm.opensdk.constants), written from
 * this app's callers (wxpay/WxPayClass, wxapi/WXPayEntryActivity). Not the vendor's code.
 */
package com.tencent.mm.opensdk.constants;

/**
 * 请求/应答类型
 */
public final class ConstantsAPI {
    /** 微信支付 */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
