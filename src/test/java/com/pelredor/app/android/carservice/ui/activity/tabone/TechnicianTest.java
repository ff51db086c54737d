/*
 * Robolectric tests drive the technician screens against the test backend. They cover the area
 * list with its filter pop-ups, sort, search and paging; a technician's profile, service prices
 * and paged reviews; failing and refused requests; and booking through store selection,
 * confirmation and payment. Each test logs in with loginAt where it needs a user, opens screens
 * with open, then waits on shown text or list rows, because answers arrive asynchronously. Tables
 * in backend are edited mid-test, or the backend is stopped, to steer what the next request
 * returns. The private helpers at the end open technician 2's profile, tap a service tile and
 * choose a filter option.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.TechnicianOrderBean;
import com.pelredor.app.android.carservice.ui.activity.LoginActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding technicians; a technician's profile, services and reviews; booking one at a store. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianTest extends TechnicianTestBase {

    /**
     * Walks the area list from its first page of 10 rows to 12, then narrows it by type, sort, car
     * brand and city, and finally by a name search.
     */
    @Test
    public void filtersSortsSearchesAndPagesThrough() {
        // User 1 in Hangzhou: loginAt stores province 330000 and the coordinates the list requests
        // use.
        loginAt("1");
        TechnicianAreaActivity area = open(TechnicianAreaActivity.class);
        ListView list = (ListView) area.findViewById(R.id.id_zlv);
        waitRows(list, 10);
        list.setSelection(list.getCount() - 2);  // the last row: the next page loads
        assertTrue(waitRows(list, 12).get(11).contains("何师傅"));

        pick(area, R.id.id_technician_tv, 0);  // 机修技师
        List<String> rows = waitRows(list, 4);
        assertTrue(rows.toString(), rows.get(0).contains("张师傅") && rows.get(3).contains("何师傅"));
        pick(area, R.id.id_sort_tv, 2);  // 评分最高: 张 4.5, 吴 3.0, then the unrated
        // The sort keeps the same 4 rows and only reorders them, so waitRows cannot tell when it
        // is done; this waits on the row order instead.
        waitFor("best rated first", () -> rows(list).get(1).contains("吴师傅"));
        pick(area, R.id.id_car_tv, 4);  // 大众
        rows = waitRows(list, 3);
        assertTrue(rows.toString(), rows.get(0).contains("张师傅") && rows.get(2).contains("何师傅"));
        pick(area, R.id.id_address_tv, 1);  // 宁波市
        assertTrue(waitRows(list, 1).get(0).contains("何师傅"));

        // a name search keeps the type and drops the other filters
        area.findViewById(R.id.layout_titlebar_right_ll).performClick();
        Intent request = shadowOf(area).getNextStartedActivity();
        TechnicianSearchActivity search = open(TechnicianSearchActivity.class, request);
        EditText field = (EditText) search.findViewById(R.id.id_et);
        field.setText("张");
        // Sending from the keyboard is what submits the search and sets the result that is handed
        // back.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        shadowOf(area).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor("张师傅 alone", () -> rows(list).size() == 1 && rows(list).get(0).contains("张师傅"));
    }

    /**
     * Checks an unknown techId, the profile figures, the total as services are toggled, the paged
     * review list, and the read-only profile.
     */
    @Test
    public void profileServicesPricesAndReviewsPaged() {
        // Adds 12 reviews, j10 to j21, each a clone of review 1 with its own content and addTime,
        // so the reviews screen has more than one page; cloning leaves review 1 itself unchanged.
        for (int i = 10; i < 22; i++) {
            backend.table("judges").add(((JSONObject) backend.find("judges", "judgeId", "1").clone())
                    .fluentPut("judgeId", "j" + i).fluentPut("content", "第" + i + "次").fluentPut("addTime", "2023-01-" + i));
        }
        // techId 99 is not in the technicians table and no one is logged in, so the screen only
        // toasts.
        open(TechnicianDetailActivity.class, "techId", "99");
        waitForToast("技师不存在");
        loginAt("1");
        TechnicianDetailActivity detail = openDetail();
        assertShows(detail, "4.9", "8年", "236", "14", "发动机维修", "连锁快修店技术主管", "准时上门，服务不错。");
        clickService(detail, 0);
        // Service 0 alone costs 120.00; adding service 1 raises the total to 320.00, so service 1
        // costs 200.00.
        waitText(detail, "总价120.00元");
        clickService(detail, 1);
        waitText(detail, "总价320.00元");
        assertShows(detail, "VIP会员288.00元");

        detail.findViewById(R.id.id_morecommend).performClick();
        TechnicianCommendActivity reviews = open(TechnicianCommendActivity.class, waitForStarted(detail, TechnicianCommendActivity.class));
        ListView list = (ListView) reviews.findViewById(R.id.id_zlv);
        // The first page shows 10 reviews, and scrolling near the end brings the total to 14, the
        // last being the one with content 第10次.
        assertTrue(waitRows(list, 10).get(0).contains("准时上门"));
        list.setSelection(list.getCount() - 2);
        assertTrue(waitRows(list, 14).get(13).contains("第10次"));

        // the read-only profile, as the technician's own info screen opens it
        TechnicianSingleDetailActivity single = open(TechnicianSingleDetailActivity.class, "techId", "2");
        waitText(single, "张师傅");
        assertShows(single, "常规保养");
        // a profile without skills still shows the work history
        backend.find("technicians", "userId", "4").remove("skillsDisplay");
        // With skillsDisplay removed from technician 4, the profile must still render its work
        // history.
        waitText(open(TechnicianSingleDetailActivity.class, "techId", "4"), "连锁快修店技术主管");
    }

    /**
     * With the network off, the next-page footer and the review pull-to-refresh must both stop
     * their loading text; refused answers must empty the lists.
     */
    @Test
    public void failingListsEndTheirSpinnersAndRefusedOnesShowNoRows() {
        loginAt("1");
        TechnicianAreaActivity area = open(TechnicianAreaActivity.class);
        ListView list = (ListView) area.findViewById(R.id.id_zlv);
        waitRows(list, 10);
        NetworkInfo up = networkOff();
        list.setSelection(list.getCount() - 2);  // the last row: the next page fails
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The last adapter row is the footer; after the failed page it must no longer read 正在加载.
        assertFalse(texts(list.getAdapter().getView(list.getCount() - 1, null, list)).contains("正在加载"));
        TechnicianCommendActivity reviews = open(TechnicianCommendActivity.class, "techId", "2");
        ZrcListView judges = (ZrcListView) reviews.findViewById(R.id.id_zlv);
        judges.refresh();
        waitFor("the spinner ended", () -> !shown(reviews).contains("正在刷新"));

        networkOn(up);
        judges.refresh();
        waitFor("reviews", () -> rows(judges).size() > 0);
        // Removing technician type 1 makes the type filter's request come back empty, so the
        // no-data layout shows and the list has 0 rows.
        backend.table("technicianTypes").remove(backend.find("technicianTypes", "id", "1"));
        pick(area, R.id.id_technician_tv, 0);
        waitFor("no technicians", () -> area.findViewById(R.id.id_nodata_ll).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list).size());
        // With technician 2 gone, a review refresh toasts 技师不存在 and the earlier reviews are
        // cleared.
        backend.table("technicians").remove(backend.find("technicians", "userId", "2"));
        judges.refresh();
        waitForToast("技师不存在");
        waitFor("the reviews gone", () -> !texts(judges).contains("准时上门"));
    }

    /**
     * First the store screen in type 1 mode returns the chosen store in the order bean; then a
     * service whose price never arrived blocks store selection.
     */
    @Test
    public void storesAreHandedBackWhenAskedAndPickedOnlyAtTheSelectionsPrice() {
        TechnicianOrderBean order = new TechnicianOrderBean();
        order.setTechId("2");
        TechnicianSelectStoresActivity stores = open(TechnicianSelectStoresActivity.class, new Intent()
                .putExtra("type", 1).putExtra("technicianOrderBean", order).putExtra("selectServiceList", new ArrayList<>()));
        ListView list = (ListView) stores.findViewById(R.id.id_store);
        waitRows(list, 2);
        list.getChildAt(1).performClick();
        stores.findViewById(R.id.id_commit_store).performClick();
        assertTrue(stores.isFinishing());
        // Result code 100, with the bean carrying store 2 and its opening days 周六、周日.
        assertEquals(100, shadowOf(stores).getResultCode());
        order = (TechnicianOrderBean) shadowOf(stores).getResultIntent().getSerializableExtra("technicianOrderBean");
        assertEquals("2 周六、周日", order.getTechStoreId() + " " + order.getWeek());

        loginAt("1");
        TechnicianDetailActivity detail = openDetail();
        clickService(detail, 0);
        waitText(detail, "总价120.00元");
        backend.stop();
        clickService(detail, 1);  // its price does not arrive
        // Waiting for the progress dialog to close ensures the failed price request has ended
        // before the store button is tried.
        waitFor("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.id_selectstores).performClick();
        assertEquals("未获取到价格", ShadowToast.getTextOfLatestToast());
        // The toast alone answers the tap; no store screen is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aReviewPictureFollowedByACommaShowsAsOnePicture() {
        // A picture list ending in a comma must not count the empty piece after it as a second
        // picture.
        backend.find("judges", "judgeId", "2").put("imgUrl", "http://carservice.example:8088/carServices/img/judge_3.png,");
        ListView reviews = (ListView) openDetail().findViewById(R.id.id_commend);
        waitFor("reviews", () -> reviews.getChildCount() == 2);
        View row = reviews.getChildAt(0);
        assertTrue(texts(row), texts(row).contains("准时上门"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_iv1).getVisibility());
        // The second picture slot stays INVISIBLE, so the row shows exactly one image.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.id_iv2).getVisibility());
    }

    /**
     * Booking technician 2: login is demanded first, then at least one service, then a store; a
     * changed VIP price refuses the order and the restored price lets it go to payment.
     */
    @Test
    public void bookingPicksServicesAndAStoreThenPays() {
        TechnicianDetailActivity detail = openDetail();
        clickService(detail, 0);
        // Tapping a service while logged out sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        loginAt("1");
        detail.findViewById(R.id.id_selectstores).performClick();
        waitForToast("请选择服务类型");
        clickService(detail, 0);
        waitText(detail, "总价120.00元");
        clickService(detail, 2);
        // Services 0 and 2 total 200.00, so service 2 costs 80.00 (120.00 + 80.00).
        waitText(detail, "总价200.00元");
        detail.findViewById(R.id.id_selectstores).performClick();
        TechnicianSelectStoresActivity stores = open(TechnicianSelectStoresActivity.class,
                waitForStarted(detail, TechnicianSelectStoresActivity.class));
        ListView list = (ListView) stores.findViewById(R.id.id_store);
        assertTrue(waitRows(list, 2).get(1).contains("示例汽服上城店 周六、周日"));
        list.getChildAt(1).performClick();
        stores.findViewById(R.id.id_commit_store).performClick();

        TechnicianConfirmActivity confirm = open(TechnicianConfirmActivity.class, waitForStarted(stores, TechnicianConfirmActivity.class));
        // The confirmation shows the chosen store, 2 items, a VIP price of 180.00 and the full
        // total of 200.00.
        assertShows(confirm, "张师傅", "杭州市上城区解放路58号(周六、周日) 服务费180.00", "共2件", "VIP价180.00元", "总价200.00元");
        ((EditText) confirm.findViewById(R.id.id_message)).setText("请周六上午");
        // a price changed meanwhile stops the booking
        JSONObject service = backend.find("technicians", "userId", "2").getJSONArray("services").getJSONObject(2);
        service.put("vipAmount", "70.00");
        confirm.findViewById(R.id.id_confirm).performClick();
        waitForToast("订单错误");
        // The refused order adds nothing: the reserves table keeps its 3 rows.
        assertEquals(3, backend.table("reserves").size());
        service.put("vipAmount", "72.00");
        confirm.findViewById(R.id.id_confirm).performClick();
        Intent pay = waitForStarted(confirm, PayActivity.class);
        // payType 4 marks a technician booking payment, and the amount passed on is the VIP price
        // of 180.00, not the 200.00 total.
        assertEquals(4, MyApplication.payType);
        assertEquals(180.0, pay.getExtras().getDouble("price"), 0.001);
        JSONObject booking = backend.find("reserves", "reserveId", pay.getExtras().getString("orderId"));
        // The stored booking holds store 2, the ids of services 0 and 2 (21 and 23) and the typed
        // message.
        assertEquals("2 21,23 请周六上午", booking.getString("techStoreId") + " "
                + String.join(",", booking.getJSONArray("serviceIds").toJavaList(String.class)) + " " + booking.getString("message"));
    }

    /**
     * Opens technician 2's profile and returns once the name is shown, so its data has loaded.
     */
    private static TechnicianDetailActivity openDetail() {
        TechnicianDetailActivity detail = open(TechnicianDetailActivity.class, "techId", "2");
        waitText(detail, "张师傅");
        return detail;
    }

    /**
     * The RecyclerView binds tiles only after layout, so this waits until the tile at that adapter
     * position exists, then taps the tile's first child.
     */
    private static void clickService(TechnicianDetailActivity detail, int position) {
        RecyclerView grid = (RecyclerView) detail.findViewById(R.id.id_skill_show_rv);
        waitFor("service " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        ((ViewGroup) grid.findViewHolderForAdapterPosition(position).itemView).getChildAt(0).performClick();
    }

    /** Opens the drop-down of that filter and taps its option at position. */
    private static void pick(TechnicianAreaActivity area, int filter, int position) {
        area.findViewById(filter).performClick();
        // The drop-down is a PopupWindow, which lives outside the activity's view tree, so it is
        // found through the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView().findViewById(R.id.id_pop_lv);
        // The options arrive from a request, so the list may still be empty when the pop-up opens.
        waitFor("options", () -> options.getAdapter().getCount() > position);
        options.performItemClick(null, position, position);
        // Choosing an option must dismiss the pop-up.
        assertTrue(!popup.isShowing());
    }
}
