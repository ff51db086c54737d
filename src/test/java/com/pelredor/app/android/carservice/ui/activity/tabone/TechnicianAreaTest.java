package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelredor.app.android.carservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding technicians: the paged list, its four filters and the name search.
 */
@RunWith(RobolectricTestRunner.class)
public class TechnicianAreaTest extends TechnicianTestBase {

    @Test
    public void filtersSortsSearchesAndPagesThrough() {
        loginAt("1");
        final TechnicianAreaActivity area = Robolectric.buildActivity(TechnicianAreaActivity.class).setup().get();
        final ListView list = (ListView) area.findViewById(R.id.id_zlv);
        waitRows(list, 10);
        list.setSelection(list.getCount() - 2);  // the last row: the next page loads
        assertTrue(waitRows(list, 12).get(11).contains("何师傅"));

        pick(area, R.id.id_technician_tv, 0);  // 机修技师
        List<String> rows = waitRows(list, 4);
        assertTrue(rows.toString(), rows.get(0).contains("张师傅") && rows.get(3).contains("何师傅"));

        pick(area, R.id.id_sort_tv, 2);  // 评分最高: 张 4.5, 吴 3.0, then the unrated
        waitFor("best rated first", new Condition() {
            public boolean holds() {
                return rows(list).get(1).contains("吴师傅");
            }
        });

        pick(area, R.id.id_car_tv, 4);  // 大众
        rows = waitRows(list, 3);
        assertTrue(rows.toString(), rows.get(0).contains("张师傅") && rows.get(2).contains("何师傅"));

        pick(area, R.id.id_address_tv, 1);  // 宁波市
        assertTrue(waitRows(list, 1).get(0).contains("何师傅"));

        // a name search keeps the type and drops the other filters
        area.findViewById(R.id.layout_titlebar_right_ll).performClick();
        Intent request = shadowOf(area).getNextStartedActivity();
        TechnicianSearchActivity search = Robolectric.buildActivity(TechnicianSearchActivity.class, request).setup().get();
        EditText field = (EditText) search.findViewById(R.id.id_et);
        field.setText("张");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(search.isFinishing());
        shadowOf(area).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor("张师傅 alone", new Condition() {
            public boolean holds() {
                List<String> shown = rows(list);
                return shown.size() == 1 && shown.get(0).contains("张师傅");
            }
        });
        assertEquals("宁波市", ((android.widget.TextView) area.findViewById(R.id.id_address_tv)).getText().toString());
    }

    /** Opens the drop-down of that filter and taps its row at position, once the options are there. */
    static void pick(TechnicianAreaActivity area, int filter, final int position) {
        area.findViewById(filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView options = (ListView) popup.getContentView().findViewById(R.id.id_pop_lv);
        waitFor("options", new Condition() {
            public boolean holds() {
                return options.getAdapter().getCount() > position;
            }
        });
        options.performItemClick(null, position, position);
        assertTrue(!popup.isShowing());
    }
}
