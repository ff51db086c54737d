/*
 * Withdrawal form that lets the user ask for part of an available balance, which arrives as the
 * "money" intent extra, to be paid out to one of two kinds of account. A text watcher keeps the
 * amount field to a plain decimal with at most two places. Two click handlers switch between the
 * two account sections through the shared type field, and type decides which fields the submit
 * handler reads. The submit handler checks the input in order, shows a progress dialog and sends
 * one request. A successful reply notifies a listener stored on TechnicianAccountActivity and
 * closes the screen.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 作用：技师申请提现
 *
 */
public class TechnicianApplyCashActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

    /**
     * Set to this activity in onCreate. It is used as the context for the dialog, the toasts and
     * the API call.
     */
    private Context TAG;

    @ViewInject(R.id.id_alipay_checkbox)
    private ImageView id_alipay_checkbox;

    @ViewInject(R.id.id_unionpay_checkbox)
    private ImageView id_unionpay_checkbox;

    @ViewInject(R.id.id_alipay_ll)
    private LinearLayout id_alipay_ll;

    @ViewInject(R.id.id_unionpay_ll)
    private LinearLayout id_unionpay_ll;

    @ViewInject(R.id.id_money_tv)
    private TextView id_money_tv;

    @ViewInject(R.id.id_money_et)
    private EditText id_money_et;


    @ViewInject(R.id.id_alipay_name)
    private EditText id_alipay_name;

    @ViewInject(R.id.id_alipay_account)
    private EditText id_alipay_account;

    @ViewInject(R.id.id_alipay_telphone)
    private EditText id_alipay_telphone;



    @ViewInject(R.id.id_unionpay_name)
    private EditText id_unionpay_name;

    @ViewInject(R.id.id_unionpay_accountname)
    private EditText id_unionpay_accountname;

    @ViewInject(R.id.id_unionpay_account)
    private EditText id_unionpay_account;

    @ViewInject(R.id.id_unionpay_telphone)
    private EditText id_unionpay_telphone;


    /**
     * Sent to API.applyCash as a string. It also decides which group of fields applycash reads and
     * checks.
     */
    private int type = 1;   // 提现方式  0 银行卡   1支付宝
    /**
     * Balance read from the intent. It is the upper limit for the amount entered.
     */
    private Double totalMoney = 0.0;

    private Dialog customProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_technician_apply_cash);
        setBaseTitleBarCenterText("余额提现");

        TAG = this;

        // The dialog is shown just before the request. onNetError, onSuccess and onError each
        // dismiss it.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

        // Bundle.getDouble gives 0.0 when there is no "money" key.
        totalMoney =getIntent().getExtras().getDouble("money");

        // Uses Double's string form, so 12.5 is shown as "￥12.5".
        id_money_tv.setText("￥"+totalMoney);

        initEvent();
    }

    private void initEvent() {
        id_money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //删除“.”后面超过2位后的数据
                if (s.toString().contains(".")) {
                    // This counts the characters after the dot. For "12.345" that is 6 - 1 - 2 =
                    // 3, which is more than 2, so the text is cut at index 2 + 3 to "12.34". The
                    // cursor then moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
                        id_money_et.setText(s);
                        id_money_et.setSelection(s.length());
                    }
                }
                //如果"."在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    id_money_et.setText(s);
                    id_money_et.setSelection(2);
                }

                // A leading "0" followed by anything other than "." is cut back to "0". For
                // example, "05" is set to "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        id_money_et.setText(s.subSequence(0, 1));
                        id_money_et.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = id_money_et.getText().toString().trim();
                // When a digit follows a leading zero, the zero is dropped, so "07" becomes "7".
                // "0.5" is kept because its second character is the dot.
                if (!TextUtils.isEmpty(amount) && amount.length() > 1 && amount.substring(0, 1).equals("0")
                        && !amount.substring(1, 2).equals(".")) {
                    id_money_et.setText(id_money_et.getText().toString().substring(1, id_money_et.getText().length()));
                    // The cursor goes to the end of the shortened text, which is one character
                    // shorter than amount.
                    id_money_et.setSelection(amount.length() - 1);
                }
            }
        });
    }

    @Event(R.id.id_alipay_ll)
    private void alipay(View view){
        // Shows the Alipay fields and clears the bank fields. applycash reads only the fields of
        // the current type, and switching back shows empty bank fields.
        id_alipay_ll.setVisibility(View.VISIBLE);
        id_unionpay_ll.setVisibility(View.GONE);
        id_alipay_checkbox.setImageResource(R.mipmap.checkbox_red_yes);
        id_unionpay_checkbox.setImageResource(R.mipmap.checkbox_red_no);
        type = 1;
        id_unionpay_name.setText("");
        id_unionpay_accountname.setText("");
        id_unionpay_account.setText("");
        id_unionpay_telphone.setText("");
    }

    @Event(R.id.id_unionpay_ll)
    private void unionpay(View view){
        // This does the reverse of alipay: it sets type 0, shows the bank fields and clears the
        // Alipay fields.
        id_alipay_ll.setVisibility(View.GONE);
        id_unionpay_ll.setVisibility(View.VISIBLE);
        id_alipay_checkbox.setImageResource(R.mipmap.checkbox_red_no);
        id_unionpay_checkbox.setImageResource(R.mipmap.checkbox_red_yes);
        type = 0;
        id_alipay_name.setText("");
        id_alipay_account.setText("");
        id_alipay_telphone.setText("");
    }

    @Event(R.id.id_applycash)
    private void applycash(View view){
        // accountName is only filled in the bank branch. For Alipay it is still sent to
        // API.applyCash as "".
        String name = "";
        String accountName ="";
        String account = "";
        String telphone = "";
        String money = id_money_et.getText().toString().trim();
        if (TextUtils.isEmpty(money)){
            ToastUtil.customToastShortError(TAG,"请输入提现金额");
            return;
        }

        // Rejects zero and negative amounts. "0." (which the watcher can produce from ".") and
        // "0.00" stop here, while "0.01" goes on.
        if(Double.parseDouble(money)<=0){
            ToastUtil.customToastShortError(TAG,"提现金额最低一元");
            return;
        }

        // An amount equal to the whole balance passes. Only larger amounts are refused.
        if (Double.parseDouble(money)> totalMoney){
            ToastUtil.customToastShortError(TAG,"可提现金额不足");
            return;
        }

        if (type == 0){
            name = id_unionpay_name.getText().toString().trim();
            accountName = id_unionpay_accountname.getText().toString().trim();
            account = id_unionpay_account.getText().toString().trim();
            telphone = id_unionpay_telphone.getText().toString().trim();
        }else if (type == 1){
            name =  id_alipay_name.getText().toString().trim();
            account = id_alipay_account.getText().toString().trim();
            telphone = id_alipay_telphone.getText().toString().trim();
        }

        if (TextUtils.isEmpty(name)){
            ToastUtil.customToastShortError(TAG,"请输入姓名");
            return;
        }

        // The bank name is required only when type is 0.
        if (type == 0){
            if ( TextUtils.isEmpty(accountName)){
                ToastUtil.customToastShortError(TAG,"请输入银行卡名称");
                return;
            }
        }

        if (TextUtils.isEmpty(account)){
            if (type == 0){
                ToastUtil.customToastShortError(TAG,"请输入银行卡账号");
            }else if(type == 1){
                ToastUtil.customToastShortError(TAG,"请输入支付宝账号");
            }
            return;
        }

        if (TextUtils.isEmpty(telphone)){
            ToastUtil.customToastShortError(TAG,"请输入联系方式");
            return;
        }

        // The phone number is checked only for length 11 and a leading "1". Other characters are
        // not checked.
        if (telphone.length() != 11) {
            ToastUtil.customToastShortError(TAG, "请输入正确的手机号码");
            return;
        }
        if (!telphone.substring(0, 1).equals("1")) {
            ToastUtil.customToastShortError(TAG, "请输入正确的手机号码");
            return;
        }

        customProgressDialog.show();

        // Sent with request code 1. The arguments after the user id are type, bank name, account,
        // name, amount and phone. None of the callbacks here look at the code.
        API.applyCash(TAG,MyApplication.getLoginUserId(),String.valueOf(type),accountName,account,name,
                money,telphone,this,1,false);
    }

    @Override
    public void onNetError(int flag) {
        // A network failure only closes the dialog. No message is shown, and the form keeps its
        // input.
        customProgressDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        customProgressDialog.dismiss();
        // On success, the account screen's static listener is called if one is set, and then this
        // activity finishes. On failure the server message is shown and the form stays open.
        if (result.getResult() == 1) {
            ToastUtil.customToastShortSuccess(TAG, result.getMsg());
            if (TechnicianAccountActivity.technicianAccountListener!=null){
                TechnicianAccountActivity.technicianAccountListener.technicianAccount();
            }
            finish();
        }else{
            ToastUtil.customToastShortError(TAG, result.getMsg());
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onFinished(int flag) {

    }
}
