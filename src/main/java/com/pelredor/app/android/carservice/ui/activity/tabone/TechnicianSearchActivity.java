/*
 * Lets the user type a search keyword and returns it to the calling screen. When the keyboard's
 * send action or Enter is pressed with non-empty text, the trimmed text is put in an intent under
 * "name" and set as the result with code 100, and the screen closes. Cancel closes it without
 * setting a result.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.BaseActivity;
import com.pelredor.app.android.carservice.utils.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TechnicianSearchActivity extends BaseActivity {

    // 上下文环境
    private Context TAG;
    // 搜索关键字
    @ViewInject(R.id.id_et)
    private EditText id_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_search);
        // Injection must run before initEvent, which uses the injected id_et.
        x.view().inject(this);

        TAG = this;
        initEvent();
    }

    private void initEvent() {
        id_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are ignored. event is null for plain IME actions, so it is
                // checked before the key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String content = id_et.getText().toString().trim();
                    // Blank or whitespace-only input shows a prompt and keeps the screen open.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.customToastShortError(TAG, "请输入搜索内容");
                    } else {
                        Intent intent = new Intent(TAG, TechnicianAreaActivity.class);
                        intent.putExtra("name", content);
                        // The caller receives result code 100 with the keyword in the name extra.
                        setResult(100, intent);
                        finish();
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 退出
     *
     * @param view 视图
     */
    @Event(R.id.id_cancle)
    private void cancle(View view) {
        // Closing without setResult gives the caller RESULT_CANCELED.
        finish();
    }

}
