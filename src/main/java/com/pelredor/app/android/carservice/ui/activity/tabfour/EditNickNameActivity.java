/*
 * Edits the user's nickname. onCreate fills the field with the current nickname from MyApplication
 * and puts the cursor at the end. The clear button empties the field. The title bar's right button
 * rejects an empty trimmed value; otherwise it builds an UpdateUserInfoService with this activity
 * as its callback. updateSuccess saves the trimmed text under "NICKNAME" in shared preferences and
 * closes the screen.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.service.UpdateUserInfoService;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改昵称界面
 */
public class EditNickNameActivity extends BaseTiltleBarActivity implements UpdateUserInfoService.UpdateCallBackListener {
    /**Context*/
    private Context TAG;
    /**输入昵称*/
    @ViewInject(R.id.id_content)
    private EditText id_content;
    /**修改用户信息*/
    private UpdateUserInfoService updateUserInfoService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_edit_nick_name);
        setBaseTitleBarCenterText("修改昵称");
        setBaseTitleBarRightText("确定");

        TAG = this;

        //设置昵称
        id_content.setText(MyApplication.getNickName());
        // Setting the selection to the text's length places the cursor after the last character.
        id_content.setSelection(MyApplication.getNickName().length());
    }

    /**
     * 清空数据
     * @param view
     */
    @Event(R.id.id_clear_ll)
    private void clear(View view){
        String content = id_content.getText().toString().trim();
        // The field is emptied only when the trimmed text is non-empty, so a field holding only
        // spaces is left as it is.
        if(!TextUtils.isEmpty(content)){
            id_content.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_titlebar_right_ll://确定
                String content = id_content.getText().toString().trim();
                // Trimming first means input made only of spaces counts as empty and shows the
                // prompt.
                if(TextUtils.isEmpty(content)){
                    ToastUtil.customToastShortError(TAG,"请输入昵称");
                }else {
                    //修改昵称
                    updateUserInfoService = new UpdateUserInfoService(TAG,this, MyApplication.getLoginUserId(),content,"","","");
                }
                break;
        }
    }

    @Override
    public void updateSuccess() {
        // The field is read and trimmed again when the callback arrives, and that text is what
        // gets saved.
        SharedPreferencesUtil.save(TAG,"NICKNAME",id_content.getText().toString().trim());
        finish();
    }
}
