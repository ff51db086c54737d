/*
 * Drives the booking screens against the test backend and checks both what they show and the rows
 * they change: MyBookingActivity's status tabs and paging, MyBookingDetailActivity's confirm,
 * delete, cancel and countdown, and OrderCommendActivity's review form. Extra bookings are cloned
 * from seeded reserve 3, and refusals are staged by editing backend rows or by logging out between
 * loads. booking builds the intent the detail screen reads, a type plus a reserveId. review sets
 * the rating and text and then submits.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianTestBase;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's bookings by status, paged; one booking confirmed done, reviewed, deleted, cancelled. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingTest extends TechnicianTestBase {

    @Test
    public void bookingsByStatusPagedThenPaidAndRebooked() {
        // Ten clones of reserve 3, with ids 10 to 19 and dates 2024-01-10 to 2024-01-19, give the
        // done tab eleven bookings. Ten fill the first page and the eleventh arrives only with the
        // next. The clone keeps the seeded row unchanged.
        for (int i = 10; i < 20; i++) {
            backend.table("reserves").add(((JSONObject) backend.find("reserves", "reserveId", "3").clone())
                    .fluentPut("reserveId", "" + i).fluentPut("addTime", "2024-01-" + i));
        }
        loginAt("1");
        MyBookingActivity bookings = open(MyBookingActivity.class);
        ListView list = (ListView) bookings.findViewById(R.id.id_zlv);
        // The tab shown first holds the one unpaid booking, reserve 2.
        String unpaid = waitRows(list, 1).get(0);
        // The row total is the sum of its two items: 35.00 + 168.00 = 203.00.
        assertTrue(unpaid, unpaid.contains("订单编号：2 待付款") && unpaid.contains("精致洗车 35.00 打蜡抛光 168.00 合计： ￥203.00"));
        tap(list, "去付款");
        Intent pay = waitForStarted(bookings, PayActivity.class);
        // Tapping pay on a booking sets the shared payType to 5; goods orders use 2, as OrdersTest
        // checks.
        assertEquals(5, MyApplication.payType);
        // Joining orderId and the double price into one string, "2 203.0", checks both extras in a
        // single assertion.
        assertEquals("2 203.0", pay.getExtras().getString("orderId") + " " + pay.getExtras().getDouble("price"));

        bookings.findViewById(R.id.id_booking).performClick();
        tap(list, "订单编号：1");
        Intent detail = waitForStarted(bookings, MyBookingDetailActivity.class);
        // A row tapped in the booked tab opens the detail with type 2 and that row's reserveId.
        assertEquals("2 1", detail.getExtras().getInt("type") + " " + detail.getExtras().getString("reserveId"));

        bookings.findViewById(R.id.id_havedone).performClick();
        String done = waitRows(list, 10).get(0);
        assertTrue(done, done.contains("订单编号：3 已完成"));
        // Selecting the second-to-last row is what triggers the next page, so the done tab grows
        // from ten rows to eleven.
        list.setSelection(list.getCount() - 2);
        waitRows(list, 11);
        list.setSelection(0);
        tap(list, "再次预约");
        // The rebook button opens the technician of booking 3, techId 5.
        assertEquals("5", waitForStarted(bookings, TechnicianDetailActivity.class).getExtras().getString("techId"));
    }

    @Test
    public void aRefusedRefreshEmptiesTheBookingsAndAFailedOneEndsItsSpinner() {
        loginAt("1");
        MyBookingActivity bookings = open(MyBookingActivity.class);
        ZrcListView list = (ZrcListView) bookings.findViewById(R.id.id_zlv);
        waitRows(list, 1);
        // An empty user id makes the next refresh refused.
        loginAt("");  // logged out meanwhile: refused
        list.refresh();
        // list.getCount() counts the ZrcListView wrapper, so 2 means header and footer only, with
        // no bookings; 3 later means one booking.
        waitFor("emptied", () -> list.getCount() == 2 && bookings.findViewById(R.id.id_nodata_ll).isShown());
        loginAt("1");
        list.refresh();
        waitFor("listed again", () -> list.getCount() == 3 && list.isShown());
        // With the backend stopped, the refresh fails. Its spinner text must appear at once and
        // then go away.
        backend.stop();
        list.refresh();
        assertTrue(texts(list).contains("正在刷新"));
        waitFor("spinner ended", () -> !texts(list).contains("正在刷新"));
    }

    @Test
    public void anUnpaidBookingWithoutAnAmountDoesNotGoToPay() {
        // An empty orderAmount on unpaid booking 2 must keep the pay tap from starting any screen.
        backend.find("reserves", "reserveId", "2").put("orderAmount", "");
        loginAt("1");
        MyBookingActivity bookings = open(MyBookingActivity.class);
        tap(bookings.findViewById(R.id.id_zlv), "去付款");
        assertNull(shadowOf(bookings).getNextStartedActivity());
    }

    @Test
    public void aDoneBookingNotYetReviewedInARecycledRowOffersAReview() {
        backend.table("reserves").add(((JSONObject) backend.find("reserves", "reserveId", "3").clone())
                .fluentPut("reserveId", "10").fluentPut("addTime", "2024-01-10"));
        // judgeStatus 1 is set on booking 3 only, so its row differs from clone 10, which keeps
        // the seeded value.
        backend.find("reserves", "reserveId", "3").put("judgeStatus", "1");
        loginAt("1");
        MyBookingActivity bookings = open(MyBookingActivity.class);
        ListView list = (ListView) bookings.findViewById(R.id.id_zlv);
        waitRows(list, 1); // the unpaid one
        bookings.findViewById(R.id.id_havedone).performClick();
        waitRows(list, 2);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Position 1 is rendered into the view made for position 0, so the review button must be
        // reset rather than left as row 0 had it. Matching "\n评价" keeps 追加评价 from satisfying the
        // check.
        String reused = texts(adapter.getView(1, adapter.getView(0, null, list), list));
        assertTrue(reused, reused.contains("订单编号：10") && reused.contains("\n评价") && !reused.contains("追加评价"));
    }

    @Test
    public void detailIsConfirmedDoneReviewedDeletedAndAnUnpaidOneCancelled() {
        loginAt("1");
        MyBookingDetailActivity detail = open(MyBookingDetailActivity.class, booking(2, "1"));
        waitText(detail, "张师傅 13900000002");
        assertShows(detail, "待服务", "示例汽服西湖店（周一至周五） 服务费:320.0", "实付款：288.00元", "周五下午方便");
        // Confirm opens a dialog, and ok() answers it before the backend sees the request.
        detail.findViewById(R.id.id_confirmOk).performClick();
        ok();
        waitFor("the done booking", () -> detail.findViewById(R.id.id_commend).isShown()
                && "3".equals(backend.find("reserves", "reserveId", "1").getString("status")));
        // Confirming marks reserve 1 status 3 and also updates technician 2's orderNum, which the
        // test expects to read 237.
        assertEquals("3 237", backend.find("reserves", "reserveId", "1").getString("status") + " "
                + backend.find("technicians", "userId", "2").getString("orderNum"));

        detail.findViewById(R.id.id_commend).performClick();
        // The review screen is built from the very intent the detail started, so it carries the
        // detail's extras.
        OrderCommendActivity review = open(OrderCommendActivity.class, waitForStarted(detail, OrderCommendActivity.class));
        review(review, 4f, "换得很快");
        waitText(detail, "追加评价");
        assertTrue(review.isFinishing());
        JSONObject judge = backend.find("judges", "content", "换得很快");
        // The four fields are joined so one assertion checks type 1, the relatioId, user 1 and the
        // score 4 taken from the 4f rating.
        assertEquals("1 2 1 4", judge.getString("type") + " " + judge.getString("relatioId") + " "
                + judge.getString("userId") + " " + judge.getString("score"));
        detail.findViewById(R.id.id_havadone_delete).performClick();
        ok();
        waitForToast("删除成功");
        assertTrue(detail.isFinishing());
        // Deleting keeps the reserve row and only sets userDel to 1.
        assertEquals("1", backend.find("reserves", "reserveId", "1").getString("userDel"));

        MyBookingDetailActivity unpaid = open(MyBookingDetailActivity.class, booking(1, "2"));
        waitText(unpaid, "李师傅 13900000003");
        unpaid.findViewById(R.id.id_waitpay_cancle).performClick();
        ok();
        waitForToast("预约已取消");
        assertTrue(unpaid.isFinishing());
        // Cancelling an unpaid booking sets its status to 4.
        assertEquals("4", backend.find("reserves", "reserveId", "2").getString("status"));
    }

    @Test
    public void aDetailThatDidNotLoadIgnoresTheButtonsThatNeedIt() {
        loginAt("1");
        // userDel 1 makes the detail load come back refused, so the buttons below have no loaded
        // booking to act on and must start nothing.
        backend.find("reserves", "reserveId", "3").put("userDel", "1");  // deleted meanwhile: refused
        MyBookingDetailActivity done = open(MyBookingDetailActivity.class, booking(3, "3"));
        waitForToast("预约不存在");
        done.findViewById(R.id.id_havadone_rebooking).performClick();
        done.findViewById(R.id.id_commend).performClick();
        assertNull(shadowOf(done).getNextStartedActivity());
        // Type 1 opens reserve 3 in the unpaid layout, whose pay button is then tapped with no
        // booking loaded.
        MyBookingDetailActivity unpaid = open(MyBookingDetailActivity.class, booking(1, "3"));
        unpaid.findViewById(R.id.id_topay).performClick();
        assertNull(shadowOf(unpaid).getNextStartedActivity());
    }

    @Test
    public void aBookingPaidWhileItsPayCountdownRunsIsNotCancelledWhenTheCountdownEnds() {
        loginAt("1");
        // Dating the booking now makes the pay countdown start from its full length when the
        // detail loads.
        backend.find("reserves", "reserveId", "2").put("addTime", Backend.now());
        MyBookingDetailActivity detail = open(MyBookingDetailActivity.class, booking(1, "2"));
        waitText(detail, "李师傅 13900000003");
        backend.find("reserves", "reserveId", "2").put("status", "2");  // paid: PayActivity has the detail reload
        // Calling the static listener directly makes the detail reload and show the paid status
        // without running PayActivity.
        MyBookingDetailActivity.myBookingDetailUpdateListener.myBookingDetailUpdate();
        waitText(detail, "待服务");
        // Advancing the main looper 31 minutes runs whatever work the countdown scheduled. The
        // latest dialog must then not be showing, and the status must stay 2.
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
        assertFalse("a cancel request was sent", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", backend.find("reserves", "reserveId", "2").getString("status"));
    }

    @Test
    public void refusalsShowTheServersMessage() {
        loginAt("1");
        MyBookingDetailActivity detail = open(MyBookingDetailActivity.class, booking(2, "1"));
        waitText(detail, "待服务");
        // Status 4 makes the server refuse the confirm. Its message is shown as a toast, and the
        // waiting panel stays visible.
        backend.find("reserves", "reserveId", "1").put("status", "4");  // cancelled meanwhile
        detail.findViewById(R.id.id_confirmOk).performClick();
        ok();
        waitForToast("该预约不在服务中");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.id_waitdo_ll).getVisibility());

        // after a review and its follow-up no more are taken
        backend.find("reserves", "reserveId", "3").put("judgeStatus", "2");
        // Type 1 with orderId 3 reviews booking 3, which judgeStatus 2 marks as already reviewed
        // twice. The screen must stay open and no judge row may be stored.
        Intent intent = new Intent().putExtra("type", 1).putExtra("orderId", "3").putExtra("relatioId", "5");
        OrderCommendActivity review = open(OrderCommendActivity.class, intent);
        review(review, 5f, "再评一次");
        waitForToast("已评价过了");
        assertTrue(!review.isFinishing());
        assertNull(backend.find("judges", "content", "再评一次"));
    }

    private static Intent booking(int type, String reserveId) {
        return new Intent().putExtra("type", type).putExtra("reserveId", reserveId);
    }

    private static void review(OrderCommendActivity review, float stars, String words) {
        ((RatingBar) review.findViewById(R.id.id_rb)).setRating(stars);
        ((EditText) review.findViewById(R.id.id_content)).setText(words);
        review.findViewById(R.id.id_judge).performClick();
    }
}
