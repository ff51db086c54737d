/*
 * Robolectric tests of the coupon screens against the test backend. A logged-in user claims an
 * open coupon and then finds it among their unused coupons. Switching tabs on the own-coupons
 * screen drops the listed coupons even when the new query fails. A logged-out user sees all three
 * open coupons but is sent to log in on claiming. Each test logs in or not, starts a screen, waits
 * for known coupon text, then acts and checks both what is shown and the backend's tables.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.LoginActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Claiming coupons, and one's own coupons by status.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends ScreenTestBase {

    @Test
    public void claimACouponThenSeeItAmongMyUnusedOnes() {
        login("1");
        CouponActivity coupons = start(CouponActivity.class, new Intent());
        waitForText(coupons, "满500减80");
        String shown = shown(coupons);
        // 满100减10 is held already, 满50减5 is over.
        assertTrue(shown, shown.contains("满200减30") && !shown.contains("满100减10") && !shown.contains("满50减5"));

        // The claim goes to the first row. The wait below expects 满200减30 to vanish and couponsId
        // 2 to be stored, so that row holds that coupon, and child 1 of the row is its claim
        // control.
        ListView list = (ListView) coupons.findViewById(R.id.id_zlv);
        ((ViewGroup) row(list, 0)).getChildAt(1).performClick();
        // Both the toast and the coupon's removal from the list must hold, so the wait also covers
        // the list reloading after the claim, not only the reply.
        waitFor("claimed", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast())
                && !shown(coupons).contains("满200减30"));
        // The claim is kept in the backend's userCoupons table as status "1" for couponsId 2.
        assertEquals("1", backend.find("userCoupons", "couponsId", "2").getString("status"));

        MyCouponActivity mine = start(MyCouponActivity.class, new Intent());
        waitForText(mine, "满200减30");
        shown = shown(mine);
        // The tab counts follow user 1's coupons after the claim: two unused, one expired, none
        // used. The expired coupon is listed only on its own tab.
        assertTrue(shown, shown.contains("未使用(2)") && shown.contains("满100减10") && shown.contains("已过期(1)")
                && shown.contains("已使用(0)") && !shown.contains("满50减5"));
        // The expired tab replaces the list, so the just-claimed coupon must no longer show.
        mine.findViewById(R.id.id_expired).performClick();
        waitForText(mine, "满50减5");
        assertFalse(shown(mine).contains("满200减30"));
    }

    @Test
    public void anotherTabDropsTheShownCouponsAtOnceAlsoWhenItsQueryFails() {
        login("1");
        MyCouponActivity mine = start(MyCouponActivity.class, new Intent());
        waitForText(mine, "满100减10");
        // With the backend stopped, the expired tab's query fails, so the old rows must go when
        // the tab is tapped and not when a reply arrives.
        backend.stop();
        mine.findViewById(R.id.id_expired).performClick();
        waitFor("old coupons dropped", () -> !shown(mine).contains("满100减10"));
    }

    @Test
    public void loggedOutSeesAllOpenCouponsAndClaimingAsksToLogIn() {
        CouponActivity coupons = start(CouponActivity.class, new Intent());
        waitForText(coupons, "满100减10");
        ListView list = (ListView) coupons.findViewById(R.id.id_zlv);
        // Logged out, no coupon is left out as already held, so the adapter has three rows,
        // including 满100减10, which user 1 did not see.
        assertEquals(3, list.getAdapter().getCount());
        ((ViewGroup) row(list, 0)).getChildAt(1).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
        // Nothing was claimed: userCoupons still holds its two starting rows.
        assertEquals(2, backend.all("userCoupons").size());
    }
}
