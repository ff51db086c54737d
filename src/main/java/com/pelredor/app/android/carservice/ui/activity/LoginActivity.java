/*
 * Login screen that validates the typed phone number and password, sends them with a push
 * registration ID through API.login and, on a successful reply, stores the returned user fields in
 * shared preferences before closing. onCreate calls initBaseTitleBarContentView first, which
 * injects both EditTexts and binds the @Event click methods. The request is tagged with LOGIN, and
 * the reply comes back through the XutilsHttpUtilListener callbacks implemented here, which close
 * the progress dialog opened before sending. The register and forgot-password buttons only open
 * the verification-code screen, with type 1 or type 2.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.UserBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

    @ViewInject(R.id.id_telphone)
    private EditText id_telphone;

    @ViewInject(R.id.id_password)
    private EditText id_password;

    /**
     * This activity itself, used as the Context for preferences and toasts and cast to Activity
     * for navigation.
     */
    private Context TAG;

    // 加载提示框
    private Dialog customProgressDialog;

    /**
     * Request code passed to API.login and returned as mode to the callbacks, where onSuccess
     * switches on it.
     */
    private final int LOGIN=1;

    /**
     * Read from the intent extra "type" with a default of 0. With 0 a successful login just
     * finishes; with any other value it first sets result code 100 for the caller.
     */
    private int type=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the title setter, since it injects the title-bar and input views.
        initBaseTitleBarContentView(R.layout.activity_login);
        setBaseTitleBarCenterText("登录");
        TAG=this;
        customProgressDialog=new CustomProgressDialog().getProgressDialog(TAG);
        type=getIntent().getIntExtra("type",0);
    }

    /**
     * 判断输入内容是否正确
     * @return
     */
    private boolean checkInput(){
        // Returns true only if every check passes and toasts the first failure. The trimmed phone
        // must be non-empty, start with 1 and be exactly 11 characters, and emptiness is tested
        // first so substring(0,1) always has a character to read. Only the length of the trimmed
        // password is checked: 7 characters fail, 8 to 20 pass and 21 fail.
        boolean flag=false;
        String telphone=id_telphone.getText().toString().trim();
        String password=id_password.getText().toString().trim();
        /**
         * 判断登录手机是否符合规则
         */
        if(TextUtils.isEmpty(telphone)){
            ToastUtil.customToastShortError(TAG,"请输入手机号码");
        }else if(!telphone.substring(0,1).equals("1")||telphone.length()!=11){
            ToastUtil.customToastShortError(TAG,"手机号码格式不正确");
        }else{
            /**
             * 判断登录密码是否符合规则
             */
            if(TextUtils.isEmpty(password)){
                ToastUtil.customToastShortError(TAG,"请输入密码");
            }else if(password.length()<8||password.length()>20){
                ToastUtil.customToastShortError(TAG,"密码由8-20为字母数字组成");
            }else{
                flag=true;
            }
        }
        return flag;
    }

    /**
     * 登录事件
     * @param v
     */
    @Event(R.id.id_login)
    private void login(View v){
        if(checkInput()){
            customProgressDialog.show();
            String telphone=id_telphone.getText().toString().trim();
            String password=id_password.getText().toString().trim();
            // If the stored registration ID is empty and TabActivity's static listener is set,
            // jpushUpdate is called and the preference is read again. If it is still empty, login
            // is sent with that value anyway.
            String jpushRegistrationID=SharedPreferencesUtil.readString(TAG,"REGISTRATIONID");
            if(TextUtils.isEmpty(jpushRegistrationID)){ // 如果此时没有得到jpush的id,马上去取
                if(TabActivity.jpushUpdateListener!=null){
                    TabActivity.jpushUpdateListener.jpushUpdate();
                    jpushRegistrationID=SharedPreferencesUtil.readString(TAG,"REGISTRATIONID");
                }
            }
            API.login(TAG,telphone,password,jpushRegistrationID,this,LOGIN,false);
        }
    }

    /**
     * 注册事件
     * @param v
     */
    @Event(R.id.id_register)
    private void register(View v){
        Bundle bundle=new Bundle();
        bundle.putInt("type",1);
        ActivityUtil.StartActivity((Activity) TAG, VerificationCodeActivity.class,bundle);
    }

    /**
     * 忘记密码事件
     * @param v
     */
    @Event(R.id.id_forget_password)
    private void forgetpassword(View v){
        Bundle bundle=new Bundle();
        bundle.putInt("type",2);
        ActivityUtil.StartActivity((Activity) TAG, VerificationCodeActivity.class,bundle);
    }

    @Override
    public void onSuccess(JSONBean jSONBean, int mode) {
        // Dismissed before the result is examined, so the dialog closes on both success and a
        // server-side failure.
        customProgressDialog.dismiss();
        switch (mode){
            case LOGIN:
                // Result 1 means success: the data string is parsed into UserBean and its fields
                // are saved under fixed preference keys, except TELPHONE, which comes from the
                // input field. Any other result shows the server message as an error toast.
                if(jSONBean.getResult()==1){
                    UserBean user=JSON.parseObject(jSONBean.getData(),UserBean.class);
                    SharedPreferencesUtil.save(TAG,"USERID",user.getUserId());
                    SharedPreferencesUtil.save(TAG,"TELPHONE",id_telphone.getText().toString().trim());
                    SharedPreferencesUtil.save(TAG,"BIRTHDAY",user.getBirthday());
                    SharedPreferencesUtil.save(TAG,"HEAD",user.getHead());
                    SharedPreferencesUtil.save(TAG,"NICKNAME",user.getNickName());
                    SharedPreferencesUtil.save(TAG,"SEX",user.getSex());
                    SharedPreferencesUtil.save(TAG,"STATUS",user.getStatus());
                    SharedPreferencesUtil.save(TAG,"LEVEL",user.getLevel());
                    SharedPreferencesUtil.save(TAG,"USERTYPE",user.getUserType());
                    SharedPreferencesUtil.save(TAG,"ISNEW",user.getIsnew());
                    SharedPreferencesUtil.save(TAG,"POSITION",user.getPosition());
                    if(type==0){
                        finish();
                    }else{
                        setResult(100,new Intent());
                        finish();
                    }
                }else{
                    ToastUtil.customToastShortError(TAG,jSONBean.getMsg());
                }
                break;
        }
    }

    /**
     * Network errors and exceptions only close the dialog and show no message, while cancellation
     * and finishing do nothing.
     */
    @Override
    public void onNetError(int mode) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int mode) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int mode) {

    }

    @Override
    public void onFinished(int mode) {

    }
}
