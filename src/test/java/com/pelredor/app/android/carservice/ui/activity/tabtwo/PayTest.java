package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianAreaActivity;
import com.pelredor.app.android.carservice.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.pelredor.app.android.carservice.ui.activity.tabfour.OrdersTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Paying an order or a booking (PayActivity, with the extras and payType its callers set) by
 * Alipay or WeChat through the signing paths and the pay stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends BackendTestBase {

    @Before
    public void unpaidBooking() {
        backend.table("reserves").add(JSON.parseObject("{\"reserveId\":\"9\",\"userId\":\"1\",\"techId\":\"2\","
                + "\"status\":\"1\",\"orderAmount\":\"120.00\",\"actualAmount\":\"120.00\"}"));
    }

    /** The pay screen as its callers start it: payType set, then orderId, price, goodsName, type. */
    private static Activity pay(int payType, String orderId, double price, int type) {
        MyApplication.payType = payType;
        return open(PayActivity.class, "orderId", orderId, "price", price, "goodsName", "车载香水", "type", type);
    }

    /** WeChat answers by opening the app's WXPayEntryActivity, which hands the answer on. */
    private static void weixinAnswers(Activity pay) {
        Intent answer = waitForStarted(pay, WXPayEntryActivity.class);
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void unpaidGoodsAndBookingSaySoAndLeave() {
        Activity goods = pay(1, "20240501100001", 59.0, 0);
        click(goods, R.id.id_alipay);
        waitFor("alipay answer", goods::isFinishing);
        waitToast("支付失败");
        assertEquals(0, MyApplication.payType);

        Activity booking = pay(5, "9", 120.0, 1);
        click(booking, R.id.id_wxpay);
        weixinAnswers(booking);
        assertTrue(booking.isFinishing());
        waitToast("支付失败");
    }

    @Test
    public void paidGoesWherePayTypeLeads() {
        PayTask.paidForTest = true;
        WXAPIFactory.paidForTest = true;
        try {
            Activity goods = pay(1, "20240501100001", 59.0, 0);
            click(goods, R.id.id_alipay);
            waitToast("支付成功");
            answerYes();
            waitForStarted(goods, TechnicianAreaActivity.class);
            assertTrue(goods.isFinishing());
            assertEquals(0, MyApplication.payType);

            Activity booking = pay(4, "9", 120.0, 1);
            click(booking, R.id.id_wxpay);
            weixinAnswers(booking);
            waitToast("支付成功");
            assertTrue(booking.isFinishing());
            assertEquals(0, MyApplication.payType);
        } finally {
            PayTask.paidForTest = false;
            WXAPIFactory.paidForTest = false;
        }
    }
}
