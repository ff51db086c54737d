/*
 * Stand-in for the WeChat Open SDK's BaseResp (com.tencent.mm.opensdk.modelbase), written from this
 * app's callers (wxapi/WXPayEntryActivity). Not the vendor's code.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * 微信返回给应用的应答。errCode 0 成功，-2 用户取消。
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    /** 应答类型，见 ConstantsAPI */
    public abstract int getType();
}
