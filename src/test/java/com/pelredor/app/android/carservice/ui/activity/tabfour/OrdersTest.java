package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders from the "me" tab (OrderAllActivity by tab, OrderDetailActivity), the review
 * (OrderCommendActivity) and the after-sale screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends BackendTestBase {

    @Before
    public void logIn() {
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "USERID", "1");
    }

    private static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, extras == null ? intent : intent.putExtras(extras)).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, waitForStarted(from, screen)).setup().get();
    }

    /** OrderAllActivity as the tab's entries start it, once its rows have come. */
    private static ListView orders(int type, int count) {
        Bundle extras = new Bundle();
        extras.putInt("type", type);
        ListView list = (ListView) open(OrderAllActivity.class, extras).findViewById(R.id.id_zlv);
        waitFor(count + " orders", () -> rows(list).getCount() == count);
        return list;
    }

    private static OrderDetailActivity detail(String orderId, String shows) {
        Bundle extras = new Bundle();
        extras.putString("orderId", orderId);
        extras.putString("orderType", "0");
        OrderDetailActivity detail = open(OrderDetailActivity.class, extras);
        waitShows(detail, R.id.id_order_status, shows);
        return detail;
    }

    private static void waitShows(Activity activity, int id, String text) {
        TextView view = (TextView) activity.findViewById(id);
        waitFor(text, () -> text.equals(view.getText().toString()));
    }

    /** The visible view of the row that shows the text (the adapters give their buttons other ids). */
    private static View labelled(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = labelled(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen's own adapter (ZrcListView wraps it with its header and footer). */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    private static void answerYes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
    }

    private JSONObject order(String orderId) {
        return backend.find("orders", "orderId", orderId);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void receiptTabShowsLogisticsConfirmsInTheDetailAndBuysAgain() {
        assertTrue(texts(row(orders(0, 4), 0)).contains("待付款"));
        ListView receipt = orders(2, 1);
        View shipped = row(receipt, 0);
        assertTrue(texts(shipped).contains("已发货"));

        labelled(shipped, "查看物流").performClick();
        WlActivity wl = next((Activity) receipt.getContext(), WlActivity.class);
        ListView tracks = (ListView) wl.findViewById(R.id.id_lv);
        waitFor("tracks", () -> rows(tracks).getCount() == 2);
        assertTrue(texts(wl.getWindow().getDecorView()).contains("快递单号：SF1234567890"));
        assertTrue(texts(row(tracks, 0)).contains("快件已到达"));

        ((ViewGroup) shipped).getChildAt(0).performClick();
        OrderDetailActivity detail = next((Activity) receipt.getContext(), OrderDetailActivity.class);
        waitShows(detail, R.id.id_order_status, "已发货");
        detail.findViewById(R.id.id_waitreceipt_ok).performClick();
        answerYes();
        waitShows(detail, R.id.id_order_status, "待评价");
        assertEquals("2", order("20240428100002").getString("orderStatus"));
        waitFor("receipt tab emptied", () -> rows(receipt).getCount() == 0);

        detail.findViewById(R.id.id_rebuy).performClick();
        assertEquals("105", waitForStarted(detail, GoodsDetailActivity.class).getExtras().getString("goodsId"));
    }

    @Test
    public void unpaidOrderPaysFromTheListAndCancelsButAShippedOneCannot() {
        ListView unpaid = orders(1, 1);
        labelled(row(unpaid, 0), "去付款").performClick();
        Intent pay = waitForStarted((Activity) unpaid.getContext(), PayActivity.class);
        assertEquals(2, MyApplication.payType);
        assertEquals("20240501100001", pay.getExtras().getString("orderId"));
        assertEquals(59.0, pay.getExtras().getDouble("price"), 0.001);

        OrderDetailActivity detail = detail("20240501100001", "待付款");
        detail.findViewById(R.id.id_waitpay_cancle).performClick();
        answerYes();
        waitShows(detail, R.id.id_order_status, "已取消");
        waitFor("unpaid tab emptied", () -> rows(unpaid).getCount() == 0);
        assertEquals(101, backend.find("goods", "goodsId", "104").getJSONArray("prices").getJSONObject(0).getIntValue("number"));

        OrderDetailActivity shipped = detail("20240428100002", "已发货");
        shipped.findViewById(R.id.id_waitreceipt_cancle).performClick();
        answerYes();
        waitFor("refusal", () -> "订单已发货，不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", order("20240428100002").getString("orderStatus"));
    }

    @Test
    public void reviewsWithStarsWordsAndAnUploadedPhoto() throws Exception {
        OrderDetailActivity detail = detail("20240420100003", "待评价");
        detail.findViewById(R.id.id_waitcommend_commend).performClick();
        Activity review = next(detail, OrderCommendActivity.class);
        review.findViewById(R.id.id_judge).performClick();
        assertEquals("请先评分", ShadowToast.getTextOfLatestToast());

        Intent pickIntent = new Intent(Intent.ACTION_PICK).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(review.getPackageManager()).addResolveInfoForIntent(pickIntent, gallery);
        review.findViewById(R.id.id_select_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_select_picture).performClick();
        Intent asked = shadowOf(review).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(review).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(review.findViewById(R.id.id_iv1).isShown());

        ((RatingBar) review.findViewById(R.id.id_rb)).setRating(4);
        type(review, R.id.id_content, "雨刮很安静，刮得干净");
        review.findViewById(R.id.id_judge).performClick();
        waitFor("review sent", review::isFinishing);
        JSONArray judges = backend.table("judges");
        JSONObject judge = judges.getJSONObject(judges.size() - 1);
        assertEquals("106", judge.getString("relatioId"));
        assertEquals("4", judge.getString("score"));
        String url = judge.getString("imgUrl");
        assertTrue(url, url.startsWith("http://oss-bucket.example/"));
        assertEquals(photo.length(), backend.storage.get(url.substring("http://oss-bucket.example".length())).length);
        waitShows(detail, R.id.id_order_status, "追加评价");
    }

    @Test
    public void appliesForAnExchangeFollowsTheReturnAndSendsItsWaybill() {
        OrderDetailActivity detail = detail("20240420100003", "待评价");
        detail.findViewById(R.id.id_waitcommend_exchange).performClick();
        ApplyExchangeActivity apply = next(detail, ApplyExchangeActivity.class);
        apply.findViewById(R.id.id_rb_exchange).performClick();
        apply.findViewById(R.id.id_add_ll).performClick();
        apply.findViewById(R.id.id_tv_submit_application).performClick();
        waitFor("refusal", () -> "请填写问题描述".equals(ShadowToast.getTextOfLatestToast()));
        type(apply, R.id.id_des_et, "尺寸不合适，换24寸");
        apply.findViewById(R.id.id_tv_submit_application).performClick();
        waitFor("applied", apply::isFinishing);
        JSONObject refund = backend.find("refunds", "orderId", "20240420100003");
        assertEquals("1", refund.getString("type"));
        assertEquals("2", refund.getString("num"));
        assertEquals("90.00", refund.getString("refundAmount"));
        waitShows(detail, R.id.id_waitcommend_exchange, "查询进度");

        Activity afterSale = open(OrderExchangeActivity.class, null);
        ListView list = (ListView) afterSale.findViewById(R.id.id_zlv);
        waitFor("after-sale orders", () -> rows(list).getCount() == 2);
        assertTrue(texts(row(list, 0)).contains("换货中"));
        View returning = row(list, 1);
        assertTrue(texts(returning).contains("退货中"));
        labelled(returning, "进度查询").performClick();
        ExchangeProcessActivity process = next(afterSale, ExchangeProcessActivity.class);
        View send = process.findViewById(R.id.refund_cha_tian);
        waitFor("waybill asked", send::isShown);
        assertTrue(texts(process.getWindow().getDecorView()).contains("您的退货申请已提交"));
        send.performClick();
        type(process, R.id.editText_conpay, "顺丰速运");
        type(process, R.id.editText_mun, "SF0000000001");
        labelled(process.getWindow().getDecorView(), "确定").performClick();
        waitFor("waybill sent", process::isFinishing);
        JSONArray steps = backend.find("refunds", "refundId", "1").getJSONArray("steps");
        assertEquals("5", steps.getJSONObject(steps.size() - 1).getString("status"));
        assertTrue(steps.getJSONObject(steps.size() - 1).getString("content").contains("顺丰速运 SF0000000001"));
    }
}
