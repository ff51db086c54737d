/*
 * Tests MyCarActivity's add-and-change form and the SelectCarActivity brand picker, with its
 * letter side bar and search filter, checking both the widgets and the myCars rows on the backend.
 * open stores USERID in shared preferences before building the screen and waits for the load's
 * progress dialog to close. pickCar, pickProvince, pickDate and tap are public and static, so
 * other test classes can drive the same picker, province sheet, date dialog and rows. pickCar must
 * follow the click that starts the selection for request 100, and pickDate must follow the click
 * that shows the date dialog.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.config.Constant;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My car (MyCarActivity, from the "me" tab): add the car through the brand list, the model panel,
 * the plate-prefix sheet and the date picker, then change it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarActivityTest extends BackendTestBase {

    @Test
    public void addsTheCarThenChangesIt() {
        // User 3 starts with no car, so the save below adds one.
        MyCarActivity car = open("3");
        car.findViewById(R.id.id_brandname_ll).performClick();
        // false picks the brand from the letter list rather than the hot-brand grid.
        pickCar(car, false, "丰田", "凯美瑞");
        assertEquals("丰田", text(car, R.id.id_brandname_tv));
        assertEquals("凯美瑞", text(car, R.id.id_modelname_tv));
        pickProvince(car, R.id.id_provincialrefered, "浙");
        type(car, R.id.id_platenumber_et, "A88888");
        type(car, R.id.id_framenumber_et, "LFV2A21K0E3000002");
        type(car, R.id.id_enginenumber_et, "2AR000002");
        car.findViewById(R.id.id_platetime_ll).performClick();
        // The month counts from 0, so 4 is May, and the stored plateTime reads 2020-05-01.
        pickDate(2020, 4, 1);
        car.findViewById(R.id.id_addMyCar).performClick();
        // Once the add succeeds, the save button's label turns to 修改车辆, which marks the screen as
        // changing an existing car.
        waitFor("the car added", () -> "修改车辆".equals(text(car, R.id.id_addMyCar)));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> cars = backend.rows("myCars", "userId", "3");
        assertEquals(1, cars.size());
        // Comparing lists reports all seven stored fields at once on a mismatch; 6 and 602 are the
        // ids the backend gives the picked brand and model.
        assertEquals(Arrays.asList("6", "602", "浙", "A88888", "LFV2A21K0E3000002", "2AR000002", "2020-05-01"),
                Arrays.asList(cars.get(0).getString("brandId"), cars.get(0).getString("modelId"),
                        cars.get(0).getString("carPlate"), cars.get(0).getString("plateNumber"),
                        cars.get(0).getString("frameNumber"), cars.get(0).getString("engineNumber"),
                        cars.get(0).getString("plateTime")));

        type(car, R.id.id_platenumber_et, "B66666");
        car.findViewById(R.id.id_addMyCar).performClick();
        waitFor("the car changed", () -> "B66666".equals(cars.get(0).getString("plateNumber")));
        waitFor("修改成功", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Still one row, so a change updates the car rather than adding another.
        assertEquals(1, backend.rows("myCars", "userId", "3").size());
    }

    @Test
    public void savingChecksTheFormSendsOnlyChangesAndShowsRefusals() {
        MyCarActivity empty = open("3");
        empty.findViewById(R.id.id_addMyCar).performClick();
        // With an empty form, the save stops at the first check, the brand, before anything is
        // sent.
        assertEquals("请选择车辆品牌", ShadowToast.getTextOfLatestToast());

        MyCarActivity car = open("1");
        assertEquals("大众", text(car, R.id.id_brandname_tv));
        assertEquals("朗逸", text(car, R.id.id_modelname_tv));
        assertEquals("浙", text(car, R.id.id_provincialrefered));
        assertEquals("A12345", text(car, R.id.id_platenumber_et));
        assertEquals("2019-06-18", text(car, R.id.id_platetime_tv));
        // Clearing the toasts first means a null latest toast proves this save showed none.
        ShadowToast.reset();
        car.findViewById(R.id.id_addMyCar).performClick();
        assertNull("nothing changed, nothing sent", ShadowToast.getLatestToast());
        // A single space counts as an empty plate number.
        type(car, R.id.id_platenumber_et, " ");
        car.findViewById(R.id.id_addMyCar).performClick();
        assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());

        // With the table emptied, the change reaches a server that has no car to update and shows
        // its refusal.
        backend.table("myCars").clear();
        type(car, R.id.id_platenumber_et, "A54321");
        car.findViewById(R.id.id_addMyCar).performClick();
        waitFor("the refusal", () -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void brandListIsSortedByLetterAndSearchedByNameOrPinyin() {
        SelectCarActivity select = Robolectric.buildActivity(SelectCarActivity.class).setup().get();
        AdapterView<?> list = (AdapterView<?>) select.findViewById(R.id.country_lvcountry);
        waitFor("brands", () -> list.getAdapter().getCount() > 0);
        // Brands are ordered by the first letter of their pinyin.
        assertEquals("奥迪 宝马 奔驰 比亚迪 本田 大众 丰田 吉利", names(list));
        View sideBar = select.findViewById(R.id.sidrbar);
        // The side bar is split into 27 equal slots, and y is the centre of slot 9, which the test
        // expects to be J. For a height of 270 px, y = 270 × 9.5 / 27 = 95.
        float letterJ = sideBar.getHeight() * 9.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, letterJ, 0));
        assertEquals("J", text(select, R.id.dialog));
        // Position 7 is the first brand under J.
        assertEquals(7, list.getSelectedItemPosition());
        EditText search = (EditText) select.findViewById(R.id.filter_edit);
        // A Latin letter filters by pinyin initial, and Chinese text filters by name.
        search.setText("b");
        assertEquals("宝马 奔驰 比亚迪 本田", names(list));
        search.setText("奔");
        assertEquals("奔驰", names(list));
        search.setText("");
        // Clearing the search restores all eight brands.
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void touchingALetterScrollsItsFirstBrandToTheTop() {
        SelectCarActivity select = Robolectric.buildActivity(SelectCarActivity.class).setup().get();
        ViewGroup list = (ViewGroup) select.findViewById(R.id.country_lvcountry);
        waitFor("brands laid out", () -> list.getChildCount() == 8);
        View sideBar = select.findViewById(R.id.sidrbar);
        // The list's grandparent is the scrolling container whose top edge the first brand must
        // reach.
        View scroll = (View) list.getParent().getParent();
        touchLetter(sideBar, 1);
        // Touching letter 1 must put 宝马, row 1, at the container's top edge in window coordinates.
        assertEquals("宝马 at the top", windowY(scroll), windowY(list.getChildAt(1)));
        touchLetter(sideBar, 9);
        View geely = list.getChildAt(7);
        // 吉利 is the last brand, so the list cannot bring it to the top; it need only be fully
        // inside the container.
        assertTrue("吉利 in view", windowY(geely) + geely.getHeight() <= windowY(scroll) + scroll.getHeight());
    }

    private static void touchLetter(View sideBar, int letter) {
        // Uses the same slot formula as above, centring y in slot letter of 27.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, sideBar.getHeight() * (letter + 0.5f) / 27, 0));
        // Idling the main looper runs the scroll that the touch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int windowY(View view) {
        int[] location = new int[2];
        // Window coordinates let views in different parents be compared on one axis.
        view.getLocationInWindow(location);
        return location[1];
    }

    /** Opens My car as the given seed user, logged in as LoginActivity leaves it, once loaded. */
    private MyCarActivity open(String userId) {
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "USERID", userId);
        MyCarActivity car = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        // The dialog is taken right after setup, so it is the first load's progress dialog, and
        // its closing marks the load as answered.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("my car loaded", () -> !progress.isShowing());
        return car;
    }

    /**
     * Answers the SelectCarActivity that host has just started for request 100: taps the brand in
     * the hot-brand grid or the letter list, then the model in the panel, and hands the result
     * back to host as Android does.
     */
    public static void pickCar(Activity host, boolean hotGrid, String brand, String model) {
        // getNextStartedActivityForResult consumes the pending start, so this must be the first
        // read after the click. The two asserts fail if something other than SelectCarActivity for
        // request 100 was started.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SelectCarActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        SelectCarActivity select = Robolectric.buildActivity(SelectCarActivity.class, started.intent).setup().get();
        AdapterView<?> brands = (AdapterView<?>) select.findViewById(hotGrid ? R.id.id_gv : R.id.country_lvcountry);
        waitFor("brands", () -> brands.getAdapter().getCount() > 0);
        tap(brands, brand);
        // The model panel opens as a popup window, so its list is found through the latest popup
        // rather than the activity.
        AdapterView<?> models = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.id_lv);
        waitFor("models", () -> models.getAdapter().getCount() > 0);
        tap(models, model);
        assertTrue(select.isFinishing());
        // Passing the picker's result code and intent back to the host runs the host's
        // onActivityResult as a real return would.
        shadowOf(host).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Taps the province cell in the sheet that the label opens, then 确定. */
    public static void pickProvince(Activity activity, int label, String province) {
        activity.findViewById(label).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = (AdapterView<?>) sheet.findViewById(R.id.id_gv);
        // The cell index is the province's index in Constant.PROVINCIAL_REFERRED. A province
        // missing from that array gives -1, and the getView call below then fails.
        int position = Arrays.asList(Constant.PROVINCIAL_REFERRED).indexOf(province);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        sheet.findViewById(R.id.id_ok).performClick();
        assertEquals(province, text(activity, label));
    }

    /** Sets the shown date picker (month from 0) and confirms it. */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date callback posted by the positive button update the screen before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of the list or grid that shows the text. */
    public static void tap(AdapterView<?> view, String shown) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            android.view.View row = view.getAdapter().getView(i, null, view);
            // The trailing newline makes a match end where the label ends, so a short name does
            // not match a longer one that begins with it. The first matching row is clicked.
            if (texts(row).contains(shown + "\n")) {
                view.performItemClick(row, i, i);
                return;
            }
        }
        // A label that no row shows fails the test.
        throw new AssertionError(shown + " not shown");
    }

    private static String names(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names are joined with single spaces and no leading space, to match the expected
            // strings.
            sb.append(sb.length() == 0 ? "" : " ")
                    .append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.id_item_name)).getText());
        }
        return sb.toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
