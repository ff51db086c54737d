/*
 * Pays for one order with Alipay in two steps: pay() posts the order to signUrl through
 * XutilsHttpUtil with this object as the listener, and onSuccess hands the returned data string to
 * the Alipay SDK on a new thread. The SDK's answer reaches alipaySuccess or alipayError on the UI
 * thread. Every failed step ends in alipayError, while onCancelled and onFinished do nothing, so a
 * cancelled request calls neither listener method. All state is set in the constructor and only
 * read afterwards.
 */
package com.pelredor.app.android.carservice.alipy;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.AlipayListener;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtil;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 支付宝支付：先向后台签名接口（signUrl）取签好名的订单串（data），再交给支付宝 SDK 支付。
 * 结果在主线程通过 AlipayListener 回调：resultStatus "9000" 为成功，其余（含取签名失败）为失败。
 */
public class AlipayClass implements XutilsHttpUtilListener {
    /**
     * 支付宝返回的支付成功状态码
     */
    private static final String PAY_SUCCESS = "9000";
    /**
     * Passed with the sign request; the callbacks receive it as flag, but none of them branches on
     * it.
     */
    private static final int GETSIGN = 1;

    private Activity activity;
    private String goodsName;
    private String orderId;
    private double price;
    private String signUrl;
    private AlipayListener alipayListener;

    public AlipayClass(Activity activity, String goodsName, String orderId, double price, String signUrl,
                       AlipayListener alipayListener) {
        this.activity = activity;
        this.goodsName = goodsName;
        this.orderId = orderId;
        this.price = price;
        this.signUrl = signUrl;
        this.alipayListener = alipayListener;
    }

    /**
     * 开始支付：POST orderId、goodsName、price（两位小数）到签名接口
     */
    public void pay() {
        RequestParams params = new RequestParams(signUrl);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("goodsName", goodsName);
        // Locale.US keeps a dot as the decimal separator whatever the device language, and %.2f
        // rounds: 12.5 gives "12.50" and 3.456 gives "3.46".
        params.addBodyParameter("price", String.format(Locale.US, "%.2f", price));
        XutilsHttpUtil.post(params, activity, this, GETSIGN, false);
    }

    /**
     * 支付宝 SDK 的支付是同步阻塞的，放到后台线程，结果切回主线程
     */
    private void payWithSdk(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs off the main thread, and each call
        // starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Anything other than exactly "9000" counts as failure, including a missing
                // resultStatus, since equals(null) is false.
                final boolean success = PAY_SUCCESS.equals(result.get("resultStatus"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            alipayListener.alipaySuccess();
                        } else {
                            alipayListener.alipayError();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSuccess(JSONBean bean, int flag) {
        // Needs a non-null bean, a result of exactly 1 and non-empty data; the null check comes
        // first, so getResult is never called on null.
        if (bean != null && bean.getResult() == 1 && !TextUtils.isEmpty(bean.getData())) {
            payWithSdk(bean.getData());
        } else {
            alipayListener.alipayError();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        alipayListener.alipayError();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {
    }

    @Override
    public void onFinished(int flag) {
    }

    @Override
    public void onNetError(int flag) {
        alipayListener.alipayError();
    }
}
