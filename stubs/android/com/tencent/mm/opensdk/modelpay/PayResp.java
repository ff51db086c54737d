/*
 * Stand-in for the WeChat Open SDK's PayResp (com.tencent.mm.opensdk.modelpay), written from this
 * app's callers (wxapi/WXPayEntryActivity). Not the vendor's code.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付应答
 */
public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
