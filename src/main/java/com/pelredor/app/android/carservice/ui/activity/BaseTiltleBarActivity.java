/*
 * Base activity for screens with a shared title bar. A subclass passes its layout to
 * initBaseTitleBarContentView, which inflates it, injects the eight title-bar views, makes the
 * left button finish the activity and shows a back icon there. The left, center and right image
 * and text setters then fill a slot and make it visible. The right button is routed to this
 * class's onClick, whose case is empty, so a click there does nothing unless a subclass overrides
 * onClick.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelredor.app.android.carservice.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseTiltleBarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by x.view().inject in initBaseTitleBarContentView; all eight view fields stay null
     * until then, so the layout passed there must contain these IDs.
     */
    @ViewInject(R.id.layout_titlebar_left_ll)
    private LinearLayout left_ll;

    @ViewInject(R.id.layout_titlebar_right_ll)
    private LinearLayout right_ll;

    @ViewInject(R.id.layout_titlebar_left_iv)
    private ImageView left_iv;

    @ViewInject(R.id.layout_titlebar_center_iv)
    private ImageView center_iv;

    @ViewInject(R.id.layout_titlebar_right_iv)
    private ImageView right_iv;

    @ViewInject(R.id.layout_titlebar_left_tv)
    private TextView left_tv;

    @ViewInject(R.id.layout_titlebar_center_tv)
    private TextView center_tv;

    @ViewInject(R.id.layout_titlebar_right_tv)
    private TextView right_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载XML布局Activity
     * @param layoutResID
     */
    public void initBaseTitleBarContentView(int layoutResID) {
        // Must be called before any setBaseTitleBar setter, since those setters use the injected
        // fields. Injection follows setContentView because it looks the views up in the inflated
        // layout, and the event and data setup follow injection for the same reason.
        setContentView(layoutResID);
        // 注解坑,声明的注解事件寻找控件必须在setContentView后面不然初始化报红
        x.view().inject(this);
        initBaseTitleBarEvent();
        initBaseTitleBarData();
    }

    /**
     * 控件点击事件指定方法
     */
    private void initBaseTitleBarEvent() {
        // 左键返回事件监听
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 右键点击事件监听
        right_ll.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initBaseTitleBarData(){
        // The back arrow is the default left icon; setBaseTitleBarLeftImage can replace it.
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左键图标
     * @param resId
     */
    public void setBaseTitleBarLeftImage(int resId){
        left_iv.setImageResource(resId);
        left_iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置中间图标
     * @param resId
     */
    public void setBaseTitleBarCenterImage(int resId){
        center_iv.setImageResource(resId);
        center_iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右键图标
     * @param resId
     */
    public void setBaseTitleBarRightImage(int resId){
        right_iv.setImageResource(resId);
        right_iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左键文本
     * @param text
     */
    public void setBaseTitleBarLeftText(String text){
        left_tv.setText(text);
        left_tv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置中键文本
     * @param text
     */
    public void setBaseTitleBarCenterText(String text){
        center_tv.setText(text);
        center_tv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右键文本
     * @param text
     */
    public void setBaseTitleBarRightText(String text){
        right_tv.setText(text);
        right_tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_titlebar_right_ll:
                break;
        }
    }

    // 显示长时间提示框
    @Override
    public void ShowToastLong(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();;
    }

    // 显示短时间提示框
    @Override
    public void ShowToastShort(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();;
    }
}
