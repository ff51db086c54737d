/*
 * Starts a WeChat payment in two steps: the method named WxPayClass posts the order to signUrl
 * through XutilsHttpUtil with this object as listener, and onSuccess hands the returned prepay
 * parameters to payWithSdk, which sends a PayReq through the WeChat SDK. Failures before the SDK
 * accepts the request end in payError, which notifies PayActivity.wxpayListener when one is set.
 * The static appId is shared with WXPayEntryActivity, which needs it to read the result.
 */
package com.pelredor.app.android.carservice.wxpay;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtil;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 微信支付：先向后台签名接口取预支付参数，再通过微信 SDK 发起支付。
 * 支付结果由微信回调 wxapi.WXPayEntryActivity，再转给 PayActivity.wxpayListener；
 * 取参数失败或微信不接受请求时，这里直接回调 wxpayError()。
 */
public class WxPayClass implements XutilsHttpUtilListener {
    /**
     * 最近一次支付用的微信 AppID（来自签名接口），WXPayEntryActivity 用它创建 IWXAPI
     */
    public static String appId;

    /**
     * The flag sent with the request and echoed to the callbacks; there is one request here, so
     * the callbacks ignore it.
     */
    private static final int GETSIGN = 1;

    private Activity activity;
    private String orderId;
    private String goodsName;
    private double price;
    private String signUrl;

    public WxPayClass(Activity activity, String orderId, String goodsName, double price, String signUrl) {
        this.activity = activity;
        this.orderId = orderId;
        this.goodsName = goodsName;
        this.price = price;
        this.signUrl = signUrl;
    }

    /**
     * 开始支付：POST orderId、goodsName、price（两位小数）到签名接口
     */
    public void WxPayClass() {
        // Constructing the object sends nothing; this method, which shares the class name, must be
        // called on it to start the request.
        RequestParams params = new RequestParams(signUrl);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("goodsName", goodsName);
        // Locale.US forces a dot as decimal separator; e.g. a price of 12.5 is sent as "12.50".
        params.addBodyParameter("price", String.format(Locale.US, "%.2f", price));
        // The answer comes back to the listener methods below with flag GETSIGN.
        XutilsHttpUtil.post(params, activity, this, GETSIGN, false);
    }

    /**
     * data 为预支付参数对象：appid、partnerid、prepayid、package、noncestr、timestamp、sign
     */
    private void payWithSdk(String data) {
        JSONObject sign;
        // Parse errors are turned into null so they take the same payError path as a null result.
        try {
            sign = JSON.parseObject(data);
        } catch (RuntimeException e) {
            sign = null;
        }
        if (sign == null) {
            payError();
            return;
        }
        PayReq req = new PayReq();
        // getString gives null for a missing key, and no field is checked here before sending.
        req.appId = sign.getString("appid");
        req.partnerId = sign.getString("partnerid");
        req.prepayId = sign.getString("prepayid");
        req.packageValue = sign.getString("package");
        req.nonceStr = sign.getString("noncestr");
        req.timeStamp = sign.getString("timestamp");
        req.sign = sign.getString("sign");
        // Stored before sending so WXPayEntryActivity, opened later by WeChat, builds its IWXAPI
        // with the same appId.
        appId = req.appId;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        // The app is registered with WeChat under this appId before the request goes out.
        api.registerApp(req.appId);
        // A true return only means the request was sent; the payment outcome arrives later through
        // WXPayEntryActivity.
        if (!api.sendReq(req)) {
            payError();
        }
    }

    private void payError() {
        if (PayActivity.wxpayListener != null) {
            PayActivity.wxpayListener.wxpayError();
        }
    }

    @Override
    public void onSuccess(JSONBean bean, int flag) {
        // Only result 1 with non-empty data proceeds; e.g. result 0 or an empty data string
        // reports an error without touching the SDK.
        if (bean != null && bean.getResult() == 1 && !TextUtils.isEmpty(bean.getData())) {
            payWithSdk(bean.getData());
        } else {
            payError();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        payError();
    }

    /**
     * A cancelled request notifies no listener, unlike an error.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {
    }

    @Override
    public void onFinished(int flag) {
    }

    @Override
    public void onNetError(int flag) {
        // No network reports the same error as a failed request.
        payError();
    }
}
