/*
 * Robolectric tests drive the cart and the favourites list by clicking views, then check both the
 * screen text and the rows of the test backend's tables. The cart is tested both as the third
 * bottom-bar tab of TabActivity and as ShoppingCarActivity on its own. Most tests first log user 1
 * in through MallTest.login, which writes the user into shared preferences; one test starts logged
 * out to see the login prompt. Rows are reached through real, which takes a laid-out child of the
 * real-goods list, and held, which reads a view out of that row's holder by reflection. Screen
 * updates follow backend requests, so each action is followed by a waitFor on a condition before
 * assertions read state.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyCollectActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.ServiceGoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabthree.ShoppingCarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsOrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import zrc.widget.ZrcListView;

import static com.pelredor.app.android.carservice.ui.activity.MallTest.held;
import static com.pelredor.app.android.carservice.ui.activity.MallTest.login;
import static com.pelredor.app.android.carservice.ui.activity.MallTest.rows;
import static com.pelredor.app.android.carservice.ui.activity.MallTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cart and the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class CartAndCollectTest extends BackendTestBase {

    /**
     * Reads the quantity the backend stores for one cart row as a string, so a blanked value
     * compares like any other. In these tests carGoodsId 1 is the dash cam row and 2 is the wipers
     * row.
     */
    private String number(String carGoodsId) {
        return backend.find("shoppingCar", "carGoodsId", carGoodsId).getString("goodsNumber");
    }

    /** Real-goods row of the cart: 0 the dash cam (1 piece, ￥399.00), 1 the wipers (2, ￥45.00). */
    private static android.view.View real(Activity a, int row) {
        // getChildAt indexes the children currently laid out, so row matches the data row only
        // while the list shows from its first row.
        return ((ViewGroup) a.findViewById(R.id.id_real_clv)).getChildAt(row);
    }

    /**
     * Opens the cart as bottom-bar child 2 and walks the whole flow: checking rows, plus, minus
     * and a typed quantity, checkout, and deleting the checked rows. With all checked the total is
     * 399 + 2 × 45 = 489, which has no share of the ￥35.00 wash. Unchecking the dash cam leaves 2
     * × 45 = 90. Once the dash cam is set to 4 and checked again the total is 4 × 399 = 1596, and
     * the one-line order shows that only the dash cam is checked then.
     */
    @Test
    public void cartTabChecksCountsDeletesAndChecksOut() throws Exception {
        login();
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewGroup) tab.findViewById(R.id.id_tab_bottomnavigationbar)).getChildAt(2).performClick();
        waitFor("cart", () -> shown(tab, R.id.id_real_clv).contains("无骨雨刮器")
                && shown(tab, R.id.id_virtual_clv).contains("精致洗车\n￥35.00"));
        tab.findViewById(R.id.id_allchecked).performClick();
        assertEquals("总计：489.0", shown(tab, R.id.id_totalprice).trim());
        held(real(tab, 0), "id_cb_ll").performClick();
        assertEquals("总计：90.0", shown(tab, R.id.id_totalprice).trim());

        held(real(tab, 1), "id_add").performClick();
        // The quantity sits on its own line of the list text, so "\n3\n" matches the counter and
        // not the digit in a price such as ￥35.00. Both the backend and the screen must reach 3
        // for carGoodsId 2.
        waitFor("plus", () -> "3".equals(number("2")) && shown(tab, R.id.id_real_clv).contains("\n3\n"));
        held(real(tab, 1), "id_sub").performClick();
        // Minus brings carGoodsId 2 back from 3 to 2, and the screen check waits for the 3 to go.
        waitFor("minus", () -> "2".equals(number("2")) && !shown(tab, R.id.id_real_clv).contains("\n3\n"));
        // Tapping the number opens a dialog with its own id_goodsnum edit box. Setting 4 and
        // confirming with id_ok writes 4 to carGoodsId 1.
        held(real(tab, 0), "id_goodsnum").performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.id_goodsnum)).setText("4");
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        waitFor("typed number", () -> "4".equals(number("1")) && shown(tab, R.id.id_real_clv).contains("\n4\n"));

        held(real(tab, 0), "id_cb_ll").performClick();
        assertEquals("总计：1596.0", shown(tab, R.id.id_totalprice).trim());
        // Checkout starts GoodsOrderConfirmActivity with flag 1, while buying from the goods page
        // passes 0. goodsInfo is a JSON array with one entry per checked line.
        tab.findViewById(R.id.id_topay).performClick();
        Intent order = waitForStarted(tab, GoodsOrderConfirmActivity.class);
        assertEquals(1, order.getIntExtra("flag", -1));
        JSONArray lines = JSON.parseArray(order.getStringExtra("goodsInfo"));
        assertEquals(1, lines.size());
        assertEquals("101", lines.getJSONObject(0).getString("goodsId"));
        assertEquals("4", lines.getJSONObject(0).getString("goodsNum"));

        ViewGroup virtual = tab.findViewById(R.id.id_virtual_clv);
        // Checks the wash in the virtual list as well. The delete confirmed in the next dialog
        // then removes both the checked dash cam and the wash.
        held(virtual.getChildAt(0), "id_cb_ll").performClick();
        tab.findViewById(R.id.id_delete_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        // The scroll view's text equals the real list's text once nothing else inside it shows any
        // text, so the virtual list is empty. Only the wipers row is left in the backend.
        waitFor("deleted", () -> shown(tab, R.id.id_scrollview).equals(shown(tab, R.id.id_real_clv)));
        assertTrue(shown(tab, R.id.id_scrollview).startsWith("无骨雨刮器"));
        assertEquals(1, backend.all("shoppingCar").size());
    }

    /**
     * With the backend stopped, the plus tap must show its progress dialog at once and close it
     * again when the request fails.
     */
    @Test
    public void aFailedCartChangeClosesItsProgressDialog() throws Exception {
        login();
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewGroup) tab.findViewById(R.id.id_tab_bottomnavigationbar)).getChildAt(2).performClick();
        waitFor("cart", () -> shown(tab, R.id.id_real_clv).contains("无骨雨刮器"));
        backend.stop();
        held(real(tab, 1), "id_add").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRowWithoutANumberCountsFromTheOneItShows() throws Exception {
        login();
        // Blanks the stored quantity of the dash cam row while the row still shows 1. Minus
        // followed by plus must leave 1 in the backend.
        backend.find("shoppingCar", "carGoodsId", "1").put("goodsNumber", "");
        ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        waitFor("cart", () -> shown(cart, R.id.id_real_clv).contains("行车记录仪"));
        held(real(cart, 0), "id_sub").performClick();
        held(real(cart, 0), "id_add").performClick();
        waitFor("plus", () -> "1".equals(number("1")));
    }

    @Test
    public void cartPageAsksToLogInShowsStockRefusalsAndEmptiesFully() throws Exception {
        ActivityController<ShoppingCarActivity> controller = Robolectric.buildActivity(ShoppingCarActivity.class).setup();
        ShoppingCarActivity cart = controller.get();
        // Logged out, the no-data area carries the login prompt, and tapping it opens
        // LoginActivity.
        assertTrue(shown(cart, R.id.id_nodata_ll).contains("暂未登录，点击登录"));
        cart.findViewById(R.id.id_nodata_ll).performClick();
        waitForStarted(cart, LoginActivity.class);

        login();
        // Pausing and resuming makes the screen load the cart now that user 1 is logged in.
        controller.pause().resume();
        waitFor("cart", () -> shown(cart, R.id.id_real_clv).contains("行车记录仪"));
        held(real(cart, 0), "id_goodsnum").performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.id_goodsnum)).setText("31");
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        waitForToast("库存不足，仅剩30件");
        assertEquals("1", number("1"));

        // Check-all covers the real rows and the virtual row is checked by its own tap. After the
        // delete every cart row is gone from the backend, and the bottom bar shows no text.
        cart.findViewById(R.id.id_allchecked).performClick();
        held(((ViewGroup) cart.findViewById(R.id.id_virtual_clv)).getChildAt(0), "id_cb_ll").performClick();
        cart.findViewById(R.id.id_delete_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        waitFor("empty cart", () -> shown(cart, R.id.id_nodata_ll).contains("暂无商品"));
        assertTrue(backend.all("shoppingCar").isEmpty());
        assertTrue(shown(cart, R.id.id_bottom_ll).isEmpty());
    }

    @Test
    public void favouritesOpenGoodsOrServiceGoodsAndLongPressRemovesOne() {
        login();
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        AbsListView list = collect.findViewById(R.id.id_zlv);
        // Favourites load with the service goods LED大灯升级 before the dash cam. Row 0 opens the
        // service page for goods 206, and row 1 opens the goods page for 101.
        waitFor("favourites", () -> shown(collect, R.id.id_zlv).contains("行车记录仪 高清夜视版"));
        assertTrue(shown(collect, R.id.id_zlv).indexOf("LED大灯升级") < shown(collect, R.id.id_zlv).indexOf("行车记录仪"));
        tapRow(list, 0);
        assertEquals("206", waitForStarted(collect, ServiceGoodsDetailActivity.class).getStringExtra("goodsId"));
        tapRow(list, 1);
        assertEquals("101", waitForStarted(collect, GoodsDetailActivity.class).getStringExtra("goodsId"));

        // Child 2 is the dash cam row, because the children start with the list's header, which
        // tapRow also counts. Confirming the dialog removes favourite collId 1.
        list.getChildAt(2).performLongClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否取消收藏？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        waitForToast("已取消收藏");
        waitFor("removed", () -> !shown(collect, R.id.id_zlv).contains("行车记录仪"));
        assertNull(backend.find("collects", "collId", "1"));
    }

    @Test
    public void favouritesPageByTen() {
        ZrcListView list = firstPageOfTwelve();
        // Selecting row 10 scrolls past the first page, which loads the second. 12 rows means the
        // two seeded favourites plus the ten added.
        list.setSelection(10);
        waitFor("second page", () -> rows(list) == 12);
    }

    @Test
    public void withoutNetworkLoadsEndTheirSpinnersAndARefusedRefreshShowsNoData() {
        ZrcListView list = firstPageOfTwelve();
        // offlineLoadsEnd comes from BackendTestBase. After it, user 1 is removed from the users
        // table, so a refresh is refused and the no-data view shows.
        offlineLoadsEnd(list);
        backend.table("users").remove(backend.find("users", "userId", "1"));
        list.refresh();
        waitFor("no data", () -> list.getRootView().findViewById(R.id.id_nodata_ll).isShown());
    }

    /** Ten more favourites besides the two seeded ones, and the screen showing the first ten. */
    private ZrcListView firstPageOfTwelve() {
        login();
        // goodsId cycles as 102 + i % 7, so i = 8 gives 103 and several favourites share goods.
        // type 1 is the value the goods page stores when collecting plain goods.
        for (int i = 0; i < 10; i++) {
            JSONObject row = new JSONObject();
            row.put("collId", String.valueOf(10 + i));
            row.put("userId", "1");
            row.put("goodsId", String.valueOf(102 + i % 7));
            row.put("type", "1");
            backend.table("collects").add(row);
        }
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ZrcListView list = collect.findViewById(R.id.id_zlv);
        // Ten rows out of twelve shows that the list loads pages of ten.
        waitFor("first page", () -> rows(list) == 10);
        return list;
    }
}
