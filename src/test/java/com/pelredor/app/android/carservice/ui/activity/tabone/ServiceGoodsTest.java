/*
 * Drives the service-goods screens under Robolectric against the test backend: a category list
 * filtered through its title-bar popup, a goods detail and the screens it starts, and the confirm
 * screen that creates an order and hands off to the pay screen. Robolectric only records the
 * activities a screen starts, so each test starts the next screen itself from the intent the
 * previous one queued. Each test then checks the result on screen and in the backend's tables.
 * Login is just a saved user id, so it has to be set before any action the screens guard.
 * pickTechnician plays a whole start-for-result round trip between a screen and the technician
 * picker.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailCommendActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zrc.widget.ZrcListView;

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
public class ServiceGoodsTest extends ScreenTestBase {

    /**
     * Builds the intent the detail screen reads its goods id from; the ids used here are rows of
     * the backend's goods table.
     */
    private static Intent goods(String goodsId) {
        return new Intent().putExtra("goodsId", goodsId);
    }

    /** Picks the technician at the position on the picker that the screen opens, and hands it back. */
    private static void pickTechnician(Activity screen, int position, String name) {
        // Clicking the technician row queues a start-for-result, and the picker is then started by
        // hand from that queued intent.
        screen.findViewById(R.id.id_selecttechnician_ll).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        final ServiceGoodsTechnicianActivity picker = start(ServiceGoodsTechnicianActivity.class, pick);
        waitForText(picker, name);
        ListView list = (ListView) picker.findViewById(R.id.id_lv);
        // position counts data rows only; row() adds the header count, so position 0 is the first
        // technician.
        row(list, position).findViewById(R.id.id_ll).performClick();
        // Tapping a row finishes the picker; its result code and intent are then delivered back to
        // the calling screen, and that is what makes the chosen name appear there.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void browseServiceGoodsByCategoryAndOpenOne() {
        // Type 1 lists goods of that category set only, so the maintenance package, which is of
        // another type, must be absent.
        BeautyCleaningActivity list = start(BeautyCleaningActivity.class, new Intent().putExtra("type", 1));
        ListView goods = (ListView) list.findViewById(R.id.id_zlv);
        // The list loads asynchronously; once a row of this category is bound, the first page is
        // in.
        waitFor("美容清洗 goods", () -> rows(goods).contains("内饰深度清洁"));
        assertTrue(shown(list).contains("美容清洗"));
        String shown = rows(goods);
        assertTrue(shown, shown.contains("精致洗车") && shown.contains("￥35.00元") && !shown.contains("小保养"));

        list.findViewById(R.id.layout_titlebar_right_ll).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView cats = (ListView) popup.getContentView().findViewById(R.id.id_lv);
        // The popup's categories load through their own request, so all three are awaited before
        // one is clicked.
        waitFor("categories", () -> cats.getAdapter().getCount() == 3);
        // Choosing the first category closes the popup and reloads the goods list with that
        // filter.
        cats.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        // The header and footer views of the pull-to-refresh list are subtracted, so 1 means
        // exactly one goods row is left.
        waitFor("洗车 only", () -> goods.getAdapter().getCount() - goods.getHeaderViewsCount()
                - goods.getFooterViewsCount() == 1);
        row(goods, 0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The tapped row passes its goods id, 201 here, to the detail screen as an extra.
        assertEquals("201", next.getExtras().getString("goodsId"));

        ServiceGoodsDetailActivity detail = start(ServiceGoodsDetailActivity.class, next);
        waitForText(detail, "精致洗车");
        // Price, approval rate, judge count, latest judge, default technician and his store all
        // come from the single detail load.
        shown = shown(detail);
        assertTrue(shown, shown.contains("￥35.00") && shown.contains("100%") && shown.contains("1人评价")
                && shown.contains("洗车很快") && shown.contains("李师傅") && shown.contains("示例汽服上城店"));

        detail.findViewById(R.id.id_introduce_tv).performClick();
        Intent introduce = shadowOf(detail).getNextStartedActivity();
        assertEquals(ServiceGoodsDetailIntroduceActivity.class.getName(), introduce.getComponent().getClassName());
        assertTrue(introduce.getExtras().getString("goodsInfo").contains("泡沫精洗"));
        // shown once, with its base URL for relative links
        WebView page = (WebView) start(ServiceGoodsDetailIntroduceActivity.class, introduce).findViewById(R.id.id_wv);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("泡沫精洗"));
        // A null last loadData shows the HTML was not also loaded a second way through plain
        // loadData.
        assertNull(shadowOf(page).getLastLoadData());

        detail.findViewById(R.id.id_commend_ll).performClick();
        // The judges screen is started from the intent the judges row queued and has to list the
        // full judge text.
        waitForText(start(GoodsDetailCommendActivity.class, shadowOf(detail).getNextStartedActivity()), "洗车很快，价格实惠。");

        // Picks the second technician; the detail then shows that name in place of the default
        // one.
        pickTechnician(detail, 1, "刘师傅");
        waitForText(detail, "刘师傅");

        // Favouriting and adding to the cart need a user, so the id is saved only here, after
        // browsing has worked without it.
        login("1");
        detail.findViewById(R.id.id_collect_ll).performClick();
        waitForToast("收藏成功");
        // The favourite row for a service good is stored with type 2.
        assertEquals("2", backend.find("collects", "goodsId", "201").getString("type"));
        detail.findViewById(R.id.id_addcar_ll).performClick();
        waitForToast("加入购物车成功");
        assertEquals("2", backend.find("shoppingCar", "goodsId", "201").getString("goodsNumber"));
    }

    @Test
    public void aGoodsListFailingEndsItsSpinnerAndARefusedOneShowsNoGoods() {
        // A refresh with the network off must still clear the refreshing header. With the network
        // back, deleting category 1 makes the backend refuse the type-1 query, and the list then
        // shows its no-data view with no goods rows.
        BeautyCleaningActivity list = start(BeautyCleaningActivity.class, new Intent().putExtra("type", 1));
        ZrcListView goods = (ZrcListView) list.findViewById(R.id.id_zlv);
        waitFor("goods", () -> rows(goods).contains("精致洗车"));
        // networkOff hands back the prior network state, which networkOn restores before the
        // second refresh.
        NetworkInfo up = networkOff();
        goods.refresh();
        waitFor("the spinner ended", () -> !shown(list).contains("正在刷新"));

        networkOn(up);
        backend.table("goodsCats").remove(backend.find("goodsCats", "catId", "1"));
        goods.refresh();
        waitFor("no goods", () -> list.findViewById(R.id.id_nodata_ll).getVisibility() == View.VISIBLE);
        // Header and footer views are subtracted so that the zero counts goods rows only.
        assertEquals(0, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
    }

    @Test
    public void orderServiceGoodsUpToThePayScreen() {
        login("1");
        // Goods 204 is the maintenance package; its default technician is awaited so the buy click
        // carries him.
        ServiceGoodsDetailActivity detail = start(ServiceGoodsDetailActivity.class, goods("204"));
        waitForText(detail, "张师傅");
        // The buy button queues the confirm screen, which shows the package name, its total and
        // the technician carried over from the detail.
        detail.findViewById(R.id.id_buy_tv).performClick();
        ServiceGoodsDetailConfirmActivity confirm = start(ServiceGoodsDetailConfirmActivity.class,
                shadowOf(detail).getNextStartedActivity());
        String shown = shown(confirm);
        assertTrue(shown, shown.contains("小保养套餐") && shown.contains("总价399.00元") && shown.contains("张师傅"));
        ((EditText) confirm.findViewById(R.id.id_message)).setText("下午三点到店");
        // Confirming posts the order; the confirm screen finishes as the pay screen is started.
        confirm.findViewById(R.id.id_okconfirm).performClick();

        Intent pay = waitForStarted(confirm, PayActivity.class);
        assertTrue(confirm.isFinishing());
        // The order is looked up by the id handed to the pay screen and must hold type 1, status
        // 5, the amount and the typed message.
        JSONObject order = backend.find("orders", "orderId", pay.getExtras().getString("orderId"));
        assertEquals("1", order.getString("orderType"));
        assertEquals("5", order.getString("orderStatus"));
        assertEquals("399.00", order.getString("orderAmount"));
        assertEquals("下午三点到店", order.getString("message"));
        assertEquals(399.0, pay.getExtras().getDouble("price"), 0.001);
        assertEquals("小保养套餐（含机油机滤）", pay.getExtras().getString("goodsName"));
        // The pay extras and the static payType are set for this flow, and PayActivity must then
        // start without finishing itself.
        assertEquals(0, pay.getExtras().getInt("type"));
        assertEquals(7, MyApplication.payType);
        assertFalse(start(PayActivity.class, pay).isFinishing());
    }

    @Test
    public void orderFromTheCartNeedsATechnicianAndEmptiesTheCartRow() {
        login("1");
        // As the cart (TabThreeVirtualAdapter) sends it: no technician yet.
        Intent fromCart = new Intent().putExtra("flag", 1).putExtra("typeId", "3").putExtra("storeId", "2")
                .putExtra("goodsInfo", "[{\"goodsId\":\"201\",\"goodsPrice\":\"35.00\",\"goodsName\":\"精致洗车\"}]")
                .putExtra("technicianInfo", "{\"head\":\"\",\"nickName\":\"\",\"storeName\":\"\",\"week\":\"\",\"userId\":\"\"}");
        // The cart's intent carries flag 1, its goods as a JSON array and an empty technician, so
        // the confirm screen starts with no technician chosen.
        ServiceGoodsDetailConfirmActivity confirm = start(ServiceGoodsDetailConfirmActivity.class, fromCart);
        assertTrue(shown(confirm).contains("请选择技师"));
        // Confirming without a technician only toasts; no activity is started.
        confirm.findViewById(R.id.id_okconfirm).performClick();
        assertEquals("请选择技师", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // Once the first technician is picked, the order stores his id, 3. The cart row of the
        // ordered goods is removed, while the other cart row, goods 101, stays.
        pickTechnician(confirm, 0, "李师傅");
        assertTrue(shown(confirm).contains("李师傅"));
        confirm.findViewById(R.id.id_okconfirm).performClick();
        Intent pay = waitForStarted(confirm, PayActivity.class);
        assertEquals("3", backend.find("orders", "orderId", pay.getExtras().getString("orderId")).getString("storeTechId"));
        assertNull(backend.find("shoppingCar", "goodsId", "201"));
        assertNotNull(backend.find("shoppingCar", "goodsId", "101"));
    }

    @Test
    public void refusalsShowTheBackendsMessage() {
        // Before login the favourite tap is refused with a login prompt. After login the first tap
        // succeeds, and the second gets the backend's duplicate message, so a single favourite row
        // remains.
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

        // The backend refuses goods 101 on this screen, so an error dialog shows its message, and
        // the dialog's ok button finishes the screen.
        ServiceGoodsDetailActivity unknown = start(ServiceGoodsDetailActivity.class, goods("101"));
        waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("商品不存在"));
        ok();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void aDetailThatFailedToLoadOpensNoSection() {
        // With the backend stopped the detail load fails; once the progress dialog is gone, none
        // of introduction, judges or technician picker may start a screen, since none has data to
        // pass.
        backend.stop();
        ServiceGoodsDetailActivity detail = start(ServiceGoodsDetailActivity.class, goods("201"));
        waitFor("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.id_introduce_tv).performClick();
        detail.findViewById(R.id.id_commend_ll).performClick();
        detail.findViewById(R.id.id_selecttechnician_ll).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
