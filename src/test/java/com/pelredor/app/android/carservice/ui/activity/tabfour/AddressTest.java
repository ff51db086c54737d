package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static com.pelredor.app.android.carservice.ui.activity.tabfour.OrdersTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Addresses from the "me" tab: list, add with a region picked in PcActivity, edit, set the
 * default, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends BackendTestBase {

    /** The row's delete button, beside the edit one (the adapter gives it the address id). */
    private static View delete(View row) {
        View edit = row.findViewById(R.id.id_edit);
        ViewGroup bar = (ViewGroup) edit.getParent();
        return bar.getChildAt(bar.indexOfChild(edit) + 1);
    }

    @Test
    public void addsAnAddressWithItsRegionAndTheListShowsIt() {
        Activity list = open(AddressActivity.class);
        rows(list, R.id.id_zlv, 2);
        click(list, R.id.layout_titlebar_right_ll);
        Activity add = next(list, AddAddressActivity.class);
        type(add, R.id.id_name, "李雷");
        type(add, R.id.id_telphone, "13911112222");
        type(add, R.id.id_address, "学院路8号");

        click(add, R.id.id_pc);
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity pc = Robolectric.buildActivity(PcActivity.class, asked).setup().get();
        ListView regions = (ListView) pc.findViewById(R.id.id_lv);
        for (String name : new String[]{"浙江省", "杭州市", "西湖区"}) {
            waitFor(name, () -> {
                for (int i = 0; i < regions.getAdapter().getCount(); i++) {
                    if (texts(row(regions, i)).contains(name)) {
                        return regions.performItemClick(null, i, i);
                    }
                }
                return false;
            });
        }
        shadowOf(add).receiveResult(asked, shadowOf(pc).getResultCode(), shadowOf(pc).getResultIntent());
        assertEquals("浙江省 杭州市 西湖区", text(add, R.id.id_pc));

        click(add, R.id.id_submit);
        ListView shown = rows(list, R.id.id_zlv, 3);
        assertTrue(texts(row(shown, 2)).contains("浙江省 杭州市 西湖区 学院路8号"));
        assertEquals("330106", backend.find("addresses", "name", "李雷").getString("aid"));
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
        waitAnswered();
        waitAnswered();
        assertEquals("江南大道600号", backend.find("addresses", "addressId", "2").getString("address"));

        // The default cannot be deleted; another becomes the default, then the old one can go.
        delete(row(shown, 0)).performClick();
        waitToast("默认地址不能删除");
        ((View) row(shown, 1).findViewById(R.id.id_isdefault).getParent()).performClick();
        waitAnswered();
        assertEquals("1", backend.find("addresses", "addressId", "2").getString("isDefault"));
        delete(row(shown, 0)).performClick();
        answerYes();
        waitAnswered();
        rows(list, R.id.id_zlv, 1);
        assertNull(backend.find("addresses", "addressId", "1"));
    }
}
