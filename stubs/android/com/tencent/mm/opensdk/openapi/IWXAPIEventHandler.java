/*
 * Stand-in for the WeChat Open SDK's IWXAPIEventHandler (com.tencent.mm.opensdk.openapi), written
 * from this app's callers (wxapi/WXPayEntryActivity). Not the vendor's code.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 接收微信发回的请求和应答
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
