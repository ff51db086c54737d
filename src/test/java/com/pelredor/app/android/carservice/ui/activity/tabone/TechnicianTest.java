package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A technician's profile, services and reviews, and booking one at a store.
 */
@RunWith(RobolectricTestRunner.class)
public class TechnicianTest extends TechnicianTestBase {

    @Test
    public void profileServicesPricesAndReviewsPaged() {
        for (int i = 1; i <= 12; i++) {
            JSONObject judge = new JSONObject();
            judge.put("judgeId", "10" + i);
            judge.put("type", "1");
            judge.put("relatioId", "2");
            judge.put("userId", "1");
            judge.put("score", "5");
            judge.put("content", "第" + i + "次保养");
            judge.put("addTime", String.format("2023-01-%02d 10:00:00", i));
            backend.table("judges").add(judge);
        }
        loginAt("1");
        TechnicianDetailActivity detail = openDetail("2");
        String shown = texts(detail.getWindow().getDecorView());
        for (String text : Arrays.asList("4.9", "8年", "236", "14", "发动机维修", "连锁快修店技术主管", "准时上门，服务不错。")) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        clickService(detail, 0);
        waitText(detail, "总价120.00元");
        clickService(detail, 1);
        waitText(detail, "总价320.00元");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("VIP会员288.00元"));

        detail.findViewById(R.id.id_morecommend).performClick();
        Intent more = waitForStarted(detail, TechnicianCommendActivity.class);
        TechnicianCommendActivity reviews = Robolectric.buildActivity(TechnicianCommendActivity.class, more).setup().get();
        ListView list = (ListView) reviews.findViewById(R.id.id_zlv);
        assertTrue(waitRows(list, 10).get(0).contains("准时上门"));
        list.setSelection(list.getCount() - 2);
        assertTrue(waitRows(list, 14).get(13).contains("第1次保养"));

        // the read-only profile, as the technician's own info screen opens it
        Bundle own = new Bundle();
        own.putString("techId", "2");
        TechnicianSingleDetailActivity single = Robolectric.buildActivity(TechnicianSingleDetailActivity.class,
                new Intent().putExtras(own)).setup().get();
        waitText(single, "张师傅");
        assertTrue(texts(single.getWindow().getDecorView()).contains("常规保养"));
    }

    @Test
    public void bookingPicksServicesAndAStoreThenPays() {
        loginAt("1");
        TechnicianDetailActivity detail = openDetail("2");
        clickService(detail, 0);
        waitText(detail, "总价120.00元");
        clickService(detail, 2);
        waitText(detail, "总价200.00元");
        detail.findViewById(R.id.id_selectstores).performClick();
        Intent toStores = waitForStarted(detail, TechnicianSelectStoresActivity.class);

        TechnicianSelectStoresActivity stores = Robolectric.buildActivity(TechnicianSelectStoresActivity.class, toStores).setup().get();
        ListView list = (ListView) stores.findViewById(R.id.id_store);
        assertTrue(waitRows(list, 2).get(1).contains("示例汽服上城店 周六、周日"));
        list.getChildAt(1).performClick();
        stores.findViewById(R.id.id_commit_store).performClick();
        Intent toConfirm = waitForStarted(stores, TechnicianConfirmActivity.class);

        TechnicianConfirmActivity confirm = Robolectric.buildActivity(TechnicianConfirmActivity.class, toConfirm).setup().get();
        String shown = texts(confirm.getWindow().getDecorView());
        for (String text : Arrays.asList("张师傅", "杭州市上城区解放路58号(周六、周日) 服务费180.00", "共2件", "VIP价180.00元", "总价200.00元")) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        ((EditText) confirm.findViewById(R.id.id_message)).setText("请周六上午");
        confirm.findViewById(R.id.id_confirm).performClick();
        Intent pay = waitForStarted(confirm, PayActivity.class);
        assertEquals(4, MyApplication.payType);
        assertEquals(180.0, pay.getExtras().getDouble("price"), 0.001);
        JSONObject booking = backend.find("reserves", "reserveId", pay.getExtras().getString("orderId"));
        assertEquals("2", booking.getString("techStoreId"));
        assertEquals("[\"21\",\"23\"]", booking.getJSONArray("serviceIds").toJSONString());
        assertEquals("请周六上午", booking.getString("message"));
        assertEquals("1", booking.getString("status"));
    }

    private TechnicianDetailActivity openDetail(String techId) {
        Bundle bundle = new Bundle();
        bundle.putString("techId", techId);
        TechnicianDetailActivity detail = Robolectric.buildActivity(TechnicianDetailActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        waitText(detail, techId.equals("2") ? "张师傅" : "");
        return detail;
    }

    /** Taps the service at that position in the grid of services. */
    private static void clickService(TechnicianDetailActivity detail, final int position) {
        final RecyclerView grid = (RecyclerView) detail.findViewById(R.id.id_skill_show_rv);
        waitFor("service " + position, new Condition() {
            public boolean holds() {
                return grid.findViewHolderForAdapterPosition(position) != null;
            }
        });
        ((ViewGroup) grid.findViewHolderForAdapterPosition(position).itemView).getChildAt(0).performClick();
    }
}
