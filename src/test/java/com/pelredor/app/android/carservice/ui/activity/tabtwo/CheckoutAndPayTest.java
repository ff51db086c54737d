/*
 * Tests the order confirmation screen and the pay screen against the test backend. confirm opens
 * GoodsOrderConfirmActivity with a one-line goodsInfo JSON; pick and handBack run a sub-screen for
 * a result and return it, sharing the asked field, so handBack must follow the pick it answers.
 * pay sets MyApplication.payType and opens PayActivity, and weixinAnswers runs the
 * WXPayEntryActivity that WeChat starts. Static flags on PayTask and WXAPIFactory switch between
 * the unpaid and paid outcomes, and the @Before method adds an unpaid booking, reserve 9, for the
 * booking payments.
 */
package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.tabfour.AddressActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianAreaActivity;
import com.pelredor.app.android.carservice.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static com.pelredor.app.android.carservice.ui.activity.tabfour.OrdersTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Confirming an order (GoodsOrderConfirmActivity, as "buy now" and the cart start it): address,
 * coupon, message, submit; then paying an order or a booking (PayActivity, with the extras and
 * payType its callers set) by Alipay or WeChat through the signing paths and the pay stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutAndPayTest extends BackendTestBase {
    /**
     * The intent of the latest pick; receiveResult needs this same request to deliver the result.
     */
    private Intent asked;

    /**
     * Builds goodsInfo as a JSON array with one line whose goodsId, goodsNum, priceId and
     * goodsPrice are all strings; flag 1 is the cart entry used in the second test.
     */
    private static Activity confirm(int flag, String goodsId, String priceId, int number, String price) {
        return open(GoodsOrderConfirmActivity.class, "flag", flag, "goodsInfo", "[{\"goodsId\":\"" + goodsId
                + "\",\"goodsNum\":\"" + number + "\",\"priceId\":\"" + priceId + "\",\"goodsPrice\":\"" + price + "\"}]");
    }

    /** Starts the screen that the view asks a result of. */
    private Activity pick(Activity from, int viewId, Class<? extends Activity> screen) {
        // The click must start the screen for a result; the assertion checks that it was the
        // expected screen.
        from.findViewById(viewId).performClick();
        asked = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(screen, asked).setup().get();
    }

    /** Hands the picked screen's result back to the one that asked. */
    private void handBack(Activity to, Activity from) {
        // The picked screen must already have finished with its result before it is handed back.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Confirms goods 101 at 299.00 with a different coupon and address and a message, then checks
     * the order and coupon rows that submitting writes.
     */
    @Test
    public void confirmsWithAnotherAddressAndCouponAndGoesToPay() {
        // With this extra user coupon, two coupons are reported usable.
        backend.table("userCoupons").add(JSON.parseObject("{\"userCouponsId\":\"3\",\"userId\":\"1\",\"couponsId\":\"2\",\"status\":\"1\"}"));
        Activity confirm = confirm(0, "101", "1011", 1, "299.00");
        // The initial total, 269.00, is 299.00 less the 30.00 taken off by the coupon chosen at
        // first.
        waitShows(confirm, R.id.id_totalnumandprice, "共1件，总价269.00元");
        assertEquals("2张可用", text(confirm, R.id.id_couponcanusernum));
        assertEquals("王小明  13800000001", text(confirm, R.id.id_name));

        Activity coupons = pick(confirm, R.id.id_coupon_ll, CouponComfirmActivity.class);
        View smaller = row(rows(coupons, R.id.id_lv, 2), 1);
        assertTrue(texts(smaller).contains("满100减10"));
        smaller.performClick();
        handBack(confirm, coupons);
        // Switching to the 满100减10 coupon makes the total 299.00 - 10.00 = 289.00.
        assertEquals("共1件，总价289.00元", text(confirm, R.id.id_totalnumandprice));

        Activity addresses = pick(confirm, R.id.id_address_ll, AddressActivity.class);
        ((View) row(rows(addresses, R.id.id_zlv, 2), 1).findViewById(R.id.id_name).getParent()).performClick();
        handBack(confirm, addresses);
        assertEquals("浙江省 杭州市 滨江区 江南大道500号公司前台", text(confirm, R.id.id_address));

        type(confirm, R.id.id_message_et, "请周末送");
        click(confirm, R.id.id_confirm_tv);
        Intent pay = waitForStarted(confirm, PayActivity.class);
        assertEquals(1, MyApplication.payType);
        assertEquals(289.0, pay.getExtras().getDouble("price"), 0.001);
        JSONObject order = backend.find("orders", "orderId", pay.getExtras().getString("orderId"));
        // The order stores 289.00, status 5, the chosen address district and the message.
        assertEquals("289.00 5 滨江区 请周末送", order.getString("orderAmount") + " " + order.getString("orderStatus")
                + " " + order.getString("aname") + " " + order.getString("message"));
        // User coupon 1 ends with status 2.
        assertEquals("2", backend.find("userCoupons", "userCouponsId", "1").getString("status"));
    }

    /**
     * From the cart, a stock shortage toasts the goods' name and keeps the cart line; with enough
     * stock the ordered line leaves the cart and the other line stays.
     */
    @Test
    public void fromTheCartRefusalShowsTheMessageAndTheOrderedLineLeavesTheCart() {
        Activity confirm = confirm(1, "106", "1061", 2, "45.00");
        waitShows(confirm, R.id.id_totalnumandprice, "共2件，总价90.00元");
        assertFalse(confirm.findViewById(R.id.id_couponcanusernum).isShown());

        JSONObject stock = backend.find("goods", "goodsId", "106").getJSONArray("prices").getJSONObject(0);
        // Stock 1 is below the 2 ordered, so the submit is refused.
        stock.put("number", "1");
        click(confirm, R.id.id_confirm_tv);
        waitAnswered();
        waitForToast("无骨雨刮器库存不足");
        assertNotNull(backend.find("shoppingCar", "carGoodsId", "2"));

        stock.put("number", "80");
        click(confirm, R.id.id_confirm_tv);
        waitForStarted(confirm, PayActivity.class);
        assertNull(backend.find("shoppingCar", "carGoodsId", "2"));
        assertNotNull(backend.find("shoppingCar", "carGoodsId", "1"));
    }

    @Before
    public void unpaidBooking() {
        // Reserve 9 is unpaid (status 1) at 120.00 and is the order paid by the booking payments
        // below.
        backend.table("reserves").add(JSON.parseObject("{\"reserveId\":\"9\",\"userId\":\"1\",\"techId\":\"2\","
                + "\"status\":\"1\",\"orderAmount\":\"120.00\",\"actualAmount\":\"120.00\"}"));
    }

    /** The pay screen as its callers start it: payType set, then orderId, price, goodsName, type. */
    private static Activity pay(int payType, String orderId, double price, int type) {
        // payType must be set before the screen opens, as its callers do.
        MyApplication.payType = payType;
        return open(PayActivity.class, "orderId", orderId, "price", price, "goodsName", "车载香水", "type", type);
    }

    /** WeChat answers by opening the app's WXPayEntryActivity, which hands the answer on. */
    private static void weixinAnswers(Activity pay) {
        // The pay screen must have started WXPayEntryActivity; that activity finishes as soon as
        // it has passed the answer on.
        Intent answer = waitForStarted(pay, WXPayEntryActivity.class);
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
    }

    /**
     * Without the paid flags, both the Alipay goods payment and the WeChat booking payment toast
     * 支付失败 and close the pay screen.
     */
    @Test
    public void unpaidGoodsAndBookingSaySoAndLeave() {
        Activity goods = pay(1, "20240501100001", 59.0, 0);
        click(goods, R.id.id_alipay);
        waitFor("alipay answer", goods::isFinishing);
        waitForToast("支付失败");
        // A failed payment resets payType to 0.
        assertEquals(0, MyApplication.payType);

        // Clears earlier toasts so the next wait can be met only by the booking's toast.
        ShadowToast.reset();
        Activity booking = pay(5, "9", 120.0, 1);
        click(booking, R.id.id_wxpay);
        weixinAnswers(booking);
        assertTrue(booking.isFinishing());
        waitForToast("支付失败");
    }

    /**
     * With both paid flags set, each payment toasts 支付成功 and resets payType; the finally block
     * clears the static flags so later tests see unpaid answers.
     */
    @Test
    public void paidGoesWherePayTypeLeads() {
        PayTask.paidForTest = true;
        WXAPIFactory.paidForTest = true;
        try {
            Activity goods = pay(1, "20240501100001", 59.0, 0);
            click(goods, R.id.id_alipay);
            waitForToast("支付成功");
            // After a paid goods order (payType 1), answering yes goes on to
            // TechnicianAreaActivity.
            answerYes();
            waitForStarted(goods, TechnicianAreaActivity.class);
            assertTrue(goods.isFinishing());
            assertEquals(0, MyApplication.payType);

            ShadowToast.reset();
            Activity booking = pay(4, "9", 120.0, 1);
            click(booking, R.id.id_wxpay);
            weixinAnswers(booking);
            waitForToast("支付成功");
            assertTrue(booking.isFinishing());
            assertEquals(0, MyApplication.payType);
        } finally {
            PayTask.paidForTest = false;
            WXAPIFactory.paidForTest = false;
        }
    }
}
