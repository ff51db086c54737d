/*
 * Robolectric tests of the repair history screens against the test backend, run as user 1. One
 * test walks a record through its whole life: it is added through the form, opened from the list,
 * edited and deleted. The form takes a car, plate, mileage, date, shop, technician and the work
 * content that the scan screen returns. Other tests check paging by ten, the empty state, failing
 * and refused list loads, and refusals by the form and by the backend. Each next screen is built
 * from the intent the previous one recorded, because Robolectric records started activities but
 * does not launch them.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import java.util.Arrays;

import zrc.widget.ZrcListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pelredor.app.android.carservice.ui.activity.tabfour.MyCarActivityTest.pickCar;
import static com.pelredor.app.android.carservice.ui.activity.tabfour.MyCarActivityTest.pickDate;
import static com.pelredor.app.android.carservice.ui.activity.tabfour.MyCarActivityTest.pickProvince;
import static com.pelredor.app.android.carservice.ui.activity.tabfour.MyCarActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Repair history (the home tab's 维修履历): the paged list, a record's detail, adding a record
 * (work content from a scanned QR code), editing and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairHistoryActivityTest extends BackendTestBase {

    @Before
    public void logIn() {
        // Each test runs as user 1, whose seeded data holds one repair record.
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "USERID", "1");
    }

    @Test
    public void addsViewsEditsAndDeletesARecord() {
        RepairHistoryActivity list = Robolectric.buildActivity(RepairHistoryActivity.class).setup().get();
        waitFor("the list", () -> rows(list) == 1);
        assertTrue(texts(list.findViewById(R.id.id_zlv)).contains("张师傅\n2024-03-15\n"));

        list.findViewById(R.id.layout_titlebar_right_ll).performClick();
        RepairHistoryAddAndEditActivity add = Robolectric.buildActivity(RepairHistoryAddAndEditActivity.class,
                waitForStarted(list, RepairHistoryAddAndEditActivity.class)).setup().get();
        assertEquals("新增履历", text(add, R.id.layout_titlebar_center_tv));
        add.findViewById(R.id.car_ll).performClick();
        pickCar(add, true, "大众", "帕萨特");
        assertEquals("大众 帕萨特", text(add, R.id.id_carbrand));
        pickProvince(add, R.id.id_provincialrefered, "浙");
        type(add, R.id.id_provincialrefered_et, "A12345");
        type(add, R.id.id_cardistance, "42000");
        add.findViewById(R.id.date_ll).performClick();
        // pickDate(2024, 4, 20) ends up as 2024-05-20 in the detail, so the month passed here
        // counts from zero.
        pickDate(2024, 4, 20);
        type(add, R.id.id_address, "示例汽服滨江店");
        type(add, R.id.id_technicianname, "李师傅");
        add.findViewById(R.id.qrcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        // The scan screen's result extra fills the work content.
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "更换空调滤芯"));
        assertEquals("更换空调滤芯", text(add, R.id.id_workcontent));
        add.findViewById(R.id.layout_titlebar_right_ll).performClick();
        // Saving finishes the form. The list, still alive, must then reload with two rows.
        waitFor("the record added", () -> add.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        waitFor("the list refreshed", () -> rows(list) == 2);

        tap((ListView) list.findViewById(R.id.id_zlv), "李师傅");
        RepairHistoryDetailActivity detail = Robolectric.buildActivity(RepairHistoryDetailActivity.class,
                waitForStarted(list, RepairHistoryDetailActivity.class)).setup().get();
        // The detail joins brand and model with no space, unlike the form's 大众 帕萨特.
        waitFor("the detail", () -> text(detail, R.id.id_carbrand).equals("大众帕萨特"));
        // The detail joins the plate's province and number, and adds km to the mileage.
        assertEquals(Arrays.asList("浙A12345", "42000km", "2024-05-20", "示例汽服滨江店", "李师傅", "更换空调滤芯"),
                Arrays.asList(text(detail, R.id.id_provincialrefered), text(detail, R.id.id_cardistance),
                        text(detail, R.id.id_date), text(detail, R.id.id_address),
                        text(detail, R.id.id_technicianname), text(detail, R.id.id_workcontent)));

        detail.findViewById(R.id.edit).performClick();
        RepairHistoryAddAndEditActivity edit = Robolectric.buildActivity(RepairHistoryAddAndEditActivity.class,
                waitForStarted(detail, RepairHistoryAddAndEditActivity.class)).setup().get();
        assertEquals("修改履历", text(edit, R.id.layout_titlebar_center_tv));
        assertEquals("42000", text(edit, R.id.id_cardistance));
        type(edit, R.id.id_cardistance, "43000");
        edit.findViewById(R.id.layout_titlebar_right_ll).performClick();
        // The still-open detail reloads with the new mileage. The backend keeps it on the added
        // record, historyId 2.
        waitFor("the detail refreshed", () -> text(detail, R.id.id_cardistance).equals("43000km"));
        assertTrue(edit.isFinishing());
        assertEquals("43000", backend.find("maintainHistory", "historyId", "2").getString("mileage"));

        detail.findViewById(R.id.delete).performClick();
        // Deleting asks first, and only the dialog's OK button sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        waitFor("the record deleted", () -> detail.isFinishing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, backend.find("maintainHistory", "historyId", "2"));
        waitFor("the list refreshed", () -> rows(list) == 1);
    }

    @Test
    public void listPagesTenAtATimeAndShowsNoDataWhenEmpty() {
        // Twelve clones of record 1, with ids 101 to 112 and addTime 2023-01-01 to 2023-01-12,
        // join it for 13 records in all.
        for (int day = 1; day <= 12; day++) {
            JSONObject record = (JSONObject) backend.find("maintainHistory", "historyId", "1").clone();
            record.put("historyId", String.valueOf(100 + day));
            record.put("addTime", String.format("2023-01-%02d", day));
            backend.table("maintainHistory").add(record);
        }
        RepairHistoryActivity list = Robolectric.buildActivity(RepairHistoryActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.id_zlv);
        waitFor("page 1", () -> rows(list) == 10);
        // Selecting the last record row, just before the footer, loads page 2, which brings all 13
        // rows.
        rows.setSelection(rows.getCount() - rows.getFooterViewsCount() - 1);
        waitFor("page 2", () -> rows(list) == 13);
        // The oldest clone, 2023-01-01, comes last, so the list runs newest first.
        assertTrue(texts(rows.getAdapter().getView(rows.getCount() - rows.getFooterViewsCount() - 1, null, rows))
                .contains("2023-01-01"));

        // User 3 has no records, so the list is hidden and the no-data view shows.
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "USERID", "3");
        RepairHistoryActivity empty = Robolectric.buildActivity(RepairHistoryActivity.class).setup().get();
        waitFor("no data", () -> empty.findViewById(R.id.id_nodata_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.id_zlv).getVisibility());
        assertTrue(texts(empty.getWindow().getDecorView()).contains("暂无数据"));
    }

    @Test
    public void aListFailingEndsItsSpinnerAndARefusedOneShowsNoData() {
        RepairHistoryActivity list = Robolectric.buildActivity(RepairHistoryActivity.class).setup().get();
        ZrcListView rows = (ZrcListView) list.findViewById(R.id.id_zlv);
        waitFor("the list", () -> rows(list) == 1);
        // A refresh that fails offline must still hide the 正在刷新 header.
        NetworkInfo up = networkOff();
        rows.refresh();
        waitFor("the spinner ended", () -> !texts(list.getWindow().getDecorView()).contains("正在刷新"));

        networkOn(up);
        // Without user 1 in the backend, the refresh is refused. The list must show no data and no
        // record rows.
        backend.table("users").remove(backend.find("users", "userId", "1"));
        rows.refresh();
        waitFor("no data", () -> list.findViewById(R.id.id_nodata_ll).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    @Test
    public void savingChecksTheFormAndShowsRefusals() {
        // The type extra set to 1 opens an empty add form.
        RepairHistoryAddAndEditActivity add = Robolectric.buildActivity(RepairHistoryAddAndEditActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        add.findViewById(R.id.layout_titlebar_right_ll).performClick();
        // With nothing filled in, the car check fails first.
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());

        RepairHistoryDetailActivity detail = Robolectric.buildActivity(RepairHistoryDetailActivity.class,
                new Intent().putExtra("historyId", "1")).setup().get();
        waitFor("the detail", () -> text(detail, R.id.id_cardistance).equals("35000km"));
        detail.findViewById(R.id.edit).performClick();
        RepairHistoryAddAndEditActivity edit = Robolectric.buildActivity(RepairHistoryAddAndEditActivity.class,
                waitForStarted(detail, RepairHistoryAddAndEditActivity.class)).setup().get();
        // An empty mileage fails the form check at once.
        type(edit, R.id.id_cardistance, "");
        edit.findViewById(R.id.layout_titlebar_right_ll).performClick();
        assertEquals("请输入行车里程", ShadowToast.getTextOfLatestToast());
        // A mileage that is not a number is refused only after a wait. The form stays open and the
        // stored mileage stays 35000.
        type(edit, R.id.id_cardistance, "三万五");
        edit.findViewById(R.id.layout_titlebar_right_ll).performClick();
        waitFor("the refusal", () -> "行车里程请填写数字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals("35000", backend.find("maintainHistory", "historyId", "1").getString("mileage"));

        // With the table cleared, the delete finds no record. The refusal toast shows and the
        // detail stays open.
        backend.table("maintainHistory").clear();
        detail.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        waitFor("the refusal", () -> "履历不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }

    /** The records that the list shows. */
    private static int rows(RepairHistoryActivity list) {
        ListView rows = (ListView) list.findViewById(R.id.id_zlv);
        // Header and footer views are taken out, so an empty list counts 0.
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    private static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
