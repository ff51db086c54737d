package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyAttentionActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.fragment.StoreGalleryFragment;
import com.pelredor.app.android.carservice.ui.activity.tabone.fragment.StoreTechnicianFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A store with its technicians and pictures, calling and following it; the followed stores.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends TechnicianTestBase {

    @Test
    public void storeShowsItsTechniciansAndPicturesIsCalledAndFollowed() {
        loginAt("1");  // 王小明 follows store 1
        Bundle extras = new Bundle();
        extras.putString("storeId", "1");
        final TechnicianStoreDetailActivity store = Robolectric.buildActivity(TechnicianStoreDetailActivity.class,
                new Intent().putExtras(extras)).setup().get();
        waitText(store, "示例汽服西湖店");
        String shown = texts(store.getWindow().getDecorView());
        assertTrue(shown, shown.contains("杭州市西湖区文三路100号") && shown.contains("08:30-18:30") && shown.contains("0.48km"));
        assertEquals(R.mipmap.store_attention_yes, followIcon(store));

        final ViewPager pager = (ViewPager) store.findViewById(R.id.id_cvp);
        waitFor("both pages", new Condition() {
            public boolean holds() {
                return pager.getChildCount() == 2;
            }
        });
        List<Fragment> pages = store.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof StoreTechnicianFragment && pages.get(1) instanceof StoreGalleryFragment);
        List<String> rows = rows((ListView) pages.get(0).getView().findViewById(R.id.id_lv));
        assertEquals(rows.toString(), 5, rows.size());
        assertTrue(rows.get(0).contains("张师傅") && rows.get(4).contains("孙师傅"));
        assertEquals(3, ((GridView) pages.get(1).getView().findViewById(R.id.id_gv)).getAdapter().getCount());
        store.findViewById(R.id.id_vp_gallery).performClick();
        assertEquals(1, pager.getCurrentItem());

        store.findViewById(R.id.id_tel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否拨打0571-88000001"));
        ask.findViewById(R.id.id_ok).performClick();
        Intent call = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88000001", call.getDataString());

        store.findViewById(R.id.layout_titlebar_right_ll).performClick();
        waitFor("unfollowed", new Condition() {
            public boolean holds() {
                return "已取消关注".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(backend.find("follows", "storeId", "1"));
        assertEquals(R.mipmap.store_attention_no, followIcon(store));
        store.findViewById(R.id.layout_titlebar_right_ll).performClick();
        waitFor("followed", new Condition() {
            public boolean holds() {
                return "关注成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("1", backend.find("follows", "storeId", "1").getString("userId"));
        assertEquals(R.mipmap.store_attention_yes, followIcon(store));
    }

    @Test
    public void followedStoresArePagedLatestFirst() {
        for (int i = 5; i <= 15; i++) {
            JSONObject store = (JSONObject) backend.find("stores", "storeId", "2").clone();
            store.put("storeId", String.valueOf(i));
            store.put("storeName", "示例汽服" + i + "号店");
            backend.table("stores").add(store);
            JSONObject follow = new JSONObject();
            follow.put("followId", String.valueOf(i));
            follow.put("userId", "1");
            follow.put("storeId", String.valueOf(i));
            backend.table("follows").add(follow);
        }
        loginAt("1");
        MyAttentionActivity followed = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        ListView list = (ListView) followed.findViewById(R.id.id_zlv);
        List<String> rows = waitRows(list, 10);
        assertTrue(rows.toString(), rows.get(0).contains("示例汽服15号店") && rows.get(0).contains("km"));
        list.setSelection(list.getCount() - 2);
        assertTrue(waitRows(list, 12).get(11).contains("示例汽服西湖店"));
        list.setSelection(list.getCount() - 2);

        final ListView shown = list;
        waitFor("the last row shown", new Condition() {
            public boolean holds() {
                return shownText(shown, "示例汽服西湖店") != null;
            }
        });
        tap(list, "示例汽服西湖店");
        Intent open = shadowOf(followed).getNextStartedActivity();
        assertEquals(TechnicianStoreDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getExtras().getString("storeId"));
    }

    private static int followIcon(TechnicianStoreDetailActivity store) {
        ImageView icon = (ImageView) store.findViewById(R.id.layout_titlebar_right_iv);
        assertNotNull(icon.getDrawable());
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
