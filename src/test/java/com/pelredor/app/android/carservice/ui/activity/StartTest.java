/*
 * Robolectric tests cover the launch path: WelcomeActivity uses a location fix and backend data,
 * then opens GuideActivity on the first launch and TabActivity on later ones. The guide leads into
 * TabActivity, whose bottom bar switches between four tab fragments. Most splash tests break one
 * thing the splash uses, then check through leaves that it still opens the guide. These are the
 * location fix, the region lookup, the welcome ad, its picture, the network or the backend. Within
 * one test the first launch is remembered, so a second splash skips the guide.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.fragment.TabFourFragment;
import com.pelredor.app.android.carservice.ui.fragment.TabOneFragment;
import com.pelredor.app.android.carservice.ui.fragment.TabThreeFragment;
import com.pelredor.app.android.carservice.ui.fragment.TabTwoFragment;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: splash, the guide on a first launch, then the tab screen with the home tab filled.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTestBase {

    @Test
    public void firstLaunchShowsGuideAndLaterOnesGoStraightToTabs() {
        // The first splash names the city 杭州市 and saves a non-empty MAPCITY_AID. The tab screen
        // built from the second splash's intent must then show that city and a technician from the
        // home list.
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForStarted(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("杭州市", MyApplication.getCity());
        assertFalse(SharedPreferencesUtil.readString(splash, "MAPCITY_AID").isEmpty());

        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent tabs = waitForStarted(again, TabActivity.class);

        final TabActivity tab = Robolectric.buildActivity(TabActivity.class, tabs).setup().get();
        waitFor("home tab filled", new Condition() {
            public boolean holds() {
                ListView technicians = (ListView) tab.findViewById(R.id.id_tab1_clv);
                return technicians.getAdapter() != null && technicians.getAdapter().getCount() > 0;
            }
        });
        String shown = texts(tab.getWindow().getDecorView());
        assertTrue(shown, shown.contains("杭州市"));
        assertTrue(shown, shown.contains("张师傅"));
    }

    /** Launches the splash on this install's first launch and waits until it opens the guide. */
    private static WelcomeActivity leaves() {
        // Each call builds a fresh splash and waits for it to start the guide. The splash is
        // returned so a caller can inspect what else it starts.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForStarted(splash, GuideActivity.class);
        return splash;
    }

    @Test
    public void aFailedLocationFixStillLeavesTheSplash() throws Exception {
        // Runs only create(), not the rest of setup. The location client is destroyed through its
        // private field, and then a fix carrying an error code is fed straight into
        // onLocationChanged.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).create().get();
        Field client = WelcomeActivity.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        ((AMapLocationClient) client.get(splash)).onDestroy();
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(12);
        splash.onLocationChanged(failed);
        waitForStarted(splash, GuideActivity.class);
    }

    @Test
    public void aCityTheBackendDoesNotKnowStillLeavesTheSplash() {
        // Dropping the 杭州市 region leaves the located city without a match in the backend.
        backend.table("regions").removeIf(region -> "杭州市".equals(((JSONObject) region).getString("aname")));
        leaves();
    }

    @Test
    public void withoutAWelcomeAdTheSplashStillLeaves() {
        backend.table("ads").removeIf(ad -> "welcome".equals(((JSONObject) ad).getString("place")));
        leaves();
    }

    @Test
    public void aFailedWelcomePictureDownloadStillLeavesTheSplash() {
        // Points the welcome ad's picture at an address that cannot be downloaded.
        backend.find("ads", "adId", "1").put("adCode", "http://carservice.example:1/welcome_ad.png");
        leaves();
    }

    @Test
    public void withoutNetworkTheSplashStillLeaves() {
        networkOff();
        leaves();
    }

    @Test
    public void withTheBackendDownTheSplashLeavesOnce() throws Exception {
        // With the backend stopped, the splash must start a screen only once. After the guide
        // starts, sleeping and idling the main looper for two seconds lets any later start happen,
        // and every further started intent must name no component.
        backend.stop();
        WelcomeActivity splash = leaves();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            assertNull("no second screen", next.getComponent());
        }
    }

    @Test
    public void guideSwipesToTheLastPageWhichEntersTheApp() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.id_guide_vp);
        // Swipes page by page from the second page to the last one the adapter counts.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
        }
        pager.setCurrentItem(3);
        // Clicks each pager child that has a click listener. The result must be TabActivity
        // started and the guide finishing.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /**
     * Clicks tabs 1, 2, 3 and back to 0, idling the main looper before checking the static
     * selectedPosition and the fragments' visibility. Only the fragment for the clicked tab may be
     * visible. The first back press only warns with a toast, and the second finishes the activity.
     */
    @Test
    public void bottomBarSwitchesTabsAndBackTwiceLeaves() {
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tab = controller.get();
        android.view.ViewGroup bar = (android.view.ViewGroup) tab.findViewById(R.id.id_tab_bottomnavigationbar);
        Class<?>[] tabs = {TabOneFragment.class, TabTwoFragment.class, TabThreeFragment.class, TabFourFragment.class};
        for (int position : new int[]{1, 2, 3, 0}) {
            bar.getChildAt(position).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(position, TabActivity.selectedPosition);
            for (Fragment fragment : tab.getSupportFragmentManager().getFragments()) {
                assertEquals(fragment.isVisible(), fragment.getClass() == tabs[position]);
            }
        }
        tab.onBackPressed();
        assertEquals("再点击一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tab.isFinishing());
        tab.onBackPressed();
        assertTrue(tab.isFinishing());
    }

    @Test
    public void aRecreatedTabScreenShowsTheHomeTabAlone() {
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        ((android.view.ViewGroup) controller.get().findViewById(R.id.id_tab_bottomnavigationbar)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After leaving the screen on tab 3, recreating it must show just TabOneFragment, with no
        // other fragment also visible.
        TabActivity tab = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : tab.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown.add(fragment);
            }
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof TabOneFragment);
    }
}
