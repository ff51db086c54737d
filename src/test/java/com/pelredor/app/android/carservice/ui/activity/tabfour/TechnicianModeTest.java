/*
 * Exercises the technician screens as seed user 2. Before every test that user's id, phone and
 * type are saved to preferences, so each screen opens as that technician. Tests add rows by
 * cloning backend records, open screens directly or from intents the previous screen started, and
 * wait for adapters and views after each request. Failure paths are forced by clearing the saved
 * user id, removing the user, turning the network off or stopping the backend. The private helpers
 * count data rows past the list's header and footer, and search a row's views for a text or a
 * clickable view.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.TechnicianBookingBean;
import com.pelredor.app.android.carservice.ui.activity.TabActivity;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianBookingAdapter;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Technician mode (a technician, seed user 2, from the me tab): bookings, account, withdrawal,
 * stores; and a push message reaching the tab screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TechnicianModeTest extends BackendTestBase {

    /**
     * These saves run before each test, so every screen opens as user 2 with type "1".
     */
    @Before
    public void loginAsTechnician() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.save(app, "USERID", "2");
        SharedPreferencesUtil.save(app, "TELPHONE", "13900000002");
        SharedPreferencesUtil.save(app, "USERTYPE", "1");
    }

    @Test
    public void meTabSwitchesToTechnicianModeAndOpensItsScreens() {
        final TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewGroup) tab.findViewById(R.id.id_tab_bottomnavigationbar)).getChildAt(3).performClick();
        // The title icon turning visible marks that the user info request returned.
        waitFor("user info", () -> tab.findViewById(R.id.id_mine_center_title_iv).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.id_mine_exchange_ll).performClick();
        assertTrue(texts(tab.getWindow().getDecorView()).contains("技师版"));
        int[] rows = {R.id.id_technician_mybooking_ll, R.id.id_technician_myaccount_ll, R.id.id_technician_mystore_ll};
        Class<?>[] screens = {TechnicianBookingActivity.class, TechnicianAccountActivity.class, TechnicianStoreActivity.class};
        // rows and screens are paired by index: each row click must start its own screen, read
        // from the intent the tab just started.
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void bookingsShowBothTabsPagedAndOpenTheDetail() {
        // Twelve clones of reserve 1 get ids 101 to 112 and one March day each; cloning keeps the
        // services and prices of reserve 1.
        for (int i = 1; i <= 12; i++) {
            JSONObject more = (JSONObject) backend.find("reserves", "reserveId", "1").clone();
            more.put("reserveId", String.valueOf(100 + i));
            more.put("addTime", String.format("2024-03-%02d 10:00:00", i));
            backend.table("reserves").add(more);
        }
        // Reserve 112 becomes done with one 80.00 service, leaving 12 bookings in the booked tab
        // and 1 in the done tab.
        JSONObject done = backend.find("reserves", "reserveId", "112");
        done.put("status", "3");
        done.put("serviceIds", new JSONArray(Arrays.<Object>asList("23")));
        done.put("orderAmount", "80.00");
        Activity list = Robolectric.buildActivity(TechnicianBookingActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.id_zlv);
        waitForRows(lv, 10);
        String first = texts(row(lv, 0));
        // Seed reserve 1 comes first, its two services summing to 320.00.
        assertTrue(first, first.contains("订单编号：1\n等待服务") && first.contains("更换机油机滤 120.00 刹车片更换 200.00\n合计：\n￥320.00"));
        // Selecting the second-last entry brings the footer into view and loads the next page, so
        // 10 rows become 12.
        lv.setSelection(lv.getCount() - 2);
        waitForRows(lv, 12);

        list.findViewById(R.id.id_havedone).performClick();
        waitForRows(lv, 1);
        assertTrue(texts(row(lv, 0)).contains("订单编号：112\n发动机故障检测 80.00\n合计：\n￥80.00"));
        list.findViewById(R.id.id_booking).performClick();
        waitForRows(lv, 10);

        ((ViewGroup) row(lv, 0)).getChildAt(0).performClick();
        // The detail screen is opened with type 2 and is built from that same intent.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(2, next.getExtras().getInt("type"));
        final Activity detail = Robolectric.buildActivity(TechnicianBookingDetailActivity.class, next).setup().get();
        waitFor("detail", () -> texts(detail.getWindow().getDecorView()).contains("王小明 13800000001"));
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("待服务\n订单编号：1"));
        assertTrue(shown, shown.contains("示例汽服西湖店（周一至周五） 服务费:288.00"));
        assertTrue(shown, shown.contains("更换机油机滤 120.00元\n刹车片更换 200.00元"));
        assertTrue(shown, shown.contains("留言：\n周五下午方便"));
    }

    @Test
    public void aBookingWithoutServicesInARecycledRowShowsNoneOfTheRowBefore() {
        Activity list = Robolectric.buildActivity(TechnicianBookingActivity.class).setup().get();
        TechnicianBookingAdapter adapter = new TechnicianBookingAdapter(list, 2, JSON.parseArray("[{\"reserveId\":\"1\","
                + "\"serviceList\":[{\"typeName\":\"精致洗车\",\"servicePrice\":\"35.00\"}]},{\"reserveId\":\"2\"}]",
                TechnicianBookingBean.class), null);
        ListView lv = (ListView) list.findViewById(R.id.id_zlv);
        // Row 0's view is passed back as the recycled view for row 1, which has no serviceList;
        // row 0's service text must not stay in it.
        View reused = adapter.getView(1, adapter.getView(0, null, lv), lv);
        assertFalse(texts(reused), texts(reused).contains("精致洗车"));
    }

    @Test
    public void confirmABookingDoneThenDeleteIt() {
        Activity list = Robolectric.buildActivity(TechnicianBookingActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.id_zlv);
        waitForRows(lv, 1);
        // Confirming done moves the only booking out of the booked tab, so the no-data view shows
        // and the backend status becomes 3.
        withText(row(lv, 0), "确认完成").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        waitFor("booked tab empty", () -> list.findViewById(R.id.id_nodata_ll).getVisibility() == View.VISIBLE);
        assertEquals("3", backend.find("reserves", "reserveId", "1").getString("status"));

        list.findViewById(R.id.id_havedone).performClick();
        waitForRows(lv, 1);
        assertTrue(texts(row(lv, 0)).contains("订单编号：1"));
        // The delete control is the first visible image in the row that has a click listener.
        clickable(row(lv, 0), ImageView.class).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        // A count of 2 is just the header and the footer; the reserve stays in the table, only
        // flagged techDel "1".
        waitFor("deleted", () -> lv.getAdapter().getCount() == 2 && list.findViewById(R.id.id_nodata_ll).getVisibility() == View.VISIBLE);
        assertEquals("1", backend.find("reserves", "reserveId", "1").getString("techDel"));
    }

    @Test
    public void aRefusedRefreshEmptiesTheBookingsAndFailedRequestsEndTheirSpinnerAndProgress() {
        Activity list = Robolectric.buildActivity(TechnicianBookingActivity.class).setup().get();
        ZrcListView lv = (ZrcListView) list.findViewById(R.id.id_zlv);
        waitForRows(lv, 1);
        SharedPreferencesUtil.save(list, "USERID", "");  // logged out meanwhile: refused
        lv.refresh();
        // With no user id the request is refused, and the list drops to its header and footer (2
        // entries) with the no-data view showing.
        waitFor("emptied", () -> lv.getCount() == 2 && list.findViewById(R.id.id_nodata_ll).isShown());
        SharedPreferencesUtil.save(list, "USERID", "2");
        lv.refresh();
        // Restoring the id brings back the one booking: header, one row and footer make 3.
        waitFor("listed again", () -> lv.getCount() == 3 && lv.isShown());

        // Both failure kinds are tried in turn, first no network and then a stopped backend; each
        // must end the spinner and the progress dialog.
        NetworkInfo online = networkOff();
        failToRefreshAndConfirm(lv);
        networkOn(online);
        backend.stop();
        failToRefreshAndConfirm(lv);
    }

    /**
     * Starts a refresh that will fail and checks its spinner text appears and then goes. It then
     * confirms row 0's booking and waits for the progress dialog of that request to close. Row 0
     * still being there shows the failed refresh left the rows in place.
     */
    private static void failToRefreshAndConfirm(ZrcListView lv) {
        lv.refresh();
        assertTrue(texts(lv).contains("正在刷新"));
        waitFor("spinner ended", () -> !texts(lv).contains("正在刷新"));
        withText(row(lv, 0), "确认完成").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        // Right after the confirm, the latest dialog is the progress dialog, so it is taken before
        // the wait.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("progress ended", () -> !progress.isShowing());
    }

    @Test
    public void accountShowsBalanceAndItsLinesPaged() {
        final Activity account = Robolectric.buildActivity(TechnicianAccountActivity.class).setup().get();
        waitFor("account", () -> ((TextView) account.findViewById(R.id.id_account)).getText().toString().equals("188.00"));
        String shown = texts(account.getWindow().getDecorView());
        // The available 188.00 matches the total income 288.00 minus the 100.00 withdrawn.
        assertTrue(shown, shown.contains("可提现金额￥188.00") && shown.contains("今日收入（元）\n0.00"));
        assertTrue(shown, shown.contains("累计收入（元）\n288.00") && shown.contains("累计提现（元）\n100.00"));

        // The seed has two lines, so nine clones dated 1 to 9 January make 11: 10 on the first
        // page and 1 more after scrolling.
        for (int i = 1; i <= 9; i++) {
            JSONObject line = (JSONObject) backend.find("cashRecords", "recordId", "1").clone();
            line.put("recordId", String.valueOf(10 + i));
            line.put("addTime", String.format("2024-01-%02d 10:00:00", i));
            backend.table("cashRecords").add(line);
        }
        account.findViewById(R.id.layout_titlebar_right_ll).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(TechnicianAccountDetailActivity.class, next).setup().get();
        ListView lv = (ListView) detail.findViewById(R.id.id_zlv);
        waitForRows(lv, 10);
        // The April seed lines come first, ahead of the January clones: the withdrawal on row 0,
        // then the income.
        assertEquals("提现到支付宝\n2024-04-22 09:00:00\n-100.00\n", texts(row(lv, 0)));
        assertEquals("预约服务收入\n2024-04-20 18:00:00\n+288.00\n", texts(row(lv, 1)));
        lv.setSelection(lv.getCount() - 2);
        waitForRows(lv, 11);
    }

    @Test
    public void accountLinesWithoutNetworkEndTheirSpinnersAndARefusedRefreshShowsNone() {
        // Nine more lines make 11, so the first page is full and one more page is left to load.
        for (int i = 1; i <= 9; i++) {
            JSONObject line = (JSONObject) backend.find("cashRecords", "recordId", "1").clone();
            line.put("recordId", String.valueOf(10 + i));
            backend.table("cashRecords").add(line);
        }
        Activity detail = Robolectric.buildActivity(TechnicianAccountDetailActivity.class).setup().get();
        ZrcListView lv = (ZrcListView) detail.findViewById(R.id.id_zlv);
        waitForRows(lv, 10);
        offlineLoadsEnd(lv);
        // Removing user 2 makes the refresh refused, after which the list holds only its header
        // and footer views.
        backend.table("users").remove(backend.find("users", "userId", "2"));
        lv.refresh();
        waitFor("only the header and the footer", () -> lv.getChildCount() == 2);
    }

    @Test
    public void withdrawToABankCardLowersTheBalance() {
        final Activity account = Robolectric.buildActivity(TechnicianAccountActivity.class).setup().get();
        waitFor("account", () -> ((TextView) account.findViewById(R.id.id_account)).getText().toString().equals("188.00"));
        account.findViewById(R.id.applycash).performClick();
        Activity apply = Robolectric.buildActivity(TechnicianApplyCashActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        // The amount arrives as a double, so it shows with one decimal, 188.0.
        assertTrue(texts(apply.getWindow().getDecorView()).contains("可提现余额：\n￥188.0"));
        apply.findViewById(R.id.id_unionpay_ll).performClick();
        type(apply, R.id.id_money_et, "50.5");
        type(apply, R.id.id_unionpay_name, "张三");
        type(apply, R.id.id_unionpay_accountname, "招商银行");
        type(apply, R.id.id_unionpay_account, "6225880000000000");
        type(apply, R.id.id_unionpay_telphone, "13900000002");
        apply.findViewById(R.id.id_applycash).performClick();
        waitFor("applied", apply::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        JSONObject line = backend.find("cashRecords", "recordId", "3");
        // The stored fields are joined with | so one assert checks them all: the typed 50.5 is
        // kept as 50.50, and method 0 goes with the bank card.
        assertEquals("提现到银行卡（招商银行）|50.50|0|6225880000000000|张三", line.getString("content") + "|"
                + line.getString("value") + "|" + line.getString("method") + "|" + line.getString("account") + "|" + line.getString("accountName"));
        // The account screen, still open, drops to 188.00 minus 50.50 = 137.50.
        waitFor("balance", () -> ((TextView) account.findViewById(R.id.id_account)).getText().toString().equals("137.50"));
    }

    @Test
    public void amountsOverTheBalanceAreRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechnicianApplyCashActivity.class).putExtra("money", 188.0);
        Activity apply = Robolectric.buildActivity(TechnicianApplyCashActivity.class, intent).setup().get();
        // 200 exceeds the 188.0 passed in, so it is refused at once, before any wait.
        type(apply, R.id.id_money_et, "200");
        apply.findViewById(R.id.id_applycash).performClick();
        assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());

        // the balance fell since the screen opened: the backend refuses
        backend.find("cashRecords", "recordId", "2").put("value", "250.00");
        // The screen still holds 188.0, so 100 passes its own check; only the backend, which sees
        // the changed record, refuses it.
        type(apply, R.id.id_money_et, "100");
        type(apply, R.id.id_alipay_name, "张三");
        type(apply, R.id.id_alipay_account, "zhang@example.com");
        type(apply, R.id.id_alipay_telphone, "13900000002");
        apply.findViewById(R.id.id_applycash).performClick();
        waitFor("refusal", () -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        // Still two cash records: the refused request added no line.
        assertEquals(2, backend.table("cashRecords").size());
    }

    @Test
    public void anAmountUnderOneYuanCanBeTyped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechnicianApplyCashActivity.class).putExtra("money", 188.0);
        Activity apply = Robolectric.buildActivity(TechnicianApplyCashActivity.class, intent).setup().get();
        // Each step is set in turn, as typing would produce it; the final text proves that none of
        // 0, 0. and 0.5 was rejected or rewritten.
        type(apply, R.id.id_money_et, "0");
        type(apply, R.id.id_money_et, "0.");
        type(apply, R.id.id_money_et, "0.5");
        assertEquals("0.5", ((EditText) apply.findViewById(R.id.id_money_et)).getText().toString());
    }

    @Test
    public void storesListTheTechniciansStores() {
        final Activity stores = Robolectric.buildActivity(TechnicianStoreActivity.class).setup().get();
        // Two child views means both seeded stores are shown.
        waitFor("stores", () -> ((ListView) stores.findViewById(R.id.id_zlv)).getChildCount() == 2);
        String shown = texts(stores.getWindow().getDecorView());
        assertTrue(shown, shown.contains("示例汽服西湖店 周一至周五\n") && shown.contains("杭州市西湖区文三路100号"));
        assertTrue(shown, shown.contains("示例汽服上城店 周六、周日\n"));
    }

    @Test
    public void aStoreWithoutAPictureInARecycledRowShowsNoPictureOfTheRowBefore() {
        // a picture no other test loads (Glide keeps loads across tests)
        backend.find("stores", "storeId", "1").put("indexImg", "http://carservice.example:8088/carServices/img/store_a.png");
        // Store 2 has no picture, so its row must fall back to pic_empty.
        backend.find("stores", "storeId", "2").put("indexImg", "");
        Activity stores = Robolectric.buildActivity(TechnicianStoreActivity.class).setup().get();
        ListView lv = (ListView) stores.findViewById(R.id.id_zlv);
        waitFor("stores", () -> lv.getChildCount() == 2);
        ListAdapter adapter = lv.getAdapter();
        View row = adapter.getView(0, null, lv);
        ImageView picture = (ImageView) row.findViewById(R.id.id_item_iv);
        waitFor("picture", () -> picture.getDrawable().getClass().getName().startsWith("com.bumptech.glide"));
        // Row 0's view, with its loaded picture, is reused for store 2; the text changes and the
        // picture must become pic_empty.
        assertTrue(texts(adapter.getView(1, row, lv)).contains("示例汽服上城店"));
        assertEquals(R.mipmap.pic_empty, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pushMessageReachesTheTabScreen() {
        Robolectric.buildActivity(TabActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        // The message and extras go under JPush's keys, with the app's package as the category;
        // the tab screen must log both under showMsg.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您有一个新预约").putExtra(JPushInterface.EXTRA_EXTRA, "{\"reserveId\":\"1\"}"));
        waitFor("message logged", () -> !ShadowLog.getLogsForTag("showMsg").isEmpty());
        // The log line holds the message and the extras, each on its own line.
        assertEquals("message : 您有一个新预约\nextras : {\"reserveId\":\"1\"}\n", ShadowLog.getLogsForTag("showMsg").get(0).msg);
    }

    /** Waits until the list holds that many data rows. */
    private static void waitForRows(ListView lv, int n) {
        // Two of the adapter's entries are the header and the footer, so 10 data rows mean a count
        // of 12.
        waitFor(n + " rows", () -> lv.getAdapter().getCount() - 2 == n);
    }

    /** The shown row of data position i (the list has one header). */
    private static View row(ListView lv, int i) {
        // Adds one for the header and subtracts the first visible position, since only shown rows
        // are children: data 0 with nothing scrolled is child 1.
        return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
    }

    /**
     * Setting the text directly fires the field's text watchers, as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one; returns null if
     * none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first visible view of that type with a click listener; returns
     * null if none matches.
     */
    private static View clickable(View view, Class<?> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
