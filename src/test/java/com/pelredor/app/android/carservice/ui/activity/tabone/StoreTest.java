/*
 * Tests a store's detail screen and the followed-stores list through TechnicianTestBase's helpers
 * against the test backend. The store test covers the two-page pager of technicians and pictures,
 * the call confirmation and the follow toggle. The followed-stores tests seed extra stores and
 * follows to check paging and order, then break the backend to check refused and failed refreshes.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyAttentionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A store with its technicians and pictures, calling and following it; the followed stores. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends TechnicianTestBase {

    @Test
    public void storeShowsItsTechniciansAndPicturesIsCalledAndFollowed() {
        loginAt("1");  // 王小明 follows store 1
        TechnicianStoreDetailActivity store = open(TechnicianStoreDetailActivity.class, "storeId", "1");
        waitText(store, "示例汽服西湖店");
        assertShows(store, "杭州市西湖区文三路100号", "08:30-18:30", "0.48km");
        ViewPager pager = (ViewPager) store.findViewById(R.id.id_cvp);
        // The pager holds two fragments: the first lists the technicians, the second a grid of
        // pictures.
        waitFor("both pages", () -> pager.getChildCount() == 2);
        List<Fragment> pages = store.getSupportFragmentManager().getFragments();
        List<String> technicians = rows((ListView) pages.get(0).getView().findViewById(R.id.id_lv));
        assertEquals(technicians.toString(), 5, technicians.size());
        assertTrue(technicians.get(0).contains("张师傅") && technicians.get(4).contains("孙师傅"));
        assertEquals(3, ((GridView) pages.get(1).getView().findViewById(R.id.id_gv)).getAdapter().getCount());
        // Tapping the gallery tab moves the pager to page 1.
        store.findViewById(R.id.id_vp_gallery).performClick();
        assertEquals(1, pager.getCurrentItem());

        store.findViewById(R.id.id_tel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否拨打0571-88000001"));
        // Confirming the dialog starts ACTION_CALL with a tel: URI of the store's number.
        ask.findViewById(R.id.id_ok).performClick();
        Intent call = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:0571-88000001", call.getAction() + " " + call.getDataString());

        // User 1 already follows this store, so the first tap unfollows and deletes the follow
        // row, and the second tap adds it back for that user.
        store.findViewById(R.id.layout_titlebar_right_ll).performClick();
        waitForToast("已取消关注");
        assertNull(backend.find("follows", "storeId", "1"));
        store.findViewById(R.id.layout_titlebar_right_ll).performClick();
        waitForToast("关注成功");
        assertEquals("1", backend.find("follows", "storeId", "1").getString("userId"));
    }

    @Test
    public void followedStoresArePagedLatestFirst() {
        // Adds stores 5 to 15, eleven copies of store 2 with new ids and names, each followed by
        // user 1; with the seeded follow that makes 12.
        for (int i = 5; i <= 15; i++) {
            JSONObject store = (JSONObject) backend.find("stores", "storeId", "2").clone();
            store.put("storeId", "" + i);
            store.put("storeName", "示例汽服" + i + "号店");
            backend.table("stores").add(store);
            backend.table("follows").add(new JSONObject().fluentPut("userId", "1").fluentPut("storeId", "" + i));
        }
        loginAt("1");
        MyAttentionActivity followed = open(MyAttentionActivity.class);
        ListView list = (ListView) followed.findViewById(R.id.id_zlv);
        // A page holds 10 rows with the latest follow, store 15, first; scrolling near the end
        // loads a second page of 2 that ends with the seeded store.
        List<String> rows = waitRows(list, 10);
        assertTrue(rows.toString(), rows.get(0).contains("示例汽服15号店") && rows.get(0).contains("km"));
        list.setSelection(list.getCount() - 2);
        assertTrue(waitRows(list, 12).get(11).contains("示例汽服西湖店"));
    }

    @Test
    public void followedStoresRefusedShowNoDataAndFailedEndTheSpinner() {
        loginAt("1");
        ZrcListView list = (ZrcListView) open(MyAttentionActivity.class).findViewById(R.id.id_zlv);
        waitRows(list, 1);
        // Deleting user 1 makes the backend refuse the list, which then shows its no-data view.
        // Stopping the backend makes the next refresh fail, and the adapter's first view reads the
        // load-failed text.
        backend.table("users").remove(backend.find("users", "userId", "1"));
        list.refresh();
        waitFor("no data", () -> list.getRootView().findViewById(R.id.id_nodata_ll).isShown());
        backend.stop();
        list.refresh();
        waitFor("refresh failed", () -> texts(list.getAdapter().getView(0, null, list)).equals("加载失败\n"));
    }
}
