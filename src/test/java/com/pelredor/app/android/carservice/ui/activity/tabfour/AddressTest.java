package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Addresses from the "me" tab: list, add with a region picked in PcActivity, edit, set the
 * default, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends BackendTestBase {

    @Before
    public void logIn() {
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "USERID", "1");
    }

    private static ListView rows(final Activity activity, final int count) {
        final ListView list = (ListView) activity.findViewById(R.id.id_zlv);
        waitFor(count + " addresses", () -> list.getAdapter().getCount() == count);
        return list;
    }

    /** Waits for the answer that the progress dialog shown last waits for. */
    static void waitAnswered() {
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("answer", () -> !progress.isShowing());
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The row's delete button, found beside the edit one (the adapter gives it the address id). */
    private static View delete(View row) {
        View edit = row.findViewById(R.id.id_edit);
        ViewGroup bar = (ViewGroup) edit.getParent();
        return bar.getChildAt(bar.indexOfChild(edit) + 1);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addsAnAddressWithItsRegionAndTheListShowsIt() {
        Activity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        rows(list, 2);
        list.findViewById(R.id.layout_titlebar_right_ll).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        type(add, R.id.id_name, "李雷");
        type(add, R.id.id_telphone, "13911112222");
        type(add, R.id.id_address, "学院路8号");

        add.findViewById(R.id.id_pc).performClick();
        ShadowActivity.IntentForResult forPc = shadowOf(add).getNextStartedActivityForResult();
        final Activity pc = Robolectric.buildActivity(PcActivity.class, forPc.intent).setup().get();
        for (final String name : new String[]{"浙江省", "杭州市", "西湖区"}) {
            final ListView regions = (ListView) pc.findViewById(R.id.id_lv);
            waitFor(name, () -> {
                for (int i = 0; i < regions.getAdapter().getCount(); i++) {
                    if (texts(row(regions, i)).contains(name)) {
                        return regions.performItemClick(null, i, i);
                    }
                }
                return false;
            });
        }
        assertTrue(pc.isFinishing());
        shadowOf(add).receiveResult(forPc.intent, shadowOf(pc).getResultCode(), shadowOf(pc).getResultIntent());
        assertTrue(texts(add.getWindow().getDecorView()).contains("浙江省 杭州市 西湖区"));

        add.findViewById(R.id.id_submit).performClick();
        ListView shown = rows(list, 3);
        assertTrue(add.isFinishing());
        assertEquals("浙江省 杭州市 西湖区 学院路8号", texts(row(shown, 2)).split("\n")[1]);
        JSONObject saved = backend.find("addresses", "name", "李雷");
        assertEquals("330106", saved.getString("aid"));
        assertEquals("0", saved.getString("isDefault"));
    }

    @Test
    public void editsSetsTheDefaultAndDeletes() {
        Activity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView shown = rows(list, 2);

        row(shown, 1).findViewById(R.id.id_edit).performClick();
        Activity edit = Robolectric.buildActivity(AddAddressActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("江南大道500号公司前台", ((EditText) edit.findViewById(R.id.id_address)).getText().toString());
        type(edit, R.id.id_address, "江南大道600号");
        edit.findViewById(R.id.id_submit).performClick();
        waitAnswered();
        waitAnswered();
        assertEquals("江南大道600号", backend.find("addresses", "addressId", "2").getString("address"));
        assertEquals("330108", backend.find("addresses", "addressId", "2").getString("aid"));

        // The default cannot be deleted; another becomes the default, then the old one can go.
        delete(row(shown, 0)).performClick();
        assertEquals("默认地址不能删除", ShadowToast.getTextOfLatestToast());
        ((View) row(shown, 1).findViewById(R.id.id_isdefault).getParent()).performClick();
        waitAnswered();
        assertEquals("1", backend.find("addresses", "addressId", "2").getString("isDefault"));
        assertEquals("0", backend.find("addresses", "addressId", "1").getString("isDefault"));
        delete(row(shown, 0)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        waitAnswered();
        rows(list, 1);
        assertEquals(null, backend.find("addresses", "addressId", "1"));
    }
}
