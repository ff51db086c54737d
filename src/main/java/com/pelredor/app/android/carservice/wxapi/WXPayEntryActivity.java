/*
 * Receives the WeChat SDK's pay result: each incoming intent, at creation or when the running page
 * gets a new one, goes to IWXAPI.handleIntent, which calls onResp back. onResp reports pay results
 * to the listener PayActivity holds and closes the page. The api is built from the static appId
 * that WxPayClass stores when it sends the request, so a payment must have been started there
 * first.
 */
package com.pelredor.app.android.carservice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;
import com.pelredor.app.android.carservice.wxpay.WxPayClass;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：微信支付完成后打开本页并带回结果，本页转给 PayActivity.wxpayListener
 * （errCode 0 成功，其余失败）后关闭。类名和包名（应用包名.wxapi）由微信 SDK 规定。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxPayClass.appId);
        // An intent the SDK does not handle produces no callback, so the page finishes here
        // instead of staying open empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result intent.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded, and only while a listener is set; any other response,
        // or a missing listener, just closes the page.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && PayActivity.wxpayListener != null) {
            // Any code other than ERR_OK, a user cancel included, goes to wxpayError.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                PayActivity.wxpayListener.wxpaySuccess();
            } else {
                PayActivity.wxpayListener.wxpayError();
            }
        }
        finish();
    }
}
