package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailCommendActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Service goods: the list by category, the detail with its introduction, judges and technician
 * picker, favourites and the cart; ordering one up to the pay screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceGoodsTest extends BackendTestBase {

    private static void login(String userId) {
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "USERID", userId);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent goods(String goodsId) {
        Bundle extras = new Bundle();
        extras.putString("goodsId", goodsId);
        return new Intent().putExtras(extras);
    }

    /** Waits until the screen shows the text. */
    private static void waitForText(final Activity activity, final String text) {
        waitFor(text, new Condition() {
            public boolean holds() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** The row view at the list position, as the list binds it. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static void waitForToast(final String text) {
        waitFor("toast " + text, new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Picks the technician at the position on the picker that the screen opens, and hands it back. */
    private static void pickTechnician(Activity screen, int position, String name) {
        screen.findViewById(R.id.id_selecttechnician_ll).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        final ServiceGoodsTechnicianActivity picker = start(ServiceGoodsTechnicianActivity.class, pick);
        waitForText(picker, name);
        ListView list = (ListView) picker.findViewById(R.id.id_lv);
        row(list, position).findViewById(R.id.id_ll).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void browseServiceGoodsByCategoryAndOpenOne() {
        Bundle extras = new Bundle();
        extras.putInt("type", 1);
        BeautyCleaningActivity list = start(BeautyCleaningActivity.class, new Intent().putExtras(extras));
        waitForText(list, "内饰深度清洁");
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("美容清洗") && shown.contains("精致洗车") && !shown.contains("小保养"));

        list.findViewById(R.id.layout_titlebar_right_ll).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView cats = (ListView) popup.getContentView().findViewById(R.id.id_lv);
        waitFor("categories", () -> cats.getAdapter().getCount() == 3);
        cats.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        ListView goods = (ListView) list.findViewById(R.id.id_zlv);
        waitFor("洗车 only", () -> goods.getAdapter().getCount() - goods.getHeaderViewsCount()
                - goods.getFooterViewsCount() == 1);
        row(goods, 0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("201", next.getExtras().getString("goodsId"));

        ServiceGoodsDetailActivity detail = start(ServiceGoodsDetailActivity.class, next);
        waitForText(detail, "精致洗车");
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("￥35.00") && shown.contains("100%") && shown.contains("1人评价")
                && shown.contains("洗车很快") && shown.contains("李师傅") && shown.contains("示例汽服上城店"));

        detail.findViewById(R.id.id_introduce_tv).performClick();
        Intent introduce = shadowOf(detail).getNextStartedActivity();
        assertEquals(ServiceGoodsDetailIntroduceActivity.class.getName(), introduce.getComponent().getClassName());
        assertTrue(introduce.getExtras().getString("goodsInfo").contains("泡沫精洗"));

        detail.findViewById(R.id.id_commend_ll).performClick();
        waitForText(start(GoodsDetailCommendActivity.class, shadowOf(detail).getNextStartedActivity()), "洗车很快，价格实惠。");

        pickTechnician(detail, 1, "刘师傅");
        waitForText(detail, "刘师傅");

        login("1");
        detail.findViewById(R.id.id_collect_ll).performClick();
        waitForToast("收藏成功");
        assertEquals("2", backend.find("collects", "goodsId", "201").getString("type"));
        detail.findViewById(R.id.id_addcar_ll).performClick();
        waitForToast("加入购物车成功");
        assertEquals("2", backend.find("shoppingCar", "goodsId", "201").getString("goodsNumber"));
    }

    @Test
    public void orderServiceGoodsUpToThePayScreen() {
        login("1");
        ServiceGoodsDetailActivity detail = start(ServiceGoodsDetailActivity.class, goods("204"));
        waitForText(detail, "张师傅");
        detail.findViewById(R.id.id_buy_tv).performClick();
        ServiceGoodsDetailConfirmActivity confirm = start(ServiceGoodsDetailConfirmActivity.class,
                shadowOf(detail).getNextStartedActivity());
        String shown = texts(confirm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("小保养套餐") && shown.contains("总价399.00元") && shown.contains("张师傅"));
        ((android.widget.EditText) confirm.findViewById(R.id.id_message)).setText("下午三点到店");
        confirm.findViewById(R.id.id_okconfirm).performClick();

        Intent pay = waitForStarted(confirm, PayActivity.class);
        assertTrue(confirm.isFinishing());
        JSONObject order = backend.find("orders", "orderId", pay.getExtras().getString("orderId"));
        assertEquals("1", order.getString("orderType"));
        assertEquals("5", order.getString("orderStatus"));
        assertEquals("399.00", order.getString("orderAmount"));
        assertEquals("下午三点到店", order.getString("message"));
        assertEquals(399.0, pay.getExtras().getDouble("price"), 0.001);
        assertEquals("小保养套餐（含机油机滤）", pay.getExtras().getString("goodsName"));
        assertEquals(0, pay.getExtras().getInt("type"));
        assertEquals(7, MyApplication.payType);
        assertFalse(start(PayActivity.class, pay).isFinishing());
    }

    @Test
    public void orderFromTheCartNeedsATechnicianAndEmptiesTheCartRow() {
        login("1");
        Bundle extras = new Bundle();
        extras.putInt("flag", 1);
        extras.putString("typeId", "3");
        extras.putString("storeId", "2");
        extras.putString("goodsInfo", "[{\"goodsId\":\"201\",\"goodsPrice\":\"35.00\",\"goodsName\":\"精致洗车\"}]");
        extras.putString("technicianInfo", "{\"head\":\"\",\"nickName\":\"\",\"storeName\":\"\",\"week\":\"\",\"userId\":\"\"}");
        ServiceGoodsDetailConfirmActivity confirm = start(ServiceGoodsDetailConfirmActivity.class, new Intent().putExtras(extras));
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("请选择技师"));
        confirm.findViewById(R.id.id_okconfirm).performClick();
        assertEquals("请选择技师", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        pickTechnician(confirm, 0, "李师傅");
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("李师傅"));
        confirm.findViewById(R.id.id_okconfirm).performClick();
        Intent pay = waitForStarted(confirm, PayActivity.class);
        assertEquals("3", backend.find("orders", "orderId", pay.getExtras().getString("orderId")).getString("storeTechId"));
        assertNull(backend.find("shoppingCar", "goodsId", "201"));
        assertNotNull(backend.find("shoppingCar", "goodsId", "101"));
    }

    @Test
    public void refusalsShowTheBackendsMessage() {
        ServiceGoodsDetailActivity detail = start(ServiceGoodsDetailActivity.class, goods("201"));
        waitForText(detail, "精致洗车");
        detail.findViewById(R.id.id_collect_ll).performClick();
        waitForToast("请先登录");
        login("1");
        detail.findViewById(R.id.id_collect_ll).performClick();
        waitForToast("收藏成功");
        detail.findViewById(R.id.id_collect_ll).performClick();
        waitForToast("您已收藏过该商品");
        assertEquals(1, backend.rows("collects", "goodsId", "201").size());

        ServiceGoodsDetailActivity unknown = start(ServiceGoodsDetailActivity.class, goods("101"));
        waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("商品不存在"));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        assertTrue(unknown.isFinishing());
    }
}
