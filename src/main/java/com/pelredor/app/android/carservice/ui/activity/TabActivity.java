/*
 * Hosts four tab fragments in one container, switched by a bottom navigation bar. Each fragment is
 * created the first time its tab is needed; after that the tabs are only hidden and shown again.
 * Static fields expose the running instance as TabListener and JpushUpdateListener, and also
 * record the selected tab and whether the screen is in the foreground, for other code to read. It
 * registers a broadcast receiver for JPush custom messages and saves the JPush registration ID in
 * shared preferences. Two back presses within 2 seconds finish the activity.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.inter.JpushUpdateListener;
import com.pelredor.app.android.carservice.inter.TabListener;
import com.pelredor.app.android.carservice.jpush.ExampleUtil;
import com.pelredor.app.android.carservice.ui.fragment.TabFourFragment;
import com.pelredor.app.android.carservice.ui.fragment.TabOneFragment;
import com.pelredor.app.android.carservice.ui.fragment.TabThreeFragment;
import com.pelredor.app.android.carservice.ui.fragment.TabTwoFragment;
import com.pelredor.app.android.carservice.ui.view.bottomnavigationbar.BottomNavigationBar;
import com.pelredor.app.android.carservice.ui.view.bottomnavigationbar.BottomNavigationItem;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页主页面 包含：首页、商城、购物车、我的
 */
@SuppressLint("ResourceAsColor")
public class TabActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener, TabListener,JpushUpdateListener {

    /**
     * Filled by x.view().inject in onCreate, so it can only be used after that call.
     */
    @ViewInject(R.id.id_tab_bottomnavigationbar)
    private BottomNavigationBar tab_bottomnavigationbar;

    /**
     * Each fragment field stays null until its tab is first shown; once non-null, the fragment has
     * been added to the container, and hideFragment will hide it on every later switch.
     */
    private Fragment tabOneFragment;
    private Fragment tabTwoFragment;
    private Fragment tabThreeFragment;
    private Fragment tabFourFragment;

    /**
     * Both are set to this activity in onCreate, so other code can call toTabTwo or jpushUpdate
     * without holding a reference to it.
     */
    public static TabListener tabListener;
    public static JpushUpdateListener jpushUpdateListener;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; the starting 0 makes
     * the first press always show the hint.
     */
    private long exitTime = 0;
    /**
     * Only used as the bar's first selected position.
     */
    private int lastSelectedPosition = 0;

    /**
     * Static so other classes can read which bar tab the user last picked.
     */
    public static int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: the fields below know only the ones made here.
        super.onCreate(null);
        setContentView(R.layout.activity_tab);
        x.view().inject(this);

            // Shows the home fragment directly, matching the first position 0 that is given to the
            // bar.
            initFragment(0);

        initBottomNavigationBar();
        tabListener = this;
        jpushUpdateListener = this;
        //极光推送
        registerMessageReceiver();
    }


    /**
     *
     * 初始化底部导航
     */
    private void initBottomNavigationBar() {

        tab_bottomnavigationbar.setTabSelectedListener(this);
        tab_bottomnavigationbar.setMode(BottomNavigationBar.MODE_FIXED);

        tab_bottomnavigationbar.addItem(new BottomNavigationItem(R.mipmap.tab_one_normal, "首页").setActiveColor(R.color.blue))
                .addItem(new BottomNavigationItem(R.mipmap.tab_two_normal, "商城").setActiveColor(R.color.blue))
                .addItem(new BottomNavigationItem(R.mipmap.tab_three_normal, "购物车").setActiveColor(R.color.blue))
                .addItem(new BottomNavigationItem(R.mipmap.tab_four_normal, "我的").setActiveColor(R.color.blue))
                .setFirstSelectedPosition(lastSelectedPosition)
                .initialise();
    }


    @Override
    public void onTabSelected(int position) {
        selectedPosition = position;
        initFragment(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Every call first hides all fragments that exist, in the same transaction, then adds the
     * chosen one on first use or shows it again, so after commit only that one is visible. For
     * example, going from tab 1 to tab 0 hides both and then shows tab 0. A position outside 0 to
     * 3 hides everything and shows nothing.
     */
    private void initFragment(int position) {
        FragmentManager fManager = this.getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        hideFragment(fTransaction);
        switch (position) {
            case 0:
                if (tabOneFragment == null) {
                    tabOneFragment = new TabOneFragment();
                    fTransaction.add(R.id.id_tab_fl, tabOneFragment);
                } else {
                    fTransaction.show(tabOneFragment);
                }
                break;
            case 1:
                if (tabTwoFragment == null) {
                    tabTwoFragment = new TabTwoFragment();
                    fTransaction.add(R.id.id_tab_fl, tabTwoFragment);
                } else {
                    fTransaction.show(tabTwoFragment);
                }
                break;
            case 2:
                if (tabThreeFragment == null) {
                    tabThreeFragment = new TabThreeFragment();
                    fTransaction.add(R.id.id_tab_fl, tabThreeFragment);
                } else {
                    fTransaction.show(tabThreeFragment);
                }
                break;
            case 3:
                if (tabFourFragment == null) {
                    tabFourFragment = new TabFourFragment();
                    fTransaction.add(R.id.id_tab_fl, tabFourFragment);
                } else {
                    fTransaction.show(tabFourFragment);
                }
                break;
        }

        fTransaction.commit();
    }

    private void hideFragment(FragmentTransaction fTransaction) {
        if (tabOneFragment != null) {
            fTransaction.hide(tabOneFragment);
        }
        if (tabTwoFragment != null) {
            fTransaction.hide(tabTwoFragment);
        }
        if (tabThreeFragment != null) {
            fTransaction.hide(tabThreeFragment);
        }
        if (tabFourFragment != null) {
            fTransaction.hide(tabFourFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms with exitTime 0 shows the hint and stores 10000; a press at
        // 11500 is within 2000 ms and finishes; a press at 12500 would show the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.toastShort(this, "再点击一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Shows the mall fragment directly, without going through onTabSelected, so selectedPosition is
     * not changed here.
     */
    @Override
    public void toTabTwo() {
        //初始化商城页面
        initFragment(1);
    }

    //接收极光推送的自定义消息广播
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * True between onResume and onPause, so other code can check whether this screen is visible.
     */
    public static boolean isForeground = false;

    private MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects ordered broadcasts; the filter accepts just
        // MESSAGE_RECEIVED_ACTION.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);

        //获取RegistrationID
        String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
        // A non-empty ID is saved under REGISTRATIONID; an empty one leaves any earlier saved
        // value in place.
        if (!registrationId.isEmpty()) {
            SharedPreferencesUtil.save(this,"REGISTRATIONID",registrationId);
        }

    }

    //初始化 JPush
    private void init() {
        JPushInterface.init(getApplicationContext());
    }


    /**
     * Only logs the message, and the extras when they are not empty, under the "showMsg" tag; the
     * UI does not change.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + message + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                Log.e("showMsg", showMsg.toString());

            }
        }
    }

    protected void onResume() {
        // Updated before super so the flag is already set when the rest of resume runs.
        isForeground = true;
        super.onResume();
    }


    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in registerMessageReceiver and unregisters the receiver
        // currently held in mMessageReceiver.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


    @Override
    public void jpushUpdate() {
        // Runs registerMessageReceiver again, which builds and registers a new receiver and saves
        // the current registration ID once more.
        registerMessageReceiver();
    }
}
