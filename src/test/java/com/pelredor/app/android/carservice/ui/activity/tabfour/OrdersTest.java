/*
 * Covers the goods orders, after-sale and address screens, all run as user 1, and holds static
 * screen helpers that other test classes call. open stores USERID 1 and builds any screen with
 * extras given as name-value pairs. next builds the screen that another one just started. rows
 * unwraps ZrcListView's HeaderViewListAdapter, so counts leave out header and footer. labelled
 * finds a visible TextView by its text, because the adapters' buttons carry no distinct ids. Tests
 * edit backend rows to stage refusals, then assert on both widgets and the orders, goods, judges,
 * refunds and addresses tables.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Addresses (AddressActivity, AddAddressActivity, PcActivity from the "me" tab), my orders
 * (OrderAllActivity by tab, OrderDetailActivity), review and after-sale; and the screen helpers
 * the checkout test shares.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends BackendTestBase {

    /** The screen, for the user 1 logged in, started with extras: name, value, name, value... */
    public static <T extends Activity> T open(Class<T> screen, Object... extras) {
        // Every screen opened here runs as user 1.
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "USERID", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come in pairs, so an odd count throws ArrayIndexOutOfBoundsException. Integer and
        // Double values become int and double extras; every other value is cast to String, so any
        // other type throws ClassCastException. For example, "orderId", "20240501100001",
        // "orderType", "0" gives two String extras.
        for (int i = 0; i < extras.length; i += 2) {
            String key = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra(key, (int) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (double) value);
            } else {
                intent.putExtra(key, (String) value);
            }
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The started intent is reused as is, so the new screen gets the same extras the app
        // passed.
        return Robolectric.buildActivity(screen, waitForStarted(from, screen)).setup().get();
    }

    /** The screen's own adapter (ZrcListView wraps it with its header and footer). */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Plain ListView adapters are returned unchanged.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static ListView rows(Activity activity, int listId, int count) {
        ListView list = (ListView) activity.findViewById(listId);
        // Waits for the exact count and returns the list, so callers can wait and index in one
        // call.
        waitFor(count + " rows", () -> rows(list).getCount() == count);
        return list;
    }

    public static View row(ListView list, int position) {
        // Each call builds a fresh row view with no convertView, so it shows the data for that
        // position alone.
        return rows(list).getView(position, null, list);
    }

    /** The visible view that shows the text (the adapters give their buttons other ids). */
    public static View labelled(View view, String text) {
        // Checks the view itself first, then its children in order, stopping at the first match.
        View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = labelled(((ViewGroup) view).getChildAt(i), text);
        }
        // A match inside a view that is not VISIBLE yields null at that level, so the search moves
        // on to the next sibling; hidden branches never supply the result.
        return view.getVisibility() == View.VISIBLE ? found : null;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static void answerYes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
    }

    /** Waits for the answer the progress dialog shown last waits for. */
    public static void waitAnswered() {
        // The dialog is captured at call time, so this must come right after the action that shows
        // the progress dialog.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("answer", () -> !progress.isShowing());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void waitShows(Activity activity, int id, String text) {
        waitFor(text, () -> text.equals(text(activity, id)));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** OrderAllActivity as the tab's entries start it. */
    private static ListView orders(int type, int count) {
        // The type extra picks the tab: the tests use 0 for all orders, 1 for unpaid and 2 for
        // awaiting receipt.
        return rows(open(OrderAllActivity.class, "type", type), R.id.id_zlv, count);
    }

    private static OrderDetailActivity detail(String orderId, String shows) {
        OrderDetailActivity detail = open(OrderDetailActivity.class, "orderId", orderId, "orderType", "0");
        waitShows(detail, R.id.id_order_status, shows);
        return detail;
    }

    @Test
    public void receiptTabShowsLogisticsConfirmsInTheDetailAndBuysAgain() {
        ListView receipt = orders(2, 1);
        // The list's context is the OrderAllActivity that hosts it, and next() reads what that
        // activity starts.
        Activity list = (Activity) receipt.getContext();
        View shipped = row(receipt, 0);
        labelled(shipped, "查看物流").performClick();
        WlActivity wl = next(list, WlActivity.class);
        assertTrue(texts(row(rows(wl, R.id.id_lv, 2), 0)).contains("快件已到达"));

        ((ViewGroup) shipped).getChildAt(0).performClick();
        OrderDetailActivity detail = next(list, OrderDetailActivity.class);
        waitShows(detail, R.id.id_order_status, "已发货");
        click(detail, R.id.id_waitreceipt_ok);
        answerYes();
        waitShows(detail, R.id.id_order_status, "待评价");
        assertEquals("2", backend.find("orders", "orderId", "20240428100002").getString("orderStatus"));
        // The receipt list in the first screen drops the order after the confirm made in the
        // detail, so the list reloads without being touched.
        waitFor("receipt tab emptied", () -> rows(receipt).getCount() == 0);

        click(detail, R.id.id_rebuy);
        // Buy again opens the detail of the ordered goods, id 105.
        assertEquals("105", waitForStarted(detail, GoodsDetailActivity.class).getExtras().getString("goodsId"));
    }

    @Test
    public void unpaidOrderPaysFromTheListAndCancelsButAShippedOneCannot() {
        ListView unpaid = orders(1, 1);
        labelled(row(unpaid, 0), "去付款").performClick();
        Intent pay = waitForStarted((Activity) unpaid.getContext(), PayActivity.class);
        // Goods orders set payType 2; bookings use 5.
        assertEquals(2, MyApplication.payType);
        assertEquals("20240501100001", pay.getExtras().getString("orderId"));
        assertEquals(59.0, pay.getExtras().getDouble("price"), 0.001);

        OrderDetailActivity detail = detail("20240501100001", "待付款");
        click(detail, R.id.id_waitpay_cancle);
        answerYes();
        waitShows(detail, R.id.id_order_status, "已取消");
        waitFor("unpaid tab emptied", () -> rows(unpaid).getCount() == 0);
        // Checks the stock number on goods 104's first price after the cancel.
        assertEquals(101, backend.find("goods", "goodsId", "104").getJSONArray("prices").getJSONObject(0).getIntValue("number"));

        OrderDetailActivity shipped = detail("20240428100002", "已发货");
        click(shipped, R.id.id_waitreceipt_cancle);
        answerYes();
        // A shipped order's cancel is refused with the server's message, and its status stays 1.
        waitForToast("订单已发货，不能取消");
        assertEquals("1", backend.find("orders", "orderId", "20240428100002").getString("orderStatus"));
    }

    @Test
    public void anUnpaidOrderWithoutAnAmountDoesNotGoToPay() {
        backend.find("orders", "orderId", "20240501100001").put("orderAmount", "");
        ListView unpaid = orders(1, 1);
        labelled(row(unpaid, 0), "去付款").performClick();
        assertNull(shadowOf((Activity) unpaid.getContext()).getNextStartedActivity());
    }

    @Test
    public void aCancelledOrderInARowThatShowedAnUnpaidOneShowsNoPanel() {
        // Order 20240428100002 is marked cancelled, then its row is rendered into the view built
        // for row 0, and the pay button shown there must be hidden again.
        backend.find("orders", "orderId", "20240428100002").put("orderStatus", "4");
        ListView all = orders(0, 4);
        View reused = rows(all).getView(1, row(all, 0), all);
        assertTrue(texts(reused), texts(reused).contains("已取消"));
        assertNull(labelled(reused, "去付款"));
    }

    @Test
    public void deletesADoneOrderFromItsDetail() {
        // judgeStatus 2 makes the same order read 交易成功 rather than 追加评价 in its detail, which is
        // the state offering delete.
        backend.find("orders", "orderId", "20240420100003").put("judgeStatus", "2");
        ListView all = orders(0, 4);
        OrderDetailActivity detail = detail("20240420100003", "交易成功");
        click(detail, R.id.id_havadone_delete);
        answerYes();
        waitFor("deleted", detail::isFinishing);
        waitForToast("删除成功");
        // The all-orders list opened first drops from four rows to three once the delete is done.
        waitFor("list refreshed", () -> rows(all).getCount() == 3);
    }

    @Test
    public void refusedRefreshesEmptyTheOrderListsAndFailedRequestsEndTheirSpinnerAndProgress() {
        ZrcListView all = (ZrcListView) orders(0, 4);
        ZrcListView afterSale = (ZrcListView) rows(open(OrderExchangeActivity.class), R.id.id_zlv, 1);
        ZrcListView[] lists = {all, afterSale};
        SharedPreferencesUtil.save(all.getContext(), "USERID", "");  // logged out meanwhile: refused
        for (ZrcListView list : lists) {
            list.refresh();
            // A count of 2 is header and footer only, so the own rows are empty.
            waitFor("emptied", () -> list.getCount() == 2 && ((Activity) list.getContext()).findViewById(R.id.id_nodata_ll).isShown());
        }
        SharedPreferencesUtil.save(all.getContext(), "USERID", "1");
        for (ZrcListView list : lists) {
            list.refresh();
            // Restoring user 1 must bring rows back and show the list again instead of the no-data
            // panel.
            waitFor("listed again", () -> list.getCount() > 2 && list.isShown());
        }

        // networkOff returns the connection it replaced, and networkOn puts that connection back.
        NetworkInfo online = networkOff();
        refreshFails(afterSale);
        networkOn(online);
        // From here the backend is stopped, so each refresh and request fails rather than being
        // refused.
        backend.stop();
        refreshFails(all);
        refreshFails(afterSale);
        // A confirm sent to the stopped backend must still close its progress dialog, which
        // waitAnswered waits for.
        labelled(row(all, 1), "确认收货").performClick();
        answerYes();
        waitAnswered();
    }

    private static void refreshFails(ZrcListView list) {
        list.refresh();
        // The spinner text is present right after refresh() and must go once the failure arrives.
        assertTrue(texts(list).contains("正在刷新"));
        waitFor("spinner ended", () -> !texts(list).contains("正在刷新"));
    }

    @Test
    public void reviewsWithStarsWordsAndAnUploadedPhoto() throws Exception {
        OrderDetailActivity detail = detail("20240420100003", "追加评价");
        click(detail, R.id.id_waitcommend_commend);
        Activity review = next(detail, OrderCommendActivity.class);
        // Submitting with no stars is stopped locally with a toast, before any upload.
        click(review, R.id.id_judge);
        waitForToast("请先评分");

        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = gallery.activityInfo.name = "gallery";
        shadowOf(review.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        click(review, R.id.id_select_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_select_picture).performClick();
        // A three-byte temp file is returned as the picked image's URI, so the upload has real
        // bytes to send.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ((RatingBar) review.findViewById(R.id.id_rb)).setRating(4);
        type(review, R.id.id_content, "雨刮很安静，刮得干净");
        click(review, R.id.id_judge);
        waitFor("review sent", review::isFinishing);
        JSONArray judges = backend.table("judges");
        // The newest judge is the last entry of the table.
        JSONObject judge = judges.getJSONObject(judges.size() - 1);
        assertEquals("106", judge.getString("relatioId"));
        assertEquals("4", judge.getString("score"));
        String url = judge.getString("imgUrl");
        assertTrue(url, url.startsWith("http://oss-bucket.example/"));
        // Stripping the storage host leaves the path, and the uploaded file must be held under
        // that key in backend.storage.
        assertNotNull(backend.storage.get(url.substring("http://oss-bucket.example".length())));
        waitShows(detail, R.id.id_order_status, "交易成功");
    }

    @Test
    public void appliesForAnExchangeFollowsTheReturnAndSendsItsWaybill() {
        OrderDetailActivity detail = detail("20240420100003", "追加评价");
        click(detail, R.id.id_waitcommend_exchange);
        ApplyExchangeActivity apply = next(detail, ApplyExchangeActivity.class);
        click(apply, R.id.id_rb_exchange);
        click(apply, R.id.id_add_ll);
        click(apply, R.id.id_tv_submit_application);
        // Choosing exchange and pressing add once are not enough; an empty description is stopped
        // with a toast.
        waitForToast("请填写问题描述");
        type(apply, R.id.id_des_et, "尺寸不合适，换24寸");
        click(apply, R.id.id_tv_submit_application);
        waitFor("applied", apply::isFinishing);
        JSONObject refund = backend.find("refunds", "orderId", "20240420100003");
        // The stored refund must have type 1 for exchange, num 2 and refundAmount 90.00.
        assertEquals("1 2 90.00", refund.getString("type") + " " + refund.getString("num") + " " + refund.getString("refundAmount"));
        // After applying, the detail's exchange button reads 查询进度 instead.
        waitShows(detail, R.id.id_waitcommend_exchange, "查询进度");

        Activity afterSale = open(OrderExchangeActivity.class);
        // The after-sale list then holds two refunds, the new one first.
        ListView list = rows(afterSale, R.id.id_zlv, 2);
        assertTrue(texts(row(list, 0)).contains("换货中"));
        labelled(row(list, 1), "进度查询").performClick();
        ExchangeProcessActivity process = next(afterSale, ExchangeProcessActivity.class);
        View send = process.findViewById(R.id.refund_cha_tian);
        // The waybill button is shown only once the process screen has loaded the refund's steps.
        waitFor("waybill asked", send::isShown);
        assertTrue(texts(process.getWindow().getDecorView()).contains("您的退货申请已提交"));
        send.performClick();
        type(process, R.id.editText_conpay, "顺丰速运");
        type(process, R.id.editText_mun, "SF0000000001");
        labelled(process.getWindow().getDecorView(), "确定").performClick();
        waitFor("waybill sent", process::isFinishing);
        // Sending the waybill appends a step whose content holds the carrier and number typed
        // above.
        JSONArray steps = backend.find("refunds", "refundId", "1").getJSONArray("steps");
        assertTrue(steps.getJSONObject(steps.size() - 1).getString("content").contains("顺丰速运 SF0000000001"));
    }

    /** The row's delete button, beside the edit one (the adapter gives it the address id). */
    private static View delete(View row) {
        View edit = row.findViewById(R.id.id_edit);
        ViewGroup bar = (ViewGroup) edit.getParent();
        // The delete button is taken as the sibling right after the edit button, so this relies on
        // that order in the row's layout.
        return bar.getChildAt(bar.indexOfChild(edit) + 1);
    }

    @Test
    public void addsAnAddressWithItsRegionAndTheListShowsIt() {
        Activity list = open(AddressActivity.class);
        rows(list, R.id.id_zlv, 2);
        // The title bar's right-hand button opens the add screen.
        click(list, R.id.layout_titlebar_right_ll);
        Activity add = next(list, AddAddressActivity.class);
        type(add, R.id.id_name, "李雷");
        type(add, R.id.id_telphone, "13911112222");
        type(add, R.id.id_address, "学院路8号");

        click(add, R.id.id_pc);
        // The add screen starts PcActivity for a result; PcActivity is built from that intent so
        // its result can be handed back at the end.
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity pc = Robolectric.buildActivity(PcActivity.class, asked).setup().get();
        ListView regions = (ListView) pc.findViewById(R.id.id_lv);
        for (String name : new String[]{"浙江省", "杭州市", "西湖区"}) {
            waitFor(name, () -> {
                for (int i = 0; i < regions.getAdapter().getCount(); i++) {
                    if (texts(row(regions, i)).contains(name)) {
                        // Each tap loads the next level, so each name is waited for until the list
                        // shows it. performItemClick returns true when a listener handled the
                        // click, and that ends the wait.
                        return regions.performItemClick(null, i, i);
                    }
                }
                return false;
            });
        }
        shadowOf(add).receiveResult(asked, shadowOf(pc).getResultCode(), shadowOf(pc).getResultIntent());
        // The chosen province, city and district come back joined with spaces.
        assertEquals("浙江省 杭州市 西湖区", text(add, R.id.id_pc));

        click(add, R.id.id_submit);
        ListView shown = rows(list, R.id.id_zlv, 3);
        assertTrue(texts(row(shown, 2)).contains("浙江省 杭州市 西湖区 学院路8号"));
        // The stored aid is that of the chosen district.
        assertEquals("330106", backend.find("addresses", "name", "李雷").getString("aid"));
    }

    @Test
    public void aCityWhoseDistrictsFailIsNotKeptInTheRegion() {
        PcActivity pc = open(PcActivity.class);
        ListView regions = (ListView) pc.findViewById(R.id.id_lv);
        tapRegion(regions, "浙江省");
        waitFor("cities", () -> rows(regions).getCount() == 2);
        // Removing the region row with aid 330100 makes the tap on 杭州市 below come back refused
        // with a toast.
        backend.table("regions").remove(backend.find("regions", "aid", "330100"));
        tapRegion(regions, "杭州市");
        waitForToast("地区不存在");
        tapRegion(regions, "宁波市");
        tapRegion(regions, "海曙区");
        // The result holds only the levels that loaded, so the refused city is replaced by the one
        // tapped after it.
        assertEquals("浙江省 宁波市 海曙区", shadowOf(pc).getResultIntent().getStringExtra("address"));
    }

    /** Taps the region of that name once the list shows it. */
    private static void tapRegion(ListView regions, String name) {
        waitFor(name, () -> {
            for (int i = 0; i < regions.getAdapter().getCount(); i++) {
                if (texts(row(regions, i)).contains(name)) {
                    return regions.performItemClick(null, i, i);
                }
            }
            return false;
        });
    }

    @Test
    public void editsSetsTheDefaultAndDeletes() {
        Activity list = open(AddressActivity.class);
        ListView shown = rows(list, R.id.id_zlv, 2);
        row(shown, 1).findViewById(R.id.id_edit).performClick();
        Activity edit = next(list, AddAddressActivity.class);
        assertEquals("浙江省 杭州市 滨江区", text(edit, R.id.id_pc));
        type(edit, R.id.id_address, "江南大道600号");
        click(edit, R.id.id_submit);
        // Called twice because each call waits only on the progress dialog that is latest when it
        // starts, and saving shows more than one.
        waitAnswered();
        waitAnswered();
        assertEquals("江南大道600号", backend.find("addresses", "addressId", "2").getString("address"));

        // The default cannot be deleted; another becomes the default, then the old one can go.
        delete(row(shown, 0)).performClick();
        // Deleting the default address is refused before any confirmation dialog is shown.
        waitForToast("默认地址不能删除");
        ((View) row(shown, 1).findViewById(R.id.id_isdefault).getParent()).performClick();
        waitAnswered();
        assertEquals("1", backend.find("addresses", "addressId", "2").getString("isDefault"));
        delete(row(shown, 0)).performClick();
        answerYes();
        waitAnswered();
        // The list is left with one row, and address 1 is gone from the backend.
        rows(list, R.id.id_zlv, 1);
        assertNull(backend.find("addresses", "addressId", "1"));
    }
}
