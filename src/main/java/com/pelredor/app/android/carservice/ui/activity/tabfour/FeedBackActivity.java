/*
 * Sends the text typed in id_et as user feedback. The submit button rejects blank text, then
 * requires a logged-in user via ActivityUtil.checkIsLogin before showing the progress dialog and
 * calling API.feedBack with the login user id. The reply arrives in onSuccess under the FEEDBACK
 * code, which dismisses the dialog, clears the field on result 1 and shows the server message.
 * onError and onNetError only dismiss the dialog.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FeedBackActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener{
    private Context TAG;
    private Dialog customProgressDialog;
    /**
     * Request code passed to the API and matched in onSuccess.
     */
    private final int FEEDBACK = 1;
    @ViewInject(R.id.id_et)
    private EditText id_et;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_feed_back);
        setBaseTitleBarCenterText("意见反馈");
        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
    }

    @Event(R.id.btn_submit)
    private void submit(View v) {
        // Trimming makes whitespace-only input count as empty in the TextUtils.isEmpty check.
        String content = id_et.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.customToastShortError(TAG,"反馈内容不能为空");
        } else {
            // The cast holds because TAG is this activity, set in onCreate; when the check fails,
            // nothing is sent and no dialog is shown.
            if (ActivityUtil.checkIsLogin((Activity) TAG)) {
                customProgressDialog.show();
                API.feedBack(TAG,content,MyApplication.getLoginUserId(),this,FEEDBACK,false);
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException exception, int requestCode) {

    }

    @Override
    public void onError(Throwable exception, boolean isOnCallback, int requestCode) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestCode) {
        switch (requestCode) {
            case FEEDBACK:
                customProgressDialog.dismiss();
                if (jsonBean.getResult() == 1) {
                    // The field is cleared only when result is 1, so after a refusal the text
                    // stays for another attempt.
                    id_et.setText("");
                }
                // The server message is shown with the success style whatever the result was.
                ToastUtil.customToastShortSuccess(TAG,jsonBean.getMsg());
                break;
        }
    }

    @Override
    public void onNetError(int requestCode) {
        customProgressDialog.dismiss();
    }

}
