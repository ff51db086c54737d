/*
 * Shows the detail page for one store, whose id comes from the launching Intent. onCreate sends a
 * detail request with the saved map position and, if logged in, the user id. A progress dialog
 * stays up until the reply or an error arrives. A successful reply fills the header views, picks
 * the follow icon and builds a two-page ViewPager of technician and gallery fragments, whose tab
 * labels stay highlighted in step with the pager. The title bar button follows or unfollows the
 * store, and each successful reply flips the icon and the bean's followNum locally, with all
 * replies told apart by request flag constants.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.TechnicianStoreDetailBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.DiaTelListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.fragment.StoreGalleryFragment;
import com.pelredor.app.android.carservice.ui.activity.tabone.fragment.StoreTechnicianFragment;
import com.pelredor.app.android.carservice.ui.dialog.DialTelDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TechnicianStoreDetailActivity extends BaseTiltleBarActivity implements
        XutilsHttpUtilListener, DiaTelListener {
    /**
     * Holds this activity as the Context passed to every API, preference, toast and image call; it
     * is set in onCreate, so nothing that uses it may run before that.
     */
    private Context TAG;
    /**
     * Shown when the detail request starts and dismissed in onSuccess, onError and onNetError;
     * onCancelled and onFinished leave it as it is.
     */
    private Dialog customProgressDialog;
    /**
     * Request flags passed with each API call and handed back to the listener callbacks, where
     * onSuccess switches on them to tell the three kinds of reply apart.
     */
    private final int QUERYSTOREDETAIL = 1;
    private final int FOLLOWSTORE = 2;
    private final int CANCELFOLLOW = 3;
    /**
     * Set to the current instance in onCreate so other code can reach the open activity; each new
     * instance overwrites it.
     */
    public static TechnicianStoreDetailActivity technicianStoreDetailActivity;
    private String storeId;
    /**
     * Stays null until the detail reply parses; tel and onClick check for null, and the follow
     * replies update its followNum.
     */
    private TechnicianStoreDetailBean technicianStoreDetailBean;
    /**
     * Pages for id_cvp in order: index 0 holds technicians and index 1 holds the gallery, matching
     * the positions used in onPageSelected and the tab click handlers.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    @ViewInject(R.id.id_bg)
    private ImageView id_bg;
    @ViewInject(R.id.id_name)
    private TextView id_name;
    @ViewInject(R.id.id_address)
    private TextView id_address;
    @ViewInject(R.id.id_time)
    private TextView id_time;
    @ViewInject(R.id.id_distance)
    private TextView id_distance;
    @ViewInject(R.id.id_cvp)
    private ViewPager id_cvp;

    @ViewInject(R.id.id_vp_technician)
    private TextView id_vp_technician;
    @ViewInject(R.id.id_vp_gallery)
    private TextView id_vp_gallery;
    @ViewInject(R.id.id_vp_commend)
    private TextView id_vp_commend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_technician_store_detail);
        setBaseTitleBarCenterText("门店详情");
        // Starts as the not-followed icon until the detail reply gives the real follow state.
        setBaseTitleBarRightImage(R.mipmap.store_attention_no);
        setBaseTitleBarRightText("关注");
        TAG = this;
        technicianStoreDetailActivity = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // The launching Intent must carry extras with a storeId string; this id is sent with every
        // request on this page.
        storeId = getIntent().getExtras().getString("storeId");
        // Runs after the progress dialog is created, because queryStoreDetail shows it.
        queryStoreDetail();
    }

    /**
     * Returns null until the detail reply has been parsed.
     */
    public TechnicianStoreDetailBean getTechnicianStoreDetailBean() {
        return technicianStoreDetailBean;
    }

    /**
     * Reads the last saved map longitude and latitude from preferences and sends them with the
     * store id; a guest sends an empty user id, a logged-in user sends their own.
     */
    private void queryStoreDetail() {
        String lng = SharedPreferencesUtil.readString(TAG, "MAPLNG");
        String lat = SharedPreferencesUtil.readString(TAG, "MAPLAT");
        customProgressDialog.show();
        if (TextUtils.isEmpty(MyApplication.getLoginUserId())) {
            API.queryStoreDetail(TAG, storeId, lng, lat, "", this, QUERYSTOREDETAIL, false);
        } else {
            API.queryStoreDetail(TAG, storeId, lng, lat, MyApplication.getLoginUserId(), this, QUERYSTOREDETAIL, false);
        }
    }

    /**
     * Runs only with a non-null bean. Each empty text field shows a placeholder instead, and the
     * distance gets a suffix, so "3.2" is shown as "3.2km".
     */
    private void setStoreDetailData() {
        if (!TextUtils.isEmpty(technicianStoreDetailBean.getIndexImg())) {
            GlideUtil.loadNetImage(TAG, id_bg, technicianStoreDetailBean.getIndexImg(), 500, 500);
        }
        if (TextUtils.isEmpty(technicianStoreDetailBean.getStoreName())) {
            id_name.setText("数据错误");
        } else {
            id_name.setText(technicianStoreDetailBean.getStoreName());
        }
        if (TextUtils.isEmpty(technicianStoreDetailBean.getStoreAddress())) {
            id_address.setText("数据错误");
        } else {
            id_address.setText(technicianStoreDetailBean.getStoreAddress());
        }
        if (TextUtils.isEmpty(technicianStoreDetailBean.getBusinessHours())) {
            id_time.setText("数据错误");
        } else {
            id_time.setText(technicianStoreDetailBean.getBusinessHours());
        }
        if (TextUtils.isEmpty(technicianStoreDetailBean.getDistance())) {
            id_distance.setText("数据错误");
        } else {
            id_distance.setText(technicianStoreDetailBean.getDistance() + "km");
        }
        // A followNum of "0" gives the not-followed icon and any other value gives the followed
        // one, while onClick acts only on "0" or "1".
        if (technicianStoreDetailBean.getFollowNum().equals("0")) {
            setBaseTitleBarRightImage(R.mipmap.store_attention_no);
        } else {
            setBaseTitleBarRightImage(R.mipmap.store_attention_yes);
        }
        // Pages are built only after the data has arrived, so the fragments are created once the
        // bean can be read through getTechnicianStoreDetailBean.
        initData();
        initAdapter();
        initEvent();
    }

    private void initData() {
        // The order of adding sets the page index: the technician page is 0 and the gallery page
        // is 1.
        fragmentList.add(new StoreTechnicianFragment());
        fragmentList.add(new StoreGalleryFragment());
    }

    private void initAdapter() {
        // The adapter reads fragmentList live, so initData must run first or the pager would have
        // no pages.
        id_cvp.setAdapter(new myFragmentPagerAdapter(getSupportFragmentManager()));
    }

    private void initEvent() {
        // Keeps the tab label colours in step when the user swipes; only positions 0 and 1 change
        // colours, and in both the third label is set to the normal colour.
        id_cvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    id_vp_technician.setTextColor(getResources().getColor(R.color.blue));
                    id_vp_gallery.setTextColor(getResources().getColor(R.color.text_color));
                    id_vp_commend.setTextColor(getResources().getColor(R.color.text_color));
                } else if (position == 1) {
                    id_vp_technician.setTextColor(getResources().getColor(R.color.text_color));
                    id_vp_gallery.setTextColor(getResources().getColor(R.color.blue));
                    id_vp_commend.setTextColor(getResources().getColor(R.color.text_color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void diaTelListener(int position) {

    }

    /**
     * Tapping a tab label highlights it, dims the others and moves the pager; the page change
     * listener then sets the same colours again.
     */
    @Event(R.id.id_vp_technician)
    private void technician(View view) {
        id_vp_technician.setTextColor(getResources().getColor(R.color.blue));
        id_vp_gallery.setTextColor(getResources().getColor(R.color.text_color));
        id_vp_commend.setTextColor(getResources().getColor(R.color.text_color));
        id_cvp.setCurrentItem(0);
    }

    @Event(R.id.id_vp_gallery)
    private void gallery(View view) {
        id_vp_technician.setTextColor(getResources().getColor(R.color.text_color));
        id_vp_gallery.setTextColor(getResources().getColor(R.color.blue));
        id_vp_commend.setTextColor(getResources().getColor(R.color.text_color));
        id_cvp.setCurrentItem(1);
    }

    @Event(R.id.id_vp_commend)
    private void commend(View view) {
        id_vp_technician.setTextColor(getResources().getColor(R.color.text_color));
        id_vp_gallery.setTextColor(getResources().getColor(R.color.text_color));
        id_vp_commend.setTextColor(getResources().getColor(R.color.blue));
        id_cvp.setCurrentItem(2);
    }

    /**
     * Opens a dial dialog with the store phone number and passes this activity as its
     * DiaTelListener.
     */
    @Event(R.id.id_tel)
    private void tel(View view) {
        // Store details may not have loaded yet
        if (technicianStoreDetailBean == null) {
            return;
        }
        new DialTelDialog(TAG, technicianStoreDetailBean.getContactPhone(), 0, this);
    }

    /**
     * The title bar follow button. It needs a logged-in user and a loaded bean; followNum "0"
     * sends a follow request, "1" sends a cancel, and any other value does nothing. The follow
     * state changes only on a successful reply.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_right_ll:
                if (ActivityUtil.checkIsLogin(this) && technicianStoreDetailBean != null) {
                    if (technicianStoreDetailBean.getFollowNum().equals("0")) {
                        API.followStore(TAG, MyApplication.getLoginUserId(), storeId, this, FOLLOWSTORE, false);
                    } else if (technicianStoreDetailBean.getFollowNum().equals("1")) {
                        API.cancelFollow(TAG, MyApplication.getLoginUserId(), storeId, this, CANCELFOLLOW, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }


    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {
        // Dismissed before the switch, so every reply, successful or not, closes the dialog.
        customProgressDialog.dismiss();
        switch (flag) {
            case QUERYSTOREDETAIL:
                // A result of 1 marks success; any other result shows the server message as an
                // error toast.
                if (jsonBean.getResult() == 1) {
                    // The data field is parsed with fastjson; if parsing gives null, the screen
                    // stays unfilled and no message is shown.
                    technicianStoreDetailBean = JSON.parseObject(jsonBean.getData(), TechnicianStoreDetailBean.class);
                    if (technicianStoreDetailBean != null) {
                        setStoreDetailData();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
            case FOLLOWSTORE:
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                    setBaseTitleBarRightImage(R.mipmap.store_attention_yes);
                    // Updating the local bean means the next tap sends a cancel instead of a
                    // follow, without reloading the store details.
                    technicianStoreDetailBean.setFollowNum("1");
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
            case CANCELFOLLOW:
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                    setBaseTitleBarRightImage(R.mipmap.store_attention_no);
                    // Resets the local bean to "0" so the next tap sends a follow request again.
                    technicianStoreDetailBean.setFollowNum("0");
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Serves pages straight from fragmentList, so its size is the page count and its order is the
     * page order.
     */
    class myFragmentPagerAdapter extends FragmentPagerAdapter {
        public myFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
