/*
 * Drives the home tab and the city picker under Robolectric against the backend held in the field
 * backend, whose state a test may edit before it builds any screen. Each next screen is built from
 * the intent the previous one started. Taps are judged by the next started intent on the tab's
 * shadow, so clicks and reads must alternate in order. The static MyApplication.isUpdate is
 * cleared after every test.
 */
package com.pelredor.app.android.carservice.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.TabActivity;
import com.pelredor.app.android.carservice.ui.activity.WelcomeActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.BeautyCleaningActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.CarParkAndGasStationActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.CityActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.CouponActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.DiscountZoneActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.IndexAllCatalogActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.PointsRedemptionActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab (TabOneFragment) and the city picker it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TabOneFragmentTest extends BackendTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A static field may keep its value into the next test of the same run, so isUpdate is set
     * back to false after each one.
     */
    @After
    public void forgetUpdate() {
        MyApplication.isUpdate = false;
    }

    @Test
    public void homeShowsCityBannerTilesDealsNearestTechniciansAndOffersANewerVersion() {
        // Set before the splash is built: version 2 is expected to bring the update prompt, and
        // saveTitle is the text that prompt must show after 更新内容：.
        backend.state.getJSONObject("appVersion").put("versionName", "2");
        backend.state.getJSONObject("appVersion").put("saveTitle", "示例汽服 2.0");
        // With ISFIRST false the splash is expected to start TabActivity, and the tab is then
        // built from that very intent.
        SharedPreferencesUtil.save(app, "ISFIRST", false);
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, waitForStarted(splash, TabActivity.class)).setup().get();
        ListView technicians = waitForTechnicians(tab);

        Dialog prompt = null;
        // Several dialogs may have been shown by now, so all of them are scanned and the one whose
        // window text holds the update line is kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (texts(dialog.getWindow().getDecorView()).contains("更新内容：示例汽服 2.0")) {
                prompt = dialog;
            }
        }
        assertNotNull("update prompt", prompt);
        prompt.findViewById(R.id.id_ok).performClick();
        // OK is expected to start a plain ACTION_VIEW intent whose data is the backend's savePath.
        Intent browser = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.state.getJSONObject("appVersion").getString("savePath"), browser.getDataString());

        assertEquals("杭州市", ((TextView) tab.findViewById(R.id.id_city_tv)).getText().toString());
        // the city's technicians, nearest first: 何师傅 works in Ningbo
        assertEquals(5, technicians.getAdapter().getCount());
        String shown = texts(technicians);
        assertTrue(shown, shown.startsWith("张师傅"));
        assertFalse(shown, shown.contains("何师傅"));

        // today's deals: best-selling discounted goods first, each opens its goods
        ViewGroup deals = (ViewGroup) tab.findViewById(R.id.id_tab1_deals_ll);
        // There are four deal tiles, and the first tile's texts must read two lines, ￥298.00 then
        // ￥358.00.
        assertEquals(4, deals.getChildCount());
        assertEquals("￥298.00\n￥358.00\n", texts(deals.getChildAt(0)));
        deals.getChildAt(0).performClick();
        assertEquals("105", shadowOf(tab).getNextStartedActivity().getStringExtra("goodsId"));
        tab.findViewById(R.id.id_more_discount_tv).performClick();
        assertEquals(DiscountZoneActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        // the banner page on show opens its ad's goods
        ViewPager banner = (ViewPager) find(tab.getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content).getView(), ViewPager.class);
        // The banner's ViewPager was found by find inside the fragment in
        // fragment_cycle_viewpager_content. A ViewPager keeps the pages beside the current one as
        // children too, so only the child whose left edge equals the scroll offset is on screen.
        // With pages 300 wide at page 1, scrollX is 300 and only the child at left 300 is clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        Intent goods = shadowOf(tab).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("goodsId"));

        // screens and types are read together by index: tile i must start screens[i] with an int
        // extra type equal to types[i], so tile 6 must start CarParkAndGasStationActivity with
        // type 2. getIntExtra falls back to 0, so an expected 0 also passes when no type is sent.
        Class<?>[] screens = {BeautyCleaningActivity.class, BeautyCleaningActivity.class, BeautyCleaningActivity.class,
                PointsRedemptionActivity.class, CouponActivity.class, CarParkAndGasStationActivity.class,
                CarParkAndGasStationActivity.class, IndexAllCatalogActivity.class};
        int[] types = {1, 2, 3, 0, 0, 1, 2, 0};
        AdapterView<?> tiles = (AdapterView<?>) tab.findViewById(R.id.id_tab1_gv);
        assertEquals(8, tiles.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            tiles.performItemClick(null, i, i);
            Intent next = shadowOf(tab).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getIntExtra("type", 0));
        }
    }

    @Test
    public void aFailedHomeRequestClosesItsProgressDialog() {
        // Stopping the backend before the tab is built makes the home request fail, and the latest
        // dialog must then end up hidden.
        backend.stop();
        Robolectric.buildActivity(TabActivity.class).setup();
        waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void choosingProvinceThenCityRelabelsHomeLocatesTheCityAndReloadsItsTechnicians() {
        ActivityController<TabActivity> home = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tab = home.get();
        waitForTechnicians(tab);
        // The picker is built from the intent the tab started while the tab stays alive, so the
        // tab's new label can be checked on the same instance.
        tab.findViewById(R.id.id_city_ll).performClick();
        final CityActivity city = Robolectric.buildActivity(CityActivity.class, waitForStarted(tab, CityActivity.class))
                .setup().get();
        assertEquals("定位失败", ((TextView) city.findViewById(R.id.id_address)).getText().toString());
        final ListView provinces = (ListView) city.findViewById(R.id.id_lv1);
        final ListView cities = (ListView) city.findViewById(R.id.id_lv2);
        // Provinces arrive after the picker starts, so five are awaited. Item 0 is 浙江省, and item 1
        // of its cities (杭州市, then 宁波市) is 宁波市.
        waitFor("provinces", () -> provinces.getAdapter().getCount() == 5);
        provinces.performItemClick(null, 0, 0);
        waitFor("cities of 浙江省", () -> texts(cities).equals("杭州市\n宁波市\n"));
        cities.performItemClick(null, 1, 1);

        assertEquals("宁波市", ((TextView) tab.findViewById(R.id.id_city_tv)).getText().toString());
        assertEquals("浙江省 宁波市", ((TextView) city.findViewById(R.id.id_address)).getText().toString());
        // The picker finishes itself after geocoding. Only then are the saved city aid and the
        // application's lat and lng, held as strings, checked.
        waitFor("geocoded", city::isFinishing);
        assertEquals("330200", SharedPreferencesUtil.readString(app, "MAPCITY_AID"));
        assertEquals("29.868336", MyApplication.getLat());
        assertEquals("121.54399", MyApplication.getLng());

        // Pausing and then resuming is expected to reload the technicians, now Ningbo's single
        // one, 何师傅.
        home.pause().resume();
        final ListView technicians = (ListView) tab.findViewById(R.id.id_tab1_clv);
        waitFor("Ningbo's technicians", () -> technicians.getAdapter().getCount() == 1
                && texts(technicians).startsWith("何师傅"));
    }

    @Test
    public void aSavedProvinceListsItsCitiesAtOnceAndAnUnknownOneShowsTheRefusal() {
        // Province, city and province aid are saved before the picker is built, so it shows 江苏省
        // 南京市 and lists the cities of aid 320000 without a tap.
        SharedPreferencesUtil.save(app, "MAPPROVENCE", "江苏省");
        SharedPreferencesUtil.save(app, "MAPCITY", "南京市");
        SharedPreferencesUtil.save(app, "MAPPROVENCE_AID", "320000");
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        assertEquals("江苏省 南京市", ((TextView) city.findViewById(R.id.id_address)).getText().toString());
        final ListView cities = (ListView) city.findViewById(R.id.id_lv2);
        waitFor("cities of 江苏省", () -> texts(cities).equals("南京市\n苏州市\n"));

        // Only the province aid changes here; with aid 329999, a fresh picker is expected to show
        // the toast 地区不存在.
        SharedPreferencesUtil.save(app, "MAPPROVENCE_AID", "329999");
        Robolectric.buildActivity(CityActivity.class).setup();
        waitFor("refusal", () -> "地区不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ListView waitForTechnicians(Activity tab) {
        final ListView technicians = (ListView) tab.findViewById(R.id.id_tab1_clv);
        waitFor("home filled", () -> technicians.getAdapter() != null && technicians.getAdapter().getCount() > 0);
        return technicians;
    }

    /**
     * Depth-first search in child order: it returns the view itself if it is an instance of type,
     * else the first match among its descendants, else null. A view that is not a ViewGroup has no
     * children to search.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
