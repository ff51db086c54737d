/*
 * Robolectric tests of the points features against the test backend. They cover the points goods
 * list, a goods detail with its countdown, and the redemption confirm screen with address choice.
 * They also cover the user's points history, filtered by income or expense, and the user's points
 * orders with confirm-receipt, redeem-again and delete. Screens are driven by clicking views and
 * by starting each next screen from the intent the previous one recorded, then checked by shown
 * text, toasts, dialogs and backend tables. Other tests stop the backend, turn the network off or
 * remove the user, and expect spinners to end or lists to empty. Two tests call an adapter's
 * getView with a recycled row to check that nothing of the earlier row stays.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.AddressBean;
import com.pelredor.app.android.carservice.bean.MyPointRedemptionBean;
import com.pelredor.app.android.carservice.ui.activity.LoginActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.AddressActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyPointRedemptionActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyPointRedemptionDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyScoreActivity;
import com.pelredor.app.android.carservice.ui.adapter.MyPointRedemptionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points: redeeming points goods, the points history, and one's points orders.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends ScreenTestBase {

    /** The first child of the list's row at the position. */
    private static View rowPart(ListView list, int position) {
        return ((ViewGroup) row(list, position)).getChildAt(0);
    }

    /**
     * Detail and confirm screens take the goods to show from the scoreGoodsId extra.
     */
    private static Intent goods(String scoreGoodsId) {
        return new Intent().putExtra("scoreGoodsId", scoreGoodsId);
    }

    @Test
    public void redeemPointsGoodsToAnotherAddress() {
        login("1");
        PointsRedemptionActivity mall = start(PointsRedemptionActivity.class, new Intent());
        ListView goods = (ListView) mall.findViewById(R.id.id_zlv);
        waitFor("points goods", () -> rows(goods).contains("便携充气泵"));
        // User 1 starts with 1200 points. This redemption costs 500, which leaves 700 at the end.
        assertTrue(shown(mall).contains("当前可用积分：1200"));
        rowPart(goods, 0).performClick();

        // Robolectric records a started activity but does not launch it, so the detail screen is
        // built from the intent the mall recorded.
        PointsRedemptionDetailActivity detail = start(PointsRedemptionDetailActivity.class,
                shadowOf(mall).getNextStartedActivity());
        waitForText(detail, "车载手机支架");
        String shown = shown(detail);
        assertTrue(shown, shown.contains("500积分") && shown.contains("￥39.00") && shown.contains("剩余时间"));
        // the goods info is shown once, with its base URL for relative links
        WebView info = (WebView) detail.findViewById(R.id.id_introduce);
        // The HTML must go through loadDataWithBaseURL and never through loadData.
        assertNotNull(shadowOf(info).getLastLoadDataWithBaseURL());
        assertNull(shadowOf(info).getLastLoadData());
        detail.findViewById(R.id.id_redemption).performClick();

        PointRedemptionConfirmActivity confirm = start(PointRedemptionConfirmActivity.class,
                shadowOf(detail).getNextStartedActivity());
        waitForText(confirm, "文三路200号3幢501室");
        assertTrue(shown(confirm).contains("本次兑换将消耗500积分"));
        // Tapping the address row must start AddressActivity for a result, with the int extra type
        // set to 1.
        confirm.findViewById(R.id.id_address_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("type", 0));
        AddressBean other = JSON.parseObject("{\"addressId\":\"2\",\"name\":\"王小明\",\"phone\":\"13800000001\","
                + "\"pname\":\"浙江省\",\"cname\":\"杭州市\",\"aname\":\"滨江区\",\"address\":\"江南大道500号公司前台\"}", AddressBean.class);
        // The confirm screen accepts result code 100 with an addressBean extra, and must then show
        // the picked address's street.
        shadowOf(confirm).receiveResult(pick.intent, 100, new Intent().putExtra("addressBean", other));
        assertTrue(shown(confirm).contains("江南大道500号公司前台"));

        ((EditText) confirm.findViewById(R.id.id_message)).setText("工作日送");
        confirm.findViewById(R.id.id_ok).performClick();
        // The order is sent only after ok(), so the success toast is awaited after it, and the
        // confirm screen then finishes.
        ok();
        waitForToast("兑换成功");
        assertTrue(confirm.isFinishing());
        // 1200 minus 500 is 700, both in the users table and in the mall's balance once reopened.
        assertEquals("700", backend.find("users", "userId", "1").getString("score"));
        PointsRedemptionActivity again = start(PointsRedemptionActivity.class, new Intent());
        waitForText(again, "当前可用积分：700");
        // Redeeming one item leaves 49 in the goods stock.
        assertEquals("49", backend.find("scoreGoods", "scoreGoodsId", "1").getString("goodsNum"));
        List<JSONObject> orders = backend.all("scoreOrders");
        // The new order is the last row of scoreOrders. It carries the picked address's aname, the
        // typed message and status "0".
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals("滨江区", order.getString("aname"));
        assertEquals("工作日送", order.getString("message"));
        assertEquals("0", order.getString("orderStatus"));
    }

    @Test
    public void confirmingNeedsTheOrderDataAndAWholeAddress() {
        login("1");
        // Without a street, user 1's stored address counts as incomplete, so the screen asks to
        // pick an address instead.
        backend.find("addresses", "addressId", "1").remove("address");
        PointRedemptionConfirmActivity confirm = start(PointRedemptionConfirmActivity.class, goods("1"));
        waitForText(confirm, "请选择收货地址");
        // Submitting without a whole address must only toast. scoreOrders keeps its two starting
        // rows.
        confirm.findViewById(R.id.id_ok).performClick();
        ok();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.all("scoreOrders").size());

        // With the backend stopped, the order data never arrives. The wait ends once the loading
        // dialog is dismissed, and OK must then open no new dialog.
        backend.stop();
        PointRedemptionConfirmActivity failed = start(PointRedemptionConfirmActivity.class, goods("1"));
        waitFor("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        failed.findViewById(R.id.id_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCountdownStopsWhenTheOfferReloadsEndedOrTheScreenCloses() {
        // The controller is kept so that the screen can later be paused, stopped and destroyed. No
        // user is logged in yet.
        ActivityController<PointsRedemptionDetailActivity> screen =
                Robolectric.buildActivity(PointsRedemptionDetailActivity.class, goods("1")).setup();
        TextView time = (TextView) screen.get().findViewById(R.id.id_time);
        waitForText(screen.get(), "剩余时间");
        // Logged out, the click starts the login screen. Its intent is kept so that the login can
        // be answered below.
        screen.get().findViewById(R.id.id_redemption).performClick();
        Intent login = shadowOf(screen.get()).getNextStartedActivity();
        // The offer is ended before the login, so the reload that the login result triggers finds
        // the offer over.
        backend.find("scoreGoods", "scoreGoodsId", "1").put("endTime", "2024-01-01 00:00:00");
        login("1");
        // Answering the login request with code 100 makes the screen load the goods again.
        shadowOf(screen.get()).receiveResult(login, 100, new Intent());
        waitForText(screen.get(), "已结束兑换");
        // Two more seconds run on the main looper. A countdown still running would overwrite the
        // ended text.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("已结束兑换", time.getText().toString());

        screen = Robolectric.buildActivity(PointsRedemptionDetailActivity.class, goods("3")).setup();
        time = (TextView) screen.get().findViewById(R.id.id_time);
        waitForText(screen.get(), "剩余时间");
        // Destroying the screen must stop its countdown. Blanking the text afterwards lets any
        // later tick show up as a change.
        screen.pause().stop().destroy();
        time.setText("");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("", time.getText().toString());
    }

    @Test
    public void aPointsListFailingEndsItsSpinnerAndARefusedOneShowsNoGoods() {
        login("1");
        PointsRedemptionActivity mall = start(PointsRedemptionActivity.class, new Intent());
        ZrcListView goods = (ZrcListView) mall.findViewById(R.id.id_zlv);
        waitFor("points goods", () -> rows(goods).contains("便携充气泵"));
        // The value networkOff returns is what networkOn later takes back.
        NetworkInfo up = networkOff();
        goods.refresh();
        // A refresh that fails offline must still hide the 正在刷新 header.
        waitFor("the spinner ended", () -> !shown(mall).contains("正在刷新"));

        networkOn(up);
        // Without user 1 in the backend, the list request is refused. The screen must then show
        // its no-data view and hold no goods rows.
        backend.table("users").remove(backend.find("users", "userId", "1"));
        goods.refresh();
        waitFor("no goods", () -> mall.findViewById(R.id.id_nodata_ll).getVisibility() == View.VISIBLE);
        // Header and footer views are taken out of the adapter count, so that only goods rows
        // remain.
        assertEquals(0, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
    }

    @Test
    public void theLastOfAnOddNumberOfGoodsInARecycledRowShowsNoRightItem() {
        ListView goods = (ListView) start(PointsRedemptionActivity.class, new Intent()).findViewById(R.id.id_zlv);
        waitFor("points goods", () -> rows(goods).contains("便携充气泵"));
        // The second data row is requested with row 0 passed as the view to reuse, so it comes in
        // already filled. It must hold a single goods, with its right item hidden rather than left
        // over from row 0.
        View reused = goods.getAdapter().getView(goods.getHeaderViewsCount() + 1, row(goods, 0), goods);
        assertEquals(View.INVISIBLE, ((ViewGroup) reused).getChildAt(1).getVisibility());
    }

    @Test
    public void redeemingNeedsLoginEnoughPointsAndAnOpenOffer() {
        PointsRedemptionDetailActivity detail = start(PointsRedemptionDetailActivity.class, goods("3"));
        waitForText(detail, "便携充气泵");
        detail.findViewById(R.id.id_redemption).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the int extra type as 1.
        assertEquals(1, login.getIntExtra("type", 0));

        login("1");
        detail = start(PointsRedemptionDetailActivity.class, goods("3"));
        // Goods 3 costs 2000 points, more than user 1's 1200, so the click only toasts.
        waitForText(detail, "2000积分");
        detail.findViewById(R.id.id_redemption).performClick();
        assertEquals("积分不够", ShadowToast.getTextOfLatestToast());

        // Goods 2 is given an end time in the past. Its detail must toast and start nothing, and
        // the mall must leave it out.
        backend.find("scoreGoods", "scoreGoodsId", "2").put("endTime", "2024-01-01 00:00:00");
        detail = start(PointsRedemptionDetailActivity.class, goods("2"));
        waitForText(detail, "已结束兑换");
        detail.findViewById(R.id.id_redemption).performClick();
        assertEquals("已结束兑换", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        ListView goods = (ListView) start(PointsRedemptionActivity.class, new Intent()).findViewById(R.id.id_zlv);
        waitFor("points goods", () -> rows(goods).contains("便携充气泵"));
        assertFalse(rows(goods).contains("洗车毛巾套装"));
    }

    @Test
    public void myPointsAndTheirHistoryByIncomeAndExpense() {
        login("1");
        MyScoreActivity score = start(MyScoreActivity.class, new Intent());
        ListView list = (ListView) score.findViewById(R.id.id_zlv);
        waitFor("history", () -> rows(list).contains("注册赠送积分"));
        assertTrue(shown(score).contains("1200"));
        // User 1 has five history entries in all.
        assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // id_pay keeps only spending, so no entry with a plus sign may remain.
        score.findViewById(R.id.id_pay).performClick();
        waitFor("expense only", () -> !rows(list).contains("注册赠送积分"));
        String shown = rows(list);
        assertTrue(shown, shown.contains("-500") && shown.contains("-100") && !shown.contains("+"));
        score.findViewById(R.id.id_income).performClick();
        waitFor("income only", () -> rows(list).contains("+1000"));
        assertFalse(rows(list).contains("-500"));
    }

    @Test
    public void aRedemptionWithoutGoodsInARecycledRowShowsAndOpensNothingOfTheRowBefore() {
        login("1");
        MyPointRedemptionActivity screen = start(MyPointRedemptionActivity.class, new Intent());
        // S2's goodsInfo is an empty string rather than an object, so that order has no goods.
        MyPointRedemptionAdapter adapter = new MyPointRedemptionAdapter(screen, JSON.parseArray("[{\"orderId\":\"S1\","
                + "\"goodsInfo\":{\"goodsName\":\"车载手机支架\",\"score\":\"500\"}},{\"orderId\":\"S2\",\"goodsInfo\":\"\"}]",
                MyPointRedemptionBean.class));
        ListView list = (ListView) screen.findViewById(R.id.id_zlv);
        // Row 0's view is built first and reused for row 1. Anything row 1 does not overwrite
        // would still show S1's goods, and clicking it would still open S1.
        View reused = adapter.getView(1, adapter.getView(0, null, list), list);
        assertFalse(texts(reused), texts(reused).contains("车载手机支架"));
        ((ViewGroup) reused).getChildAt(0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFailedPointsHistoryEndsItsSpinner() {
        login("1");
        // The backend is stopped before the screen opens, so the first load fails.
        backend.stop();
        ListView list = (ListView) start(MyScoreActivity.class, new Intent()).findViewById(R.id.id_zlv);
        // The adapter's view at position 0 must read exactly 加载失败 and a newline, with no spinner
        // text.
        waitFor("refresh failed", () -> texts(list.getAdapter().getView(0, null, list)).equals("加载失败\n"));
    }

    @Test
    public void confirmReceiptThenRedeemAgainOrDeleteARedemption() {
        login("1");
        MyPointRedemptionActivity list = start(MyPointRedemptionActivity.class, new Intent());
        final ListView orders = (ListView) list.findViewById(R.id.id_zlv);
        waitFor("orders", () -> rows(orders).contains("洗车毛巾套装"));
        // The first child of the first row opens order S20240425000002, passed as the orderId
        // extra.
        rowPart(orders, 0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("S20240425000002", next.getExtras().getString("orderId"));

        MyPointRedemptionDetailActivity detail = start(MyPointRedemptionDetailActivity.class, next);
        waitForText(detail, "待收货");
        String shown = shown(detail);
        // The address is shown as province, city, district and street, joined by spaces.
        assertTrue(shown, shown.contains("车载手机支架") && shown.contains("x1 黑色") && shown.contains("500积分")
                && shown.contains("浙江省 杭州市 西湖区 文三路200号3幢501室"));
        // Confirming receipt takes ok() on a dialog. The done panel then replaces the waiting one.
        detail.findViewById(R.id.id_waitreceipt).performClick();
        ok();
        waitForToast("确认收货成功");
        waitFor("the received order", () -> detail.findViewById(R.id.id_havadone_ll).getVisibility() == View.VISIBLE);
        assertTrue(shown(detail).contains("完成"));

        detail.findViewById(R.id.id_repointredemption).performClick();
        // Redeem-again opens the order's goods by its scoreGoodsId, 1 here.
        assertEquals("1", shadowOf(detail).getNextStartedActivity().getStringExtra("scoreGoodsId"));

        // Deleting also needs ok(). It removes the order from the backend, finishes the detail,
        // and the still-open list reloads without it.
        detail.findViewById(R.id.id_havadone_delete).performClick();
        ok();
        waitForToast("删除成功");
        assertTrue(detail.isFinishing());
        assertNull(backend.find("scoreOrders", "orderId", "S20240425000002"));
        waitFor("list reloaded", () -> !rows(orders).contains("车载手机支架"));
        assertTrue(rows(orders).contains("洗车毛巾套装"));
    }

    @Test
    public void aClosedRedemptionOffersNoConfirmReceipt() {
        login("1");
        backend.find("scoreOrders", "orderId", "S20240425000002").put("orderStatus", "3");
        MyPointRedemptionDetailActivity detail = start(MyPointRedemptionDetailActivity.class,
                new Intent().putExtra("orderId", "S20240425000002"));
        waitForText(detail, "关闭订单");
        assertEquals(View.GONE, detail.findViewById(R.id.id_waitreceipt_ll).getVisibility());
    }

    @Test
    public void aFailedLoadEndsItsSpinnerAndARefusedRefreshEmptiesTheRedemptions() {
        // Each added order is a clone of S20240401000001 with only its orderId changed, so the
        // seeded order itself stays as it was.
        for (int i = 10; i < 19; i++) {  // 11 orders: two pages
            backend.table("scoreOrders").add(((JSONObject) backend.find("scoreOrders", "orderId", "S20240401000001").clone())
                    .fluentPut("orderId", "S202403010000" + i));
        }
        login("1");
        MyPointRedemptionActivity redemptions = start(MyPointRedemptionActivity.class, new Intent());
        ZrcListView list = (ZrcListView) redemptions.findViewById(R.id.id_zlv);
        // 12 rows: the first page's 10 orders plus one header and one footer view.
        waitFor("first page", () -> list.getCount() == 12);
        NetworkInfo online = networkOff();
        // Reaching the end asks for the next page. Offline, that load must fail.
        list.setSelection(list.getCount() - 2);  // the last row
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // After the failed page load, the last view, the footer, must not still show 正在加载.
        assertFalse(texts(list.getAdapter().getView(list.getCount() - 1, null, list)).contains("正在加载"));
        networkOn(online);
        list.refresh();
        // 13 rows: all 11 orders plus the header and footer.
        waitFor("both pages", () -> list.getCount() == 13);

        login("");  // logged out meanwhile: refused
        list.refresh();
        // 2 rows are left, the header and footer only, and the no-data view is shown.
        waitFor("emptied", () -> list.getCount() == 2 && redemptions.findViewById(R.id.id_nodata_ll).isShown());
    }
}
