/*
 * Drives the personal-center tab: each time it resumes, it either asks the server for the
 * logged-in user's info or resets the header to a logged-out state. Server replies come back
 * through the XutilsHttpUtilListener callbacks, keyed by a request code. The user-info reply is
 * saved to SharedPreferences and then drawn into the header and the order-count badges. The
 * online/offline reply flips the isOnline flag and the button label. Views and click handlers are
 * bound by xUtils injection, and a twelve-entry grid plus separate technician and user panels open
 * other activities, many of them only after a login check.
 */
package com.pelredor.app.android.carservice.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.UserBean;
import com.pelredor.app.android.carservice.bean.UserInfoBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.TabFourUpdateListener;
import com.pelredor.app.android.carservice.ui.activity.LoginActivity;
import com.pelredor.app.android.carservice.ui.activity.TabActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.AddressActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.ApplicationToJoinActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.FeedBackActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MessageActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyAttentionActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyBookingActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyCarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyCollectActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyCouponActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyPointRedemptionActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyScoreActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.OrderAllActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.OrderExchangeActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.PersonalInformationActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.SettingActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.TechnicianAccountActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.TechnicianBookingActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.TechnicianStoreActivity;
import com.pelredor.app.android.carservice.ui.adapter.TabOneGridViewAdapter;
import com.pelredor.app.android.carservice.ui.dialog.ShareDialog;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomGridView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own network callback, as the click listener for the version switch, and as the
 * refresh hook that outside code reaches through the static tabFourUpdateListener.
 */
public class TabFourFragment extends Fragment implements XutilsHttpUtilListener, View.OnClickListener, TabFourUpdateListener {
    /**
     * Holds the hosting Activity, captured once in onCreateView. Every screen start casts it back
     * to Activity, so it must really be an Activity.
     */
    private Context TAG;
    /**
     * Cached root view, so that recreating the fragment's view reuses the same inflated layout,
     * injected fields and listeners instead of building them again.
     */
    private View view;
    /**
     * Request codes passed as the `what` argument of the API calls. onSuccess switches on them to
     * tell the user-info reply from the online/offline reply.
     */
    private final int ONANDOFFLINE = 1, QUERYUSERINFO = 2;
    /**
     * Toggle state for exchangeUserType: after a switch, 2 means the technician panel is showing
     * and 1 means the user panel is showing. It is only reset on the logged-out path of
     * initUserData.
     */
    private int type = 1;

    @ViewInject(R.id.id_head)
    private CircularImage id_head;
    @ViewInject(R.id.id_message_ll)
    private FrameLayout id_message_ll;
    @ViewInject(R.id.id_nickname)
    private TextView id_nickname;
    @ViewInject(R.id.id_level)
    private TextView id_level;
    @ViewInject(R.id.id_red_point)
    private ImageView id_red_point;
    @ViewInject(R.id.id_mine_center_title)
    private TextView id_mine_center_title;
    @ViewInject(R.id.id_mine_center_title_iv)
    private TextView id_mine_center_title_iv;
    @ViewInject(R.id.id_mine_exchange_ll)
    private LinearLayout id_mine_exchange_ll;
    @ViewInject(R.id.id_mine_online)
    private TextView id_mine_online;
    @ViewInject(R.id.id_mine_technician_ll)
    private LinearLayout id_mine_technician_ll;
    @ViewInject(R.id.id_mine_online_ll)
    private LinearLayout id_mine_online_ll;
    @ViewInject(R.id.id_waitpay_number)
    private TextView id_waitpay_number;
    @ViewInject(R.id.id_waitreceipt_number)
    private TextView id_waitreceipt_number;
    @ViewInject(R.id.id_waitrecommend_number)
    private TextView id_waitrecommend_number;
    @ViewInject(R.id.id_exchange_number)
    private TextView id_exchange_number;
    @ViewInject(R.id.id_mine_order_ll)
    private LinearLayout id_mine_order;
    @ViewInject(R.id.id_mine_gv)
    private CustomGridView mGridView;

