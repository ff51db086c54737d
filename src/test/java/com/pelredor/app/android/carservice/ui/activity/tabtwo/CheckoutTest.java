package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.tabfour.AddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static com.pelredor.app.android.carservice.ui.activity.tabfour.OrdersTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Confirming an order (GoodsOrderConfirmActivity, as "buy now" and the cart start it): address,
 * coupon, message, submit, then the pay screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends BackendTestBase {
    private Intent asked;

    private static Activity confirm(int flag, String goodsId, String priceId, int number, String price) {
        return open(GoodsOrderConfirmActivity.class, "flag", flag, "goodsInfo", "[{\"goodsId\":\"" + goodsId
                + "\",\"goodsNum\":\"" + number + "\",\"priceId\":\"" + priceId + "\",\"goodsPrice\":\"" + price + "\"}]");
    }

    /** Starts the screen that the view asks a result of. */
    private Activity pick(Activity from, int viewId, Class<? extends Activity> screen) {
        from.findViewById(viewId).performClick();
        asked = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(screen, asked).setup().get();
    }

    /** Hands the picked screen's result back to the one that asked. */
    private void handBack(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void confirmsWithAnotherAddressAndCouponAndGoesToPay() {
        backend.table("userCoupons").add(JSON.parseObject("{\"userCouponsId\":\"3\",\"userId\":\"1\",\"couponsId\":\"2\",\"status\":\"1\"}"));
        Activity confirm = confirm(0, "101", "1011", 1, "299.00");
        waitShows(confirm, R.id.id_totalnumandprice, "共1件，总价269.00元");
        assertEquals("2张可用", text(confirm, R.id.id_couponcanusernum));
        assertEquals("王小明  13800000001", text(confirm, R.id.id_name));

        Activity coupons = pick(confirm, R.id.id_coupon_ll, CouponComfirmActivity.class);
        View smaller = row(rows(coupons, R.id.id_lv, 2), 1);
        assertTrue(texts(smaller).contains("满100减10"));
        smaller.performClick();
        handBack(confirm, coupons);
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
        assertEquals("289.00 5 滨江区 请周末送", order.getString("orderAmount") + " " + order.getString("orderStatus")
                + " " + order.getString("aname") + " " + order.getString("message"));
        assertEquals("2", backend.find("userCoupons", "userCouponsId", "1").getString("status"));
    }

    @Test
    public void fromTheCartRefusalShowsTheMessageAndTheOrderedLineLeavesTheCart() {
        Activity confirm = confirm(1, "106", "1061", 2, "45.00");
        waitShows(confirm, R.id.id_totalnumandprice, "共2件，总价90.00元");
        assertFalse(confirm.findViewById(R.id.id_couponcanusernum).isShown());

        JSONObject stock = backend.find("goods", "goodsId", "106").getJSONArray("prices").getJSONObject(0);
        stock.put("number", "1");
        click(confirm, R.id.id_confirm_tv);
        waitAnswered();
        waitToast("无骨雨刮器库存不足");
        assertNotNull(backend.find("shoppingCar", "carGoodsId", "2"));

        stock.put("number", "80");
        click(confirm, R.id.id_confirm_tv);
        waitForStarted(confirm, PayActivity.class);
        assertNull(backend.find("shoppingCar", "carGoodsId", "2"));
        assertNotNull(backend.find("shoppingCar", "carGoodsId", "1"));
    }
}
