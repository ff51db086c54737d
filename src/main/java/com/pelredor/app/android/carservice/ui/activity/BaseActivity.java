/*
 * Base activity that adds two helpers, which show the given message as a system toast with a long
 * or a short duration and use this activity as the context.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 显示长时间提示框
    public void ShowToastLong(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();;
    }

    // 显示短时间提示框
    public void ShowToastShort(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();;
    }
}