    /**
     * Local copy of the online flag. setUserData loads it from MyApplication.isOnline(), and
     * onSuccess flips it after a successful online/offline request.
     */
    private boolean isOnline = false;

    /**
     * Static hook pointing at the most recently created instance. Calling tabFourUpdate on it
     * reruns initUserData, the same refresh that onResume performs.
     */
    public static TabFourUpdateListener tabFourUpdateListener;

    /**
     * Created once together with the cached view. It is shown by dialogShowing and onAndOffline
     * and closed by dialogDismiss.
     */
    private Dialog customProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injection, adapter setup, grid listener and dialog creation all run only on the first
        // call for this fragment instance. Later calls fall through to the parent detach below.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tab4, null);
            x.view().inject(this, view);
            // Must be set before initAdapter and the dialog creation, because both pass TAG as
            // their context.
            TAG = getActivity();
            initAdapter();
            initEvent();
            // Publishes this instance so that code elsewhere can force a refresh without waiting
            // for onResume.
            tabFourUpdateListener = this;
            //初始化ProgressDialog
            customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        }
        //缓存的view需要判断是否已经被加入到parent，如果有就需要移除，不然会发生这个view已经有parent的错误
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header on every resume, so changes made in the screens opened from here
        // show up when the user comes back.
        initUserData();
    }

    /**
     * 初始化个人中心信息
     */
    private void initUserData() {
        // Logged in: send an async query whose reply reaches onSuccess under QUERYUSERINFO, which
        // saves the fields and then calls setUserData. Logged out: reset everything right here.
        if (MyApplication.getIsLogin()) {
            dialogShowing();//显示Dialog
            API.queryUserInfo(TAG, MyApplication.getLoginUserId(), this, QUERYUSERINFO, false);
        } else {
            id_nickname.setText("未登录");
            id_head.setImageResource(R.mipmap.head_temp);
            id_level.setVisibility(View.GONE);
            id_mine_center_title_iv.setVisibility(View.GONE);
            id_mine_online.setVisibility(View.GONE);
            // Removing the listener means a logged-out user cannot switch to the technician
            // version.
            id_mine_exchange_ll.setOnClickListener(null);
            // type is forced to 2 so that the exchangeUserType call below flips it to 1 and shows
            // the user panel. For example, if type was 1 and the technician panel was not showing,
            // 1→2 here, then 2→1 in the call, and the user panel is shown.
            type = 2;
            exchangeUserType();
            id_waitpay_number.setVisibility(View.GONE);
            id_waitreceipt_number.setVisibility(View.GONE);
            id_waitrecommend_number.setVisibility(View.GONE);
            id_exchange_number.setVisibility(View.GONE);
        }
    }

    /**
     * 填充用户数据
     */
    private void setUserData(UserInfoBean bean) {
        // Header values are read back through MyApplication getters rather than from the bean; the
        // bean supplies only the order counters further down.
        if (TextUtils.isEmpty(MyApplication.getHead())) {
            id_head.setImageResource(R.mipmap.head_temp);
        } else {
            // Loads the avatar from the network at 200 by 200.
            GlideUtil.loadNetImage(TAG, id_head, MyApplication.getHead(), 200, 200);
        }
        if (TextUtils.isEmpty(MyApplication.getNickName())) {
            id_nickname.setText("未登录");
        } else {
            id_nickname.setText(MyApplication.getNickName());
        }
        if (TextUtils.isEmpty(MyApplication.getLevel())) {
            id_level.setText("铜牌会员");
        } else {
            id_level.setText(MyApplication.getLevel());
        }
        id_level.setVisibility(View.VISIBLE);
        // Only when getUserType() is true do the version switch and the online button appear, and
        // only then can the switch be tapped.
        if (MyApplication.getUserType()) {
            id_mine_center_title_iv.setVisibility(View.VISIBLE);
            id_mine_online.setVisibility(View.VISIBLE);
            id_mine_exchange_ll.setOnClickListener(this);
        } else {
            id_mine_center_title_iv.setVisibility(View.GONE);
            id_mine_online.setVisibility(View.GONE);
            id_mine_exchange_ll.setOnClickListener(null);
        }
        // isOnline mirrors the stored state, and the button shows the opposite action: "下线" while
        // online, "上线" while offline.
        if (MyApplication.isOnline()) {
            isOnline = true;
            id_mine_online.setText("下线");
        } else {
            isOnline = false;
            id_mine_online.setText("上线");
        }
        if (MyApplication.isNew()) {//判断是否有新消息
            id_red_point.setVisibility(View.VISIBLE);
        } else {
            id_red_point.setVisibility(View.GONE);
        }
        // Only the reply from onSuccess passes a bean. With null, the four badges keep whatever
        // visibility and text they had before.
        if (bean != null) {
            // Each count is a numeric string. For example, "3" shows the badge with "3", and "0"
            // hides it. Integer.parseInt throws NumberFormatException on a null or non-numeric
            // value.
            if (Integer.parseInt(bean.getWaitPay()) > 0) {
                id_waitpay_number.setVisibility(View.VISIBLE);
                id_waitpay_number.setText(bean.getWaitPay());
            } else {
                id_waitpay_number.setVisibility(View.GONE);
            }
            if (Integer.parseInt(bean.getWaitReceipt()) > 0) {
                id_waitreceipt_number.setVisibility(View.VISIBLE);
                id_waitreceipt_number.setText(bean.getWaitReceipt());
            } else {
                id_waitreceipt_number.setVisibility(View.GONE);
            }
            if (Integer.parseInt(bean.getWaitJudge()) > 0) {
                id_waitrecommend_number.setVisibility(View.VISIBLE);
                id_waitrecommend_number.setText(bean.getWaitJudge());
            } else {
                id_waitrecommend_number.setVisibility(View.GONE);
            }
            if (Integer.parseInt(bean.getExchange()) > 0) {
                id_exchange_number.setVisibility(View.VISIBLE);
                id_exchange_number.setText(bean.getExchange());
            } else {
                id_exchange_number.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Positions are indexes into the name and pic arrays built in initAdapter. Reordering
        // either array without changing this chain sends taps to the wrong screen.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {//我的预约
                    // Positions 0 to 8 go through checkIsLogin first and open their screen only
                    // when it returns true. Feedback, share and join (9 to 11) open without that
                    // check.
                    if (ActivityUtil.checkIsLogin((Activity) TAG)) {
                        ActivityUtil.StartActivity((Activity) TAG, MyBookingActivity.class);
                    }
                } else if (position == 1) {//我的换购
                    if (ActivityUtil.checkIsLogin((Activity) TAG)) {
                        ActivityUtil.StartActivity((Activity) TAG, MyPointRedemptionActivity.class);
                    }
                } else if (position == 2) {//我的账户
                    if (ActivityUtil.checkIsLogin((Activity) TAG)) {
                        ActivityUtil.StartActivity((Activity) TAG, TechnicianAccountActivity.class);
                    }
                } else if (position == 3) {//我的积分
                    if (ActivityUtil.checkIsLogin((Activity) TAG)) {
                        ActivityUtil.StartActivity((Activity) TAG, MyScoreActivity.class);
                    }
                } else if (position == 4) {//我的优惠券
                    if (ActivityUtil.checkIsLogin((Activity) TAG)) {
                        ActivityUtil.StartActivity((Activity) TAG, MyCouponActivity.class);
                    }
                } else if (position == 5) {//我的关注
                    if (ActivityUtil.checkIsLogin((Activity) TAG)) {
                        ActivityUtil.StartActivity((Activity) TAG, MyAttentionActivity.class);
                    }
                } else if (position == 6) {//我的收藏
                    if (ActivityUtil.checkIsLogin((Activity) TAG)) {
                        ActivityUtil.StartActivity((Activity) TAG, MyCollectActivity.class);
                    }
                } else if (position == 7) {//地址管理
                    if (ActivityUtil.checkIsLogin((Activity) TAG)) {
                        ActivityUtil.StartActivity((Activity) TAG, AddressActivity.class);
                    }
                } else if (position == 8) {//我的爱车
                    if (ActivityUtil.checkIsLogin((Activity) TAG)) {
                        ActivityUtil.StartActivity((Activity) TAG, MyCarActivity.class);
                    }
                } else if (position == 9) {//意见反馈
                    ActivityUtil.StartActivity((Activity) TAG, FeedBackActivity.class);
                } else if (position == 10) {//APP分享
                    new ShareDialog(TAG);
                } else if (position == 11) {//申请加盟
                    ActivityUtil.StartActivity((Activity) TAG, ApplicationToJoinActivity.class);
                }
            }
        });
    }

    /**
     * 初始化GridView
     */
    private void initAdapter() {
        //设置GridView
        String[] name = {"我的预约", "我的换购", "我的账户", "我的积分", "我的优惠券", "我的关注", "我的收藏", "地址管理", "我的爱车", "意见反馈", "APP分享", "申请加盟"};
        // name and pic are parallel twelve-entry arrays: item i gets label name[i] and icon
        // pic[i], matching position i in the grid listener.
        Integer[] pic = {R.mipmap.mybookings, R.mipmap.myredemption, R.mipmap.myaccount, R.mipmap.myscores, R.mipmap.mycoupons, R.mipmap.myfocus, R.mipmap.mycollection, R.mipmap.addressmanagement, R.mipmap.mine_mycar, R.mipmap.feedback, R.mipmap.appshare, R.mipmap.applicationtojoin};
        TabOneGridViewAdapter adapter = new TabOneGridViewAdapter(TAG, name, pic, 30);
        mGridView.setAdapter(adapter);
    }

    /**
     * 设置
     */
    @Event(R.id.id_mine_info_setting)
    private void setting(View view) {
        // Bound to the view id through xUtils @Event, wired up by x.view().inject in onCreateView.
        ActivityUtil.StartActivity((Activity) TAG, SettingActivity.class);
    }

    /**
     * 上线下线
     */
    @Event(R.id.id_mine_online)
    private void online(View view) {
        // Tapping the online button runs the same request path whether the user is going online or
        // offline; the direction comes from isOnline.
        onAndOffline();
    }

    /**
     * 上线下线
     */
    private void onAndOffline() {
        // Coordinates are read as strings from SharedPreferences under MAPLNG and MAPLAT. Both
        // must be non-empty, or no request is sent.
        String mapLng = SharedPreferencesUtil.readString(TAG, "MAPLNG");
        String mapLat = SharedPreferencesUtil.readString(TAG, "MAPLAT");
        if (!TextUtils.isEmpty(mapLng) && !TextUtils.isEmpty(mapLat)) {
            // Shown directly instead of through dialogShowing, so the selected-tab check does not
            // apply to this show.
            customProgressDialog.show();
            // Sends "1" while isOnline is true and "0" otherwise. isOnline itself is changed only in
            // onSuccess.
            if (isOnline) {
                API.onAndOffline(TAG, MyApplication.getLoginUserId(), "1", mapLng, mapLat, this, ONANDOFFLINE, false);
            } else {
                API.onAndOffline(TAG, MyApplication.getLoginUserId(), "0", mapLng, mapLat, this, ONANDOFFLINE, false);
            }
        } else {
            // With either coordinate missing, the user only gets an error toast and isOnline stays
            // unchanged.
            ToastUtil.customToastShortError(TAG, "请先选择地区");
        }
    }

    /**
     * 切换技师版与用户版
     */
    private void exchangeUserType() {
        // Flips between the two panels. type 1 hides the order row, grid and message entry, shows
        // the technician and online rows, and sets type to 2. type 2 reverses all of that and sets
        // type back to 1.
        if (type == 1) {
            type = 2;
            id_mine_technician_ll.setVisibility(View.VISIBLE);
            id_mine_online_ll.setVisibility(View.VISIBLE);
            id_mine_order.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            id_message_ll.setVisibility(View.GONE);
            id_mine_center_title.setText("技师版");
        } else {
            type = 1;
            id_mine_technician_ll.setVisibility(View.GONE);
            id_mine_online_ll.setVisibility(View.GONE);
            id_mine_order.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            id_message_ll.setVisibility(View.VISIBLE);
            id_mine_center_title.setText("我的");
        }
    }

    /**
     * 个人信息
     */
    @Event(R.id.id_head)
    private void personalmessager(View view) {
        // The avatar doubles as the login entry: logged-in users go to their profile, and everyone
        // else goes to the login screen.
        if (MyApplication.getIsLogin()) {//已经登录
            ActivityUtil.StartActivity((Activity) TAG, PersonalInformationActivity.class);
        } else {
            ActivityUtil.StartActivity((Activity) TAG, LoginActivity.class);
        }
    }

    //==========================技师模式===============================
    /**
     * 我的预约
     */
    @Event(R.id.id_technician_mybooking_ll)
    private void technician_mybooking(View view) {
        // The technician-panel entries follow the same pattern as the grid: check login, then open
        // the screen.
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            ActivityUtil.StartActivity((Activity) TAG, TechnicianBookingActivity.class);
        }
    }

    /**
     * 我的门店
     */
    @Event(R.id.id_technician_mystore_ll)
    private void technician_store(View view) {
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            ActivityUtil.StartActivity((Activity) TAG, TechnicianStoreActivity.class);
        }
    }

    /**
     * 我的账户
     */
    @Event(R.id.id_technician_myaccount_ll)
    private void technician_account(View view) {
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            ActivityUtil.StartActivity((Activity) TAG, TechnicianAccountActivity.class);
        }
    }

    /**
     * 我的分享
     */
    @Event(R.id.id_technician_myshare_ll)
    private void technician_share(View view) {
        // Sharing needs no login, unlike the other technician entries.
        new ShareDialog(TAG);
    }

    //==========================服务使用者模式===============================
    /**
     * 待付款
     */
    @Event(R.id.id_waitpay_ll)
    private void waitpay_ll(View view) {
        // OrderAllActivity receives a "type" extra that selects the list: 0 all orders, 1 awaiting
        // payment, 2 awaiting receipt, 3 awaiting review. Exchange orders use
        // OrderExchangeActivity instead.
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            ActivityUtil.StartActivity((Activity) TAG, OrderAllActivity.class, bundle);
        }
    }

    /**
     * 待收货
     */
    @Event(R.id.id_waitreceipt_ll)
    private void waitreceipt_ll(View view) {
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            ActivityUtil.StartActivity((Activity) TAG, OrderAllActivity.class, bundle);
        }
    }

    /**
     * 待评价
     */
    @Event(R.id.id_waitrecommend_ll)
    private void waitrecommend_ll(View view) {
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            ActivityUtil.StartActivity((Activity) TAG, OrderAllActivity.class, bundle);
        }
    }

    /**
     * 待兑换
     */
    @Event(R.id.id_exchange_ll)
    private void exchange_ll(View view) {
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            ActivityUtil.StartActivity((Activity) TAG, OrderExchangeActivity.class);
        }
    }

    /**
     * 全部订单
     */
    @Event(R.id.id_all_ll)
    private void all_ll(View view) {
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            ActivityUtil.StartActivity((Activity) TAG, OrderAllActivity.class, bundle);
        }
    }

    /**
     * 消息
     */
    @Event(R.id.id_message_ll)
    private void message_ll(View view) {
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            ActivityUtil.StartActivity((Activity) TAG, MessageActivity.class);
        }
    }

    /**
     * The dialog is closed before the request code is checked, so both replies end the loading
     * state whether the server result is 1 or not.
     */
    @Override
    public void onSuccess(JSONBean result, int what) {
        dialogDismiss();//关闭Dialog
        switch (what) {
            case ONANDOFFLINE:
                // A result of 1 means success. Only then does isOnline flip and the button label
                // change; any other result toasts the server message and keeps the old state.
                if (result.getResult() == 1) {
                    if (isOnline) {
                        id_mine_online.setText("上线");
                        isOnline = false;
                        ToastUtil.customToastShortSuccess(TAG, "已下线");
                    } else {
                        id_mine_online.setText("下线");
                        isOnline = true;
                        ToastUtil.customToastShortSuccess(TAG, "已上线");
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
            case QUERYUSERINFO://查询用户信息
                if (result.getResult() == 1) {
                    // The reply is nested: data is a JSON string parsed into UserInfoBean, and its
                    // userInfo field is another JSON string parsed into UserBean.
                    UserInfoBean bean = JSON.parseObject(result.getData(), UserInfoBean.class);
                    // An empty userInfo skips saving, but setUserData still runs, so the badge
                    // counters update even when the profile fields do not.
                    if (!TextUtils.isEmpty(bean.getUserInfo())) {//保存信息
                        UserBean user = JSON.parseObject(bean.getUserInfo(), UserBean.class);
                        // Each profile field is stored under its own SharedPreferences key before
                        // setUserData draws the header.
                        SharedPreferencesUtil.save(TAG, "BIRTHDAY", user.getBirthday());
                        SharedPreferencesUtil.save(TAG, "HEAD", user.getHead());
                        SharedPreferencesUtil.save(TAG, "NICKNAME", user.getNickName());
                        SharedPreferencesUtil.save(TAG, "SEX", user.getSex());
                        SharedPreferencesUtil.save(TAG, "STATUS", user.getStatus());
                        SharedPreferencesUtil.save(TAG, "LEVEL", user.getLevel());
                        SharedPreferencesUtil.save(TAG, "USERTYPE", user.getUserType());
                        SharedPreferencesUtil.save(TAG, "ISNEW", user.getIsnew());
                        SharedPreferencesUtil.save(TAG, "POSITION", user.getPosition());
                        SharedPreferencesUtil.save(TAG, "ONLINE", user.getOnline());
                    }
                    // Runs only on result 1. Any other result shows the server message, and the
                    // header keeps its earlier content.
                    setUserData(bean);//填充数据
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
        }
    }

    /**
     * Failure and network-error callbacks only close the dialog, so the screen keeps its previous
     * content.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback, int what) {
        dialogDismiss();
    }

    /**
     * Cancellation and completion do nothing, so a cancelled request leaves the dialog as it was.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex, int what) {

    }

    @Override
    public void onFinished(int what) {

    }

    @Override
    public void onNetError(int what) {
        // A network error is handled like onError: the dialog closes and nothing else changes.
        dialogDismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the version switch is routed here, and this listener is attached in setUserData
        // only for users whose getUserType() is true.
        switch (v.getId()) {
            case R.id.id_mine_exchange_ll:
                exchangeUserType();
                break;
        }
    }

    /**
     * 更新TabFour信息
     */
    @Override
    public void tabFourUpdate() {
        // Same refresh as onResume: a logged-in user triggers a new server query, and a logged-out
        // user gets the reset header.
        initUserData();
    }

    /**
     * 打开Dialog
     */
    private void dialogShowing() {
        if (TabActivity.selectedPosition == 3) {
            // Shows the dialog only while TabActivity.selectedPosition is 3, so a refresh started
            // while another tab is selected runs without a dialog.
            if (customProgressDialog != null || !customProgressDialog.isShowing()) {
                customProgressDialog.show();
            }
        }
    }

    /**
     * 关闭Dialog
     */
    private void dialogDismiss() {
        // Dismisses only while TabActivity.selectedPosition is 3, the same condition used in
        // dialogShowing.
        if (TabActivity.selectedPosition == 3) {
            if (customProgressDialog != null || customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
        }
    }
}
