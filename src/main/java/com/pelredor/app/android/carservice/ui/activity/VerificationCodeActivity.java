/*
 * First step of registration or password recovery. It checks the phone number, asks the server to
 * send an SMS code, and then has the server verify the code the user typed. When the code is
 * accepted, it opens SetAndResetPasswordActivity with the type, phone and code, and closes itself.
 * After a successful send, a 60-second CountDownTimer locks the get-code button. An SMS broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, fills the code field from
 * incoming messages.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 输入验证码界面
public class VerificationCodeActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

    /**
     * The activity itself, used as the Context for toasts, the dialog and API calls, and cast to
     * Activity when the next screen is started.
     */
    private Context TAG;

    private Dialog customProgressDialog;

    /**
     * 获取验证码计时器
     */
    private TimeCount timeCount;

    @ViewInject(R.id.id_telphone)
    private EditText id_telphone;// 用户手机号
    @ViewInject(R.id.id_telcode)
    private EditText id_telcode;// 验证码
    @ViewInject(R.id.id_getcode)
    private TextView id_getcode;// 获取验证码

    /**
     * The same values 1 and 2 serve as request codes and as the screen type read from the "type"
     * extra, which is then sent to the server and passed to the next screen.
     */
    private final int SENDMSG = 1;
    private final int CHECKVALIDCODE = 2;

    private int type = SENDMSG;
    private SmsReciver smsReciver = new SmsReciver();
    /**
     * Standard Android broadcast action for an incoming SMS.
     */
    String ACTION_SMS_RECIVER = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_verificationcode);

        TAG = this;

        // Registered before the rest of setup, so messages that arrive at any time while this
        // screen exists reach analysisVerify.
        registSmsReciver();

        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

        initData();
    }


    private void initData() {
        type = this.getIntent().getExtras().getInt("type");
        if (type == SENDMSG) {
            setBaseTitleBarCenterText("快速注册");
        } else {
            setBaseTitleBarCenterText("忘记密码");
        }
        // Total of 60000 ms with a tick every 1000 ms, so the button label counts down once a
        // second for about a minute.
        timeCount = new TimeCount(60000, 1000);
    }

    // 验证信息的正确性
    private boolean checkInput() {
        // Passes only a trimmed value that is exactly 11 characters long and starts with "1", e.g.
        // "13800000000"; "23800000000" or a 10-character number shows the format toast.
        boolean flag = false;

        String tel_phone = id_telphone.getText().toString().trim();

        if (TextUtils.isEmpty(tel_phone)) {
            ToastUtil.customToastShortError(TAG, "请输入手机号码");
        } else {
            // The empty case has already been handled above, so substring(0, 1) always has a first
            // character to take.
            if (tel_phone.substring(0, 1).equals("1") && tel_phone.length() == 11) {
                flag = true;
            } else {
                ToastUtil.customToastShortError(TAG, "手机号码格式不正确");
            }

        }

        return flag;
    }

    @Event(R.id.id_getcode)
    private void getCode(View view) {
        if (checkInput()) {
            customProgressDialog.show();
            String tel_phone = id_telphone.getText().toString().trim();
            // type goes to the server as a string together with the phone number; the reply
            // arrives in onSuccess as SENDMSG.
            API.sendMsg(TAG, tel_phone, String.valueOf(type), VerificationCodeActivity.this, SENDMSG, false);
        }
    }

    @Event(R.id.id_next)
    private void next(View view) {
        // The phone number is validated again before the code, so the code is only checked
        // together with a well-formed number.
        if (checkInput()) {
            if (TextUtils.isEmpty(id_telcode.getText().toString().trim())) {
                ToastUtil.customToastShortError(TAG, "请输入验证码");
            } else {
                customProgressDialog.show();
                String tel_phone = id_telphone.getText().toString().trim();
                String tel_code = id_telcode.getText().toString().trim();
                API.checkValidCode(TAG, tel_phone, tel_code, VerificationCodeActivity.this, CHECKVALIDCODE, false);
            }
        }

    }

    @Override
    public void onSuccess(JSONBean result, int requestCode) {
        customProgressDialog.dismiss();

        switch (requestCode) {
            case SENDMSG://获取验证码
                if (result.getResult() == 1) {
                    // The countdown starts only after the server reports result 1, so a failed
                    // send leaves the button clickable.
                    timeCount.start();
                    ToastUtil.customToastShortSuccess(TAG, result.getMsg());
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
            case CHECKVALIDCODE://检查验证码是否有效
                if (result.getResult() == 1) {
                    Bundle mBundle = new Bundle();
                    // Passes type, phone and code under the keys that SetAndResetPasswordActivity
                    // reads in initData; finish then removes this screen, so back does not return
                    // to it.
                    mBundle.putInt("type", type);
                    mBundle.putString("phone", id_telphone.getText().toString().trim());
                    mBundle.putString("codeNum",id_telcode.getText().toString().trim());
                    ActivityUtil.StartActivity(
                            (Activity) TAG, SetAndResetPasswordActivity.class, mBundle);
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

    /**
     * An inner class so it can reach id_getcode: each tick disables the button and shows the
     * seconds left, and finishing enables it again with the retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            id_getcode.setText("重新获取");
            id_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            id_getcode.setClickable(false);
            // Integer division drops the remainder, e.g. 45300 ms left shows "45秒".
            id_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private void registSmsReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SMS_RECIVER);
        filter.setPriority(1000);

        registerReceiver(smsReciver, filter);
    }

    //短信验证码监听
    private class SmsReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 获取短信内容
            Object[] objs = (Object[]) intent.getExtras().get("pdus");
            String message = "";
            /** 发送短信的手机号码 */
            String sender = "";

            // Each part is parsed on its own and passes its text to analysisVerify, so the field
            // ends with what the last part gave.
            for (Object obj : objs) {
                byte[] pdu = (byte[]) obj;
                SmsMessage sms = SmsMessage.createFromPdu(pdu);
                /** 短信内容 */
                message = sms.getMessageBody();

                sender = sms.getOriginatingAddress();
                //提取验证码
                analysisVerify(message);
            }
        }
    }

    // 取出短信中的第一串数字作为验证码
    private void analysisVerify(String msg) {
        // Keeps the first run of digits and drops everything after it, e.g. "code 8031, valid 5
        // minutes" gives "8031". A message with no digits empties the field.
        char[] msgs = msg.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < msgs.length; i++) {
            if ('0' <= msgs[i] && msgs[i] <= '9') {
                sb.append(msgs[i]);
            } else if (sb.length() > 0) {
                break;
            }
        }

        id_telcode.setText(sb.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //解绑短信监听
        if (smsReciver != null) {
            unregisterReceiver(smsReciver);
            smsReciver = null;
        }
    }
}
