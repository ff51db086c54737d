package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.utils.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 违章查询：输入车牌号后查询。后台没有违章查询接口，点击查询只提示服务暂未开通。
 */
public class CarIllegalInquiryActivity extends BaseTiltleBarActivity {
    @ViewInject(R.id.id_plate_et)
    private EditText id_plate_et;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_car_illegal_inquiry);
        setBaseTitleBarCenterText("违章查询");
    }

    /**
     * 查询
     *
     * @param view
     */
    @Event(R.id.id_inquiry_btn)
    private void inquiry(View view) {
        ToastUtil.customToastShortError(this, "暂未开通违章查询服务");
    }
}
