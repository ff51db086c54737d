/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written from this app's caller
 * (alipy/AlipayClass). Not the vendor's code. No payment service is reachable here: every payment
 * comes back unpaid, as if the user cancelled it ("6001").
 *
 * Tests alone may set paidForTest; no main code path sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付任务。payV2 同步返回结果，调用方须在后台线程调用。
 */
public class PayTask {
    /**
     * 测试专用开关：为 true 时支付成功（"9000"）。tests alone may set this.
     */
    public static boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    /**
     * 用签好名的订单串支付。返回 resultStatus、result、memo 三项：
     * 订单串为空时 "4000"（订单支付失败）；否则未付款 "6001"（用户中途取消），测试开关打开时 "9000"。
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "订单支付失败");
        } else if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
