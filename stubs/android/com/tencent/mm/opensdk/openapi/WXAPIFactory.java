/*
 * Stand-in for the WeChat Open SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi), written from
 * this app's callers (wxpay/WxPayClass, wxapi/WXPayEntryActivity). Not the vendor's code.
 * No WeChat client is reachable here: a pay request is answered at once, unpaid (user cancelled,
 * errCode -2), by starting the app's <package>.wxapi.WXPayEntryActivity with the answer in the
 * Intent, where handleIntent reads it back.
 *
 * Tests alone may set paidForTest; no main code path sets it.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 创建 IWXAPI
 */
public class WXAPIFactory {
    /**
     * 测试专用开关：为 true 时支付成功（errCode 0）。tests alone may set this.
     */
    public static boolean paidForTest = false;

    private static final String EXTRA_COMMAND_TYPE = "wxapi_standin.command_type";
    private static final String EXTRA_ERR_CODE = "wxapi_standin.err_code";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        /**
         * 只认支付请求。应答通过启动 应用包名.wxapi.WXPayEntryActivity 送回。
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || !req.checkArgs()) {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
            intent.putExtra(EXTRA_ERR_CODE, paidForTest ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
