/*
 * Tests the fourth bottom tab, the me page, on a TabActivity against the test backend. meTab
 * builds the activity, selects that tab, and waits until the header shows the expected nickname,
 * which marks the user info as loaded. Tests log in as user 1 or technician 2, or not at all, then
 * check the header and order badges, the switch to technician mode with its online toggle and
 * backend row, which screens the grid entries start, dialog closing on a failed request, and the
 * share dialog.
 */
package com.pelredor.app.android.carservice.ui.fragment;

import android.content.*;
import android.view.ViewGroup;
import android.widget.*;

import com.pelredor.app.android.carservice.AccountTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.LoginActivity;
import com.pelredor.app.android.carservice.ui.activity.TabActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.*;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;

/** The me tab: header, order counts, entries, technician mode and on/off line, sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class TabFourFragmentTest extends AccountTestBase {
    /**
     * The application context, used both for preferences and for the package manager lookup.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void technicianSwitchesToTechnicianModeAndGoesOffAndOnLine() {
        logIn(app, "2");
        SharedPreferencesUtil.save(app, "MAPLNG", "120.155");
        SharedPreferencesUtil.save(app, "MAPLAT", "30.274");
        TabActivity tab = meTab("张师傅");
        TextView online = (TextView) tab.findViewById(R.id.id_mine_online);
        TextView title = (TextView) tab.findViewById(R.id.id_mine_center_title);
        click(tab, R.id.id_mine_exchange_ll);
        assertEquals("技师版", title.getText().toString());
        assertTrue(tab.findViewById(R.id.id_technician_mystore_ll).isShown());
        assertFalse(tab.findViewById(R.id.id_mine_gv).isShown());
        assertEquals("下线", online.getText().toString());

        click(tab, R.id.id_mine_online);
        waitForToast("已下线");
        assertEquals("上线", online.getText().toString());
        // Going offline stores online as 1 in the technicians row; going back online stores 0.
        assertEquals("1", backend.find("technicians", "userId", "2").getString("online"));
        click(tab, R.id.id_mine_online);
        waitForToast("已上线");
        assertEquals("0", backend.find("technicians", "userId", "2").getString("online"));

        click(tab, R.id.id_mine_exchange_ll);
        assertEquals("我的", title.getText().toString());
        assertTrue(tab.findViewById(R.id.id_mine_gv).isShown());
    }

    /**
     * User 1's badges: one order waiting to pay, the waiting-receipt badge and the red point
     * shown, the waiting-review badge hidden.
     */
    @Test
    public void userSeesOrderCountsAndTheEntriesOpenTheirScreens() {
        logIn(app, "1");
        TabActivity tab = meTab("王小明");
        assertEquals("1", ((TextView) tab.findViewById(R.id.id_waitpay_number)).getText().toString());
        assertTrue(tab.findViewById(R.id.id_waitreceipt_number).isShown());
        assertFalse(tab.findViewById(R.id.id_waitrecommend_number).isShown());
        assertTrue(tab.findViewById(R.id.id_red_point).isShown());
        // no technician mode for an ordinary user
        assertFalse(tab.findViewById(R.id.id_mine_online).isShown());
        click(tab, R.id.id_mine_exchange_ll);
        assertFalse(tab.findViewById(R.id.id_mine_technician_ll).isShown());

        click(tab, R.id.id_waitpay_ll);
        assertEquals(1, next(tab, OrderAllActivity.class).getIntExtra("type", -1));
        GridView grid = (GridView) tab.findViewById(R.id.id_mine_gv);
        // Grid positions 3 and 11 open MyScoreActivity and ApplicationToJoinActivity.
        grid.performItemClick(null, 3, 3);
        next(tab, MyScoreActivity.class);
        grid.performItemClick(null, 11, 11);
        next(tab, ApplicationToJoinActivity.class);
        click(tab, R.id.id_message_ll);
        next(tab, MessageActivity.class);
    }

    @Test
    public void aFailedUserInfoRequestClosesItsProgressDialog() {
        logIn(app, "1");
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        waitFor("home loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The home screen loads first; only the me tab's user info request meets the stopped
        // backend, and its progress dialog must still close.
        backend.stop();
        ((ViewGroup) tab.findViewById(R.id.id_tab_bottomnavigationbar)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Logged out, grid entry 0 goes to login, while entry 10 opens the share dialog for each of
     * the four platforms.
     */
    @Test
    public void shareTheAppToEachPlatformThroughTheShareService() throws Exception {
        TabActivity tab = meTab("未登录");
        GridView grid = (GridView) tab.findViewById(R.id.id_mine_gv);
        grid.performItemClick(null, 0, 0);
        next(tab, LoginActivity.class);

        for (int platform : new int[]{R.id.id_qq_ll, R.id.id_qqzone_ll, R.id.id_wx_ll, R.id.id_wxcircle_ll}) {
            // Clears toasts so each loop's wait is met only by that platform's 分享取消.
            ShadowToast.reset();
            grid.performItemClick(null, 10, 10);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            clickInDialog(platform);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            waitForToast("分享取消");
        }
        // the share service's callbacks are declared
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
    }

    /** The tab screen with the me tab selected, once it shows that nickname. */
    private TabActivity meTab(final String nickname) {
        // The bottom bar's fourth child is the me tab; idling the main looper lets the tab switch
        // run before waiting for the nickname.
        final TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewGroup) tab.findViewById(R.id.id_tab_bottomnavigationbar)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(nickname, () -> nickname.equals(((TextView) tab.findViewById(R.id.id_nickname)).getText().toString()));
        return tab;
    }
}
