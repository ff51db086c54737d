/*
 * Lets the user pick one of three sex values, "0", "1" or "2", and shows a check mark beside the
 * chosen one. initData reads the current value from MyApplication and makes exactly the matching
 * mark visible. Each row click stores its code in sex and hands it to a new UpdateUserInfoService,
 * with this activity as the callback listener. Only updateSuccess writes the value to shared
 * preferences under "SEX" and redraws the marks.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.service.UpdateUserInfoService;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EditSexActivity extends BaseTiltleBarActivity implements UpdateUserInfoService.UpdateCallBackListener{

    @ViewInject(R.id.id_man_iv)
    private ImageView id_man_iv;
    @ViewInject(R.id.id_woman_iv)
    private ImageView id_woman_iv;
    @ViewInject(R.id.id_secret_iv)
    private ImageView id_secret_iv;
    /**
     * Holds this activity as a Context, assigned in onCreate and passed to the service and to
     * SharedPreferencesUtil.
     */
    private Context TAG;

    private UpdateUserInfoService updateUserInfoService;

    private String sex;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_edit_sex);
        setBaseTitleBarCenterText("修改性别");
        TAG = this;
        initData();
    }

    /**
     * A value other than "0", "1" or "2" matches no branch, so all three marks keep their current
     * visibility.
     */
    private void initData() {
        sex = MyApplication.getSex();
        if(sex.equals("0")) {
            id_man_iv.setVisibility(View.VISIBLE);
            id_woman_iv.setVisibility(View.GONE);
            id_secret_iv.setVisibility(View.GONE);
        } else if(sex.equals("1")) {
            id_man_iv.setVisibility(View.GONE);
            id_woman_iv.setVisibility(View.VISIBLE);
            id_secret_iv.setVisibility(View.GONE);
        } else if(sex.equals("2")) {
            id_man_iv.setVisibility(View.GONE);
            id_woman_iv.setVisibility(View.GONE);
            id_secret_iv.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.id_man_ll)
    private void man_ll(View v) {
        sex = "0";
        editSex();
    }

    @Event(R.id.id_woman_ll)
    private void woman_ll(View v) {
        sex = "1";
        editSex();
    }

    @Event(R.id.id_secret_ll)
    private void secret_ll(View v) {
        sex = "2";
        editSex();
    }

    /**
     * Only the sex argument carries a choice here; besides the login user id, the other three
     * string arguments are passed empty.
     */
    private void editSex() {
        updateUserInfoService = new UpdateUserInfoService(TAG,this,MyApplication.getLoginUserId(),
                "","",sex,"");
    }

    @Override
    public void updateSuccess() {
        // initData then reads MyApplication.getSex() again, so the marks and the sex field follow
        // whatever that returns, not the value just saved.
        SharedPreferencesUtil.save(TAG,"SEX",sex);
        initData();
    }
}
