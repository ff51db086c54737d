/*
 * Collects a new password twice, checks it on the device, then sends it to the server either as a
 * registration or as a password reset, depending on the "type" extra. The phone number and
 * verification code come in through the intent extras from the previous screen. A registration
 * also sends map coordinates read from shared preferences. submit starts the request, and the
 * XutilsHttpUtilListener callbacks dismiss the progress dialog; when the server's result is 1 they
 * also close the screen.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 设置密码或重置密码界面
public class SetAndResetPasswordActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

    /**
     * Holds the activity itself as a Context for dialogs, toasts, preferences and API calls; it is
     * set in onCreate before anything reads it.
     */
    private Context TAG;

    private Dialog customProgressDialog;

    @ViewInject(R.id.id_password)
    private EditText id_password;// 密码
    @ViewInject(R.id.id_repassword)
    private EditText id_repassword;// 确认密码

    private String phone;
    private String codeNum;

    /**
     * These values serve both as the screen mode and as request codes: type chooses the API call
     * in submit, and the same number returns as requestCode in onSuccess.
     */
    private final int REGIST = 1;
    private final int RESETPWD =2;
    /**
     * Starts as REGIST but initData overwrites it from the "type" extra; a value other than 1 or 2
     * gets the reset title, yet submit sends no request.
     */
    private int type = REGIST;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_set_and_reset_password);

        TAG = this;

        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

        initData();
    }

    private void initData() {
        // The starting intent must carry extras, since getExtras returns null when there are none
        // and the chained call would then throw.
        type = this.getIntent().getExtras().getInt("type");
        if (type == REGIST) {
            setBaseTitleBarCenterText("设置密码");
        } else {
            setBaseTitleBarCenterText("重置密码");
        }

        phone = this.getIntent().getExtras().getString("phone");
        codeNum = this.getIntent().getExtras().getString("codeNum");

    }

    // 验证信息的正确性
    private boolean checkInput() {
        // Stays false unless both trimmed fields are non-empty, 8 to 20 characters long and equal,
        // e.g. "abc12345" twice passes, "abc1234" fails the length check; each failing branch
        // shows its own toast.
        boolean flag = false;

        String password = id_password.getText().toString().trim();
        String repassword = id_repassword.getText().toString().trim();

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)) {
            ToastUtil.customToastShortError(TAG, "请输入密码");
        } else {
            if (password.length() >= 8 && password.length() <= 20
                    && repassword.length() >= 8 && repassword.length() <= 20) {
                if (!password.equals(repassword)) {
                    ToastUtil.customToastShortError(TAG, "两次输入的密码不一致");
                } else {
                    flag = true;
                }
            } else {
                ToastUtil.customToastShortError(TAG, "密码由8-20为字母数字组成");
            }

        }

        return flag;
    }

    @Event(R.id.id_submit)
    private void submit(View view) {
        if (checkInput()) {
            // Shown before the request goes out; onSuccess, onError and onNetError dismiss it,
            // onCancelled does not.
            customProgressDialog.show();
            String password = id_password.getText().toString().trim();
            if (type == REGIST) {
                // Coordinates are whatever was last saved under MAPLNG and MAPLAT in shared
                // preferences.
                String lng = SharedPreferencesUtil.readString(TAG,"MAPLNG");
                String lat = SharedPreferencesUtil.readString(TAG,"MAPLAT");
                API.regist(
                        TAG, phone, password,codeNum, lng, lat,
                        SetAndResetPasswordActivity.this, REGIST, false);
            } else if (type == RESETPWD) {
                API.resetPwd(TAG, phone, password, SetAndResetPasswordActivity.this, RESETPWD, false);
            }
        }

    }

    @Override
    public void onSuccess(JSONBean result, int requestCode) {
        customProgressDialog.dismiss();

        // Both cases treat result 1 as success and close the screen; otherwise the server message
        // is shown and the user stays on the screen to try again.
        switch (requestCode) {
            case REGIST://注册
                if (result.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, result.getMsg());
                    finish();
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
            case RESETPWD://重置密码
                if (result.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, result.getMsg());
                    finish();
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int requestCode) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    public void onNetError(int requestCode) {
        customProgressDialog.dismiss();
    }
}
