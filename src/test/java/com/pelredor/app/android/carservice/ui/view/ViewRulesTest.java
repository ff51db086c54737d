/*
 * Checks three of the app's widgets with no backend, each hosted on a bare Activity from
 * activity(): the bottom bar's selection callbacks, the CycleViewPager banner filled by
 * SetViewPager, and the DatePickerDialog wrapper. The banner test places the pager fragment in a
 * FrameLayout given the banner's container id. It then drives layout and drawing by hand so that
 * the pager can move. Results are read from a callback log, from the next started intent, or from
 * a one-element array the listener writes to.
 */
package com.pelredor.app.android.carservice.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.cycleviewpager.ADInfo;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.dialog.DatePickerDialog;
import com.pelredor.app.android.carservice.ui.view.bottomnavigationbar.BottomNavigationBar;
import com.pelredor.app.android.carservice.ui.view.bottomnavigationbar.BottomNavigationItem;
import com.pelredor.app.android.carservice.ui.view.cycleviewpager.CycleViewPager;
import com.pelredor.app.android.carservice.ui.view.cycleviewpager.SetViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the app's own views that its screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bottomBarReportsSelectedUnselectedAndReselected() {
        BottomNavigationBar bar = new BottomNavigationBar(activity(), null);
        final List<String> log = new ArrayList<>();
        bar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            public void onTabSelected(int position) { log.add("S" + position); }
            public void onTabUnselected(int position) { log.add("U" + position); }
            public void onTabReselected(int position) { log.add("R" + position); }
        });
        bar.setMode(1);
        bar.addItem(new BottomNavigationItem(R.mipmap.tab_one_normal, "首页").setActiveColor(R.color.blue))
                .addItem(new BottomNavigationItem(R.mipmap.tab_two_normal, "商城").setActiveColor(R.color.blue))
                .setFirstSelectedPosition(0)
                .initialise();
        bar.getChildAt(1).performClick();
        bar.getChildAt(1).performClick();
        bar.getChildAt(0).performClick();
        // initialise reports S0 for the first position. Tapping tab 1 reports U0 then S1, tapping
        // it again gives R1, and tapping tab 0 gives U1 then S0.
        assertEquals("[S0, U0, S1, R1, U1, S0]", log.toString());
    }

    @Test
    public void bannerWrapsAroundItsAdsAndOpensTheTappedGoods() {
        Activity activity = activity();
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.fragment_cycle_viewpager_content);
        activity.setContentView(root);
        CycleViewPager pager = new CycleViewPager();
        activity.getFragmentManager().beginTransaction().add(root.getId(), pager).commitNow();
        List<ADInfo> ads = new ArrayList<>();
        for (String id : new String[]{"1", "2", "3"}) {
            ADInfo ad = new ADInfo();
            ad.setAdCode("http://carservice.example:8088/carServices/img/ad" + id + ".png");
            ad.setGoodsId(id);
            ads.add(ad);
        }
        new SetViewPager(activity, pager, ads);
        ViewPager viewPager = (ViewPager) ((ViewGroup) pager.getView()).getChildAt(0);
        // Three ads give five pages, with a copy at each end: page 0 is a copy of ad 3, pages 1 to
        // 3 are the ads, and page 4 is a copy of ad 1. Item 1 is therefore the first real ad.
        assertEquals(5, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());

        // The wheel turns from the last ad onto the copy of the first, and lands on the first.
        viewPager.setCurrentItem(3, false);
        // Runs main-looper work due within five seconds, so the banner can turn on its own from
        // item 3.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        // ViewPager's smooth scroll advances only when the pager is drawn, so each round measures,
        // lays out and draws the root at 300 by 100. At most 50 rounds of 20 ms wait for the jump
        // back to item 1.
        for (int i = 0; i < 50 && viewPager.getCurrentItem() != 1; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 300, 100);
            root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, 100,
                    android.graphics.Bitmap.Config.ARGB_8888)));
        }
        assertEquals(1, viewPager.getCurrentItem());

        // Tapping the page shown opens the goods of that ad.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            // Only the page whose left edge equals the scroll offset is on screen; its ad's
            // goodsId, 1, must reach GoodsDetailActivity.
            if (viewPager.getChildAt(i).getLeft() == viewPager.getScrollX()) {
                viewPager.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getExtras().getString("goodsId"));
    }

    @Test
    public void datePickerHandsBackTheChosenDay() {
        // A one-element array lets the anonymous listener hand the chosen date out.
        final String[] chosen = new String[1];
        new DatePickerDialog(activity(), new DatePickerDialog.datePickerListener() {
            public void datePicker(String datetime) { chosen[0] = datetime; }
        });
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Months are zero-based in updateDate, so month 0 is January. The wrapper is expected to
        // give 2020-01-05, with the month plus one and padded to two digits.
        dialog.updateDate(2020, 0, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the click before the date is read.
        ShadowLooper.idleMainLooper();
        assertEquals("2020-01-05", chosen[0]);
    }
}
