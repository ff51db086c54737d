package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.tabfour.AddressActivity;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Confirming an order (GoodsOrderConfirmActivity, started as GoodsDetailActivity's "buy now" and
 * the cart's checkout start it): address, coupon, message, submit, then the pay screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends BackendTestBase {

    @Before
    public void logIn() {
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "USERID", "1");
    }

    private static Activity confirm(int flag, String goodsId, String priceId, int number, String price) {
        JSONObject line = new JSONObject();
        line.put("goodsId", goodsId);
        line.put("goodsNum", String.valueOf(number));
        line.put("priceId", priceId);
        line.put("goodsPrice", price);
        line.put("goodsName", "商品" + goodsId);
        Bundle extras = new Bundle();
        extras.putInt("flag", flag);
        extras.putString("goodsInfo", "[" + line + "]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsOrderConfirmActivity.class).putExtras(extras);
        return Robolectric.buildActivity(GoodsOrderConfirmActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity activity, int id, String text) {
        waitFor(text, () -> text.equals(text(activity, id)));
    }

    private Intent asked;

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

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void confirmsWithAnotherAddressAndCouponAndGoesToPay() {
        JSONObject second = JSON.parseObject("{\"userCouponsId\":\"3\",\"userId\":\"1\",\"couponsId\":\"2\",\"status\":\"1\"}");
        backend.table("userCoupons").add(second);
        Activity confirm = confirm(0, "101", "1011", 1, "299.00");
        waitText(confirm, R.id.id_totalnumandprice, "共1件，总价269.00元");
        assertEquals("2张可用", text(confirm, R.id.id_couponcanusernum));
        assertEquals("王小明  13800000001", text(confirm, R.id.id_name));

        Activity coupons = pick(confirm, R.id.id_coupon_ll, CouponComfirmActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.id_lv);
        waitFor("coupons", () -> list.getAdapter().getCount() == 2);
        View smaller = row(list, 1);
        assertTrue(texts(smaller).contains("满100减10"));
        smaller.performClick();
        handBack(confirm, coupons);
        assertEquals("共1件，总价289.00元", text(confirm, R.id.id_totalnumandprice));

        Activity addresses = pick(confirm, R.id.id_address_ll, AddressActivity.class);
        ListView rows = (ListView) addresses.findViewById(R.id.id_zlv);
        waitFor("addresses", () -> rows.getAdapter().getCount() == 2);
        ((View) row(rows, 1).findViewById(R.id.id_name).getParent()).performClick();
        handBack(confirm, addresses);
        assertEquals("浙江省 杭州市 滨江区 江南大道500号公司前台", text(confirm, R.id.id_address));

        ((EditText) confirm.findViewById(R.id.id_message_et)).setText("请周末送");
        confirm.findViewById(R.id.id_confirm_tv).performClick();
        Intent pay = waitForStarted(confirm, PayActivity.class);
        assertEquals(1, MyApplication.payType);
        assertEquals(289.0, pay.getExtras().getDouble("price"), 0.001);
        assertEquals(0, pay.getExtras().getInt("type"));
        JSONObject order = backend.find("orders", "orderId", pay.getExtras().getString("orderId"));
        assertEquals("289.00", order.getString("orderAmount"));
        assertEquals("5", order.getString("orderStatus"));
        assertEquals("滨江区", order.getString("aname"));
        assertEquals("请周末送", order.getString("message"));
        assertEquals("2", backend.find("userCoupons", "userCouponsId", "1").getString("status"));
        assertEquals("1", second.getString("status"));
        assertEquals(49, backend.find("goods", "goodsId", "101").getJSONArray("prices").getJSONObject(0).getIntValue("number"));
    }

    @Test
    public void fromTheCartRefusalShowsTheMessageAndTheOrderedLineLeavesTheCart() {
        Activity confirm = confirm(1, "106", "1061", 2, "45.00");
        waitText(confirm, R.id.id_totalnumandprice, "共2件，总价90.00元");
        assertFalse(confirm.findViewById(R.id.id_couponcanusernum).isShown());

        JSONObject stock = backend.find("goods", "goodsId", "106").getJSONArray("prices").getJSONObject(0);
        stock.put("number", "1");
        confirm.findViewById(R.id.id_confirm_tv).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("refusal", () -> !progress.isShowing());
        assertEquals("无骨雨刮器库存不足", ShadowToast.getTextOfLatestToast());
        assertNotNull(backend.find("shoppingCar", "carGoodsId", "2"));

        stock.put("number", "80");
        confirm.findViewById(R.id.id_confirm_tv).performClick();
        waitForStarted(confirm, PayActivity.class);
        assertNull(backend.find("shoppingCar", "carGoodsId", "2"));
        assertNotNull(backend.find("shoppingCar", "carGoodsId", "1"));
    }
}
