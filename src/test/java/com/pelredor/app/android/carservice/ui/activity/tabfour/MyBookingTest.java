package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's bookings: by status and paged, paying, booking again, deleting; one booking's
 * detail: confirming it done, reviewing it, cancelling an unpaid one.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBookingTest extends TechnicianTestBase {

    @Test
    public void bookingsByStatusPagedThenPaidRebookedAndDeleted() {
        for (int i = 10; i < 20; i++) {
            JSONObject done = (JSONObject) backend.find("reserves", "reserveId", "3").clone();
            done.put("reserveId", String.valueOf(i));
            done.put("addTime", "2024-01-" + i + " 10:00:00");
            backend.table("reserves").add(done);
        }
        loginAt("1");
        MyBookingActivity bookings = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
        final ListView list = (ListView) bookings.findViewById(R.id.id_zlv);
        String unpaid = waitRows(list, 1).get(0);
        assertTrue(unpaid, unpaid.contains("订单编号：2") && unpaid.contains("待付款")
                && unpaid.contains("精致洗车 35.00 打蜡抛光 168.00") && unpaid.contains("￥203.00"));
        tapWhenShown(list, "去付款");
        Intent pay = waitForStarted(bookings, PayActivity.class);
        assertEquals(5, MyApplication.payType);
        assertEquals("2", pay.getExtras().getString("orderId"));
        assertEquals(203.0, pay.getExtras().getDouble("price"), 0.001);

        bookings.findViewById(R.id.id_booking).performClick();
        waitFor("the booked one", new Condition() {
            public boolean holds() {
                return rows(list).get(0).contains("订单编号：1");
            }
        });
        assertTrue(rows(list).get(0).contains("等待服务"));
        tapWhenShown(list, "订单编号：1");
        Intent detail = waitForStarted(bookings, MyBookingDetailActivity.class);
        assertEquals(2, detail.getExtras().getInt("type"));
        assertEquals("1", detail.getExtras().getString("reserveId"));

        bookings.findViewById(R.id.id_havedone).performClick();
        List<String> done = waitRows(list, 10);
        assertTrue(done.get(0).contains("订单编号：3"));
        list.setSelection(list.getCount() - 2);
        waitRows(list, 11);
        list.setSelection(0);
        tapWhenShown(list, "再次预约");
        Intent again = waitForStarted(bookings, TechnicianDetailActivity.class);
        assertEquals("5", again.getExtras().getString("techId"));

        clickableImage(rowOf(list, "订单编号：3")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        waitFor("deleted", new Condition() {
            public boolean holds() {
                return rows(list).size() == 10 && !rows(list).get(0).contains("订单编号：3");
            }
        });
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", backend.find("reserves", "reserveId", "3").getString("userDel"));
    }

    @Test
    public void detailIsConfirmedDoneReviewedAndAnUnpaidOneCancelled() {
        loginAt("1");
        MyBookingDetailActivity detail = openDetail(2, "1");
        waitText(detail, "张师傅 13900000002");
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("待服务") && shown.contains("示例汽服西湖店（周一至周五） 服务费:320.0")
                && shown.contains("实付款：288.00元") && shown.contains("周五下午方便"));
        detail.findViewById(R.id.id_confirmOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        waitText(detail, "完成");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.id_commend).getVisibility());
        assertEquals("3", backend.find("reserves", "reserveId", "1").getString("status"));
        assertEquals("237", backend.find("technicians", "userId", "2").getString("orderNum"));

        detail.findViewById(R.id.id_commend).performClick();
        Intent toReview = waitForStarted(detail, OrderCommendActivity.class);
        OrderCommendActivity review = Robolectric.buildActivity(OrderCommendActivity.class, toReview).setup().get();
        ((RatingBar) review.findViewById(R.id.id_rb)).setRating(4f);
        ((EditText) review.findViewById(R.id.id_content)).setText("换得很快");
        review.findViewById(R.id.id_judge).performClick();
        waitText(detail, "追加评价");
        assertTrue(review.isFinishing());
        JSONObject judge = backend.find("judges", "content", "换得很快");
        assertEquals("1/2/1/4", judge.getString("type") + "/" + judge.getString("relatioId") + "/"
                + judge.getString("userId") + "/" + judge.getString("score"));

        MyBookingDetailActivity unpaid = openDetail(1, "2");
        waitText(unpaid, "李师傅 13900000003");
        unpaid.findViewById(R.id.id_topay).performClick();
        Intent pay = waitForStarted(unpaid, PayActivity.class);
        assertEquals(6, MyApplication.payType);
        assertEquals("2", pay.getExtras().getString("orderId"));
        unpaid.findViewById(R.id.id_waitpay_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        waitFor("cancelled", new Condition() {
            public boolean holds() {
                return "预约已取消".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(unpaid.isFinishing());
        assertEquals("4", backend.find("reserves", "reserveId", "2").getString("status"));
    }

    private static MyBookingDetailActivity openDetail(int type, String reserveId) {
        Bundle extras = new Bundle();
        extras.putInt("type", type);
        extras.putString("reserveId", reserveId);
        return Robolectric.buildActivity(MyBookingDetailActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    private static void tapWhenShown(final ListView list, final String text) {
        waitFor(text + " shown", new Condition() {
            public boolean holds() {
                return shownText(list, text) != null;
            }
        });
        tap(list, text);
    }

    /** The list's row view that shows the text. */
    private static View rowOf(ListView list, String text) {
        View view = shownText(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The first image under root that takes clicks. */
    private static View clickableImage(View root) {
        if (root instanceof ImageView && root.hasOnClickListeners() && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickableImage(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
