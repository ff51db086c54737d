/*
 * Settings page. onResume shows the logout button only while MyApplication reports a logged-in
 * user, and each row is handled by an xUtils @Event click method. Clearing the cache and logging
 * out both open an OkCancleMoreDialog with this activity as listener and a flag, 1 for cache and 2
 * for logout, which ok() uses to pick the action. Checking for a new version calls
 * API.queryAppVersion; onSuccess compares the server's versionName, read as an integer, with the
 * installed version code and offers to open the download path in a browser.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.AppVersionBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.config.Constant;
import com.pelredor.app.android.carservice.inter.DiaTelListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.dialog.DialTelDialog;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleDialog;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleMoreDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.AppUtil;
import com.pelredor.app.android.carservice.utils.DataCleanManager;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *         设置
 */
public class SettingActivity extends BaseTiltleBarActivity implements OkCancleMoreDialog.okCancleMoreListener, XutilsHttpUtilListener {
    @ViewInject(R.id.id_logout)
    private Button id_logout = null;
    private Context TAG = null;
    /**
     * onSuccess does not check this flag, so any reply delivered to this listener is handled as a
     * version reply.
     */
    private final int QUERYAPPVERSION = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_setting);
        setBaseTitleBarCenterText("设置");
        TAG = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so the button updates each time the page comes
        // back to the front.
        if (MyApplication.getIsLogin()) {
            id_logout.setVisibility(View.VISIBLE);
        } else {
            id_logout.setVisibility(View.GONE);
        }
    }

    /**
     * 查询APP版本
     */
    private void queryAppVersion() {
        // No progress dialog is shown, and the failure callbacks are empty, so a failed check
        // gives the user no feedback.
        API.queryAppVersion(TAG, this, QUERYAPPVERSION, false);
    }

    /**
     * 清理缓存
     *
     * @param view
     */
    @Event(R.id.cleancaching_ll)
    private void cleancaching_ll(View view) {
        // The trailing 1 is the flag ok() matches to clear the cache.
        new OkCancleMoreDialog(TAG, "是否清除缓存?", "是", "否", this, 1);
    }

    /**
     * 检查有无新版本点击
     *
     * @param view
     */
    @Event(R.id.newversion_ll)
    private void newversion_ll(View view) {
        queryAppVersion();
    }

    /**
     * 注销
     *
     * @param view
     */
    @Event(R.id.id_logout)
    private void logOut(View view) {
        // The trailing 2 is the flag ok() matches to log out.
        new OkCancleMoreDialog(TAG, "是否注销该帐号?", "是", "否", this, 2);
    }

    /**
     * 关于我们
     *
     * @param view
     */
    @Event(R.id.aboutus_ll)
    private void aboutus_ll(View view) {
        ActivityUtil.StartActivity((Activity) TAG, AboutUsActivity.class);
    }

    /**
     * 联系客服
     *
     * @param view
     */
    @Event(R.id.customer_ll)
    private void customer_ll(View view) {
        // The listener passed here has an empty body.
        new DialTelDialog(TAG, "01000000000", 1, new DiaTelListener() {
            @Override
            public void diaTelListener(int flag) {
            }
        });
    }

    @Override
    public void ok(Dialog dialog, int flag) {
        if (1 == flag) {
            DataCleanManager.cleanApplicationData(TAG);
            // The welcome image under Constant.WELCOME is deleted separately from the
            // DataCleanManager call, and only if it exists.
            File welcomeImage = new File(Constant.WELCOME + "/welcome.png");
            if (welcomeImage.exists()) {
                welcomeImage.delete();
            }
            ToastUtil.customToastShortSuccess(TAG, "清理成功");
        } else if (2 == flag) {
            // Preferences are cleared first, then finish closes this page.
            logout();
            finish();
        }
        // The dialog is dismissed for every flag, including ones that match neither branch.
        dialog.dismiss();
    }

    @Override
    public void cancle(Dialog dialog, int flag) {
        dialog.dismiss();
    }

    /**
     * 注销
     */
    private void logout() {
        // Writes false for the login flag and empty strings for each stored profile field.
        SharedPreferencesUtil.save(TAG, "ISLOGIN", false);
        SharedPreferencesUtil.save(TAG, "USERID", "");
        SharedPreferencesUtil.save(TAG, "TELPHONE", "");
        SharedPreferencesUtil.save(TAG, "BIRTHDAY", "");
        SharedPreferencesUtil.save(TAG, "HEAD", "");
        SharedPreferencesUtil.save(TAG, "NICKNAME", "");
        SharedPreferencesUtil.save(TAG, "SEX", "");
        SharedPreferencesUtil.save(TAG, "STATUS", "");
        SharedPreferencesUtil.save(TAG, "LEVEL", "");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {

    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        // Only a result of 1 is handled; a null bean from parsing is also skipped below.
        if (1 == result.getResult()) {
            final AppVersionBean appVersionBean = JSON.parseObject(result.getData(), AppVersionBean.class);
            if (appVersionBean != null) {
                int currentVersionCode = AppUtil.getVersionCode(TAG);
                Log.e("APP版本号", String.valueOf(currentVersionCode));
                // parseInt throws NumberFormatException if versionName is not a whole number, and
                // nothing here catches it. Example: server "12" against installed code 11 gives 12
                // > 11 and offers the update; 11 or lower shows the latest-version toast.
                int serverVersionName = Integer.parseInt(appVersionBean.getVersionName());
                Log.e("服务器获取的版本号", String.valueOf(serverVersionName));
                if (serverVersionName > currentVersionCode) {
                    new OkCancleDialog(TAG, "有新版本，是否更新", "是", "否", new OkCancleDialog.okCancleListener() {
                        @Override
                        public void ok(Dialog dialog) {
                            dialog.dismiss();
                            // Dismisses first, then opens the bean's savePath in a browser.
                            AppUtil.openBrowser(TAG, appVersionBean.getSavePath());
                        }

                        @Override
                        public void cancle(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.toastShort(TAG, "该版本为最新版本");
                }
            }
        }
    }

    @Override
    public void onNetError(int flag) {

    }
}
