/*
 * Shows one fault entry that arrives from FaultDisplayActivity. It uses the entry's title for the
 * title bar, a square image as wide as the screen, and the profile text, with fallback text when
 * the title or profile is empty.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.FaultBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.utils.ScreenUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import org.xutils.view.annotation.ViewInject;

//故障显示详情
public class FaultDisplayDetailActivity extends BaseTiltleBarActivity {

    @ViewInject(R.id.id_image)
    private ImageView id_image;
    @ViewInject(R.id.id_tv)
    private TextView id_tv;

    private Context TAG;
    private FaultBean faultBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_faultdisplaydetail);
        TAG = FaultDisplayDetailActivity.this;
        // Requires intent extras holding a serialized FaultBean under "faultBean". Without them,
        // getExtras() or faultBean would be null and the calls below would throw.
        faultBean = (FaultBean) getIntent().getExtras().getSerializable("faultBean");
        // An empty or null title falls back to the generic screen title.
        if (TextUtils.isEmpty(faultBean.getTitle())) {
            setBaseTitleBarCenterText("故障显示");
        } else {
            setBaseTitleBarCenterText(faultBean.getTitle());
        }
        // Width and height are both the screen width, so the image area is square.
        int width = ScreenUtil.getScreenWidth(TAG);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        id_image.setLayoutParams(params);
        // The network load is skipped when there is no image URL, which leaves the square view
        // blank.
        if (!TextUtils.isEmpty(faultBean.getImg())) {
            GlideUtil.loadNetImage(TAG, id_image, faultBean.getImg(), 200, 200);
        }
        // An empty profile shows the error text instead of the description.
        if (TextUtils.isEmpty(faultBean.getProfile())) {
            id_tv.setText("数据错误");
        } else {
            id_tv.setText(faultBean.getProfile());
        }
    }
}
