package com.pelredor.app.android.carservice.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelredor.app.android.carservice.AccountTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.LoginActivity;
import com.pelredor.app.android.carservice.ui.activity.TabActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.ApplicationToJoinActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.FeedBackActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MessageActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyScoreActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.OrderAllActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.PersonalInformationActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.SettingActivity;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.wbapi.WBShareActivity;
import com.pelredor.app.android.carservice.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab (TabFourFragment) in the tab screen: the profile header, the order counts, the
 * entries, the technician mode with going on and off line, and sharing the app.
 */
@RunWith(RobolectricTestRunner.class)
public class TabFourFragmentTest extends AccountTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void technicianSwitchesToTechnicianModeAndGoesOffAndOnLine() {
        logIn(app, "2");
        SharedPreferencesUtil.save(app, "MAPLNG", "120.155");
        SharedPreferencesUtil.save(app, "MAPLAT", "30.274");
        TabActivity tab = meTab("张师傅");
        TextView online = (TextView) tab.findViewById(R.id.id_mine_online);
        TextView title = (TextView) tab.findViewById(R.id.id_mine_center_title);
        assertEquals("下线", online.getText().toString());

        click(tab, R.id.id_mine_exchange_ll);
        assertEquals("技师版", title.getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.id_mine_technician_ll).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.id_mine_gv).getVisibility());
        assertTrue(online.isShown());

        click(tab, R.id.id_mine_online);
        waitForToast("已下线");
        assertEquals("上线", online.getText().toString());
        assertEquals("1", backend.find("technicians", "userId", "2").getString("online"));
        assertEquals(120.155, backend.find("technicians", "userId", "2").getDoubleValue("lng"), 1e-9);
        click(tab, R.id.id_mine_online);
        waitForToast("已上线");
        assertEquals("下线", online.getText().toString());
        assertEquals("0", backend.find("technicians", "userId", "2").getString("online"));

        click(tab, R.id.id_mine_exchange_ll);
        assertEquals("我的", title.getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.id_mine_gv).getVisibility());
    }

    @Test
    public void userSeesOrderCountsAndTheEntriesOpenTheirScreens() {
        logIn(app, "1");
        TabActivity tab = meTab("王小明");
        assertEquals("1", ((TextView) tab.findViewById(R.id.id_waitpay_number)).getText().toString());
        assertTrue(tab.findViewById(R.id.id_waitreceipt_number).isShown());
        assertFalse(tab.findViewById(R.id.id_waitrecommend_number).isShown());
        assertTrue(tab.findViewById(R.id.id_red_point).isShown());
        // an ordinary user has no technician mode and no online button
        assertFalse(tab.findViewById(R.id.id_mine_online).isShown());
        click(tab, R.id.id_mine_exchange_ll);
        assertEquals("我的", ((TextView) tab.findViewById(R.id.id_mine_center_title)).getText().toString());

        click(tab, R.id.id_waitpay_ll);
        assertEquals(1, next(tab, OrderAllActivity.class).getIntExtra("type", -1));
        GridView grid = (GridView) tab.findViewById(R.id.id_mine_gv);
        Class<?>[] opened = {MyScoreActivity.class, FeedBackActivity.class, ApplicationToJoinActivity.class};
        int[] positions = {3, 9, 11};
        for (int i = 0; i < positions.length; i++) {
            grid.performItemClick(grid.getChildAt(positions[i]), positions[i], positions[i]);
            next(tab, opened[i]);
        }
        click(tab, R.id.id_message_ll);
        next(tab, MessageActivity.class);
        click(tab, R.id.id_mine_info_setting);
        next(tab, SettingActivity.class);
        click(tab, R.id.id_head);
        next(tab, PersonalInformationActivity.class);
    }

    @Test
    public void shareTheAppToEachPlatformThroughTheShareService() throws Exception {
        TabActivity tab = meTab("未登录");
        GridView grid = (GridView) tab.findViewById(R.id.id_mine_gv);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        next(tab, LoginActivity.class);

        for (int platform : new int[]{R.id.id_qq_ll, R.id.id_qqzone_ll, R.id.id_wx_ll, R.id.id_wxcircle_ll}) {
            grid.performItemClick(grid.getChildAt(10), 10, 10);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            clickInDialog(platform);
            assertFalse(dialog.isShowing());
            waitForToast("分享取消");
            org.robolectric.shadows.ShadowToast.reset();
        }
        // the share service's callbacks are declared
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
        app.getPackageManager().getActivityInfo(new ComponentName(app, WBShareActivity.class), 0);
    }

    /** The tab screen with the me tab selected, once it shows that nickname. */
    private TabActivity meTab(final String nickname) {
        final TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewGroup) tab.findViewById(R.id.id_tab_bottomnavigationbar)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        waitFor("me tab shows " + nickname,
                () -> nickname.equals(((TextView) tab.findViewById(R.id.id_nickname)).getText().toString()));
        return tab;
    }

    private static Intent next(Activity activity, Class<?> opened) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(opened.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
