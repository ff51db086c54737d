/*
 * Shows a goods item's introduction or its specification parameters as HTML in a WebView, with two
 * tab labels and a title-bar button for a QR code. onCreate sets up the WebView, reads the three
 * strings from the start intent, puts placeholder text in place of an empty introduction or
 * parameter string, and loads the introduction first. Each tab handler recolours both labels and
 * loads its own string. onClick shows the QR dialog when the title bar's right area is tapped.
 */
package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.dialog.QrCodeDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品详情-详情
 */
public class GoodsDetailIntroduceActivity extends BaseTiltleBarActivity {

    /** 全局上下文 **/
    private Context TAG;

    /** 商品介绍、二维码、规格参数 **/
    private String goodsInfo;
    /**
     * May be null or empty. onClick checks it before opening the QR dialog.
     */
    private String qrCode;
    /**
     * Replaced with placeholder text in onCreate when empty, so the specifications tab always has
     * something to load.
     */
    private String goodsParam;

    /** 展示页面 **/
    @ViewInject(R.id.id_wv)
    private WebView id_wv;
    /** 商品介绍tv **/
    @ViewInject(R.id.id_introduce)
    private TextView id_introduce;
    /** 规格参数tv **/
    @ViewInject(R.id.id_specifications)
    private TextView id_specifications;

    /**
     * The start intent must carry extras. The three keys themselves may be missing, since every
     * value read is checked with TextUtils.isEmpty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_goods_detail_introduce);
        setBaseTitleBarCenterText("商品介绍");
        setBaseTitleBarRightImage(R.mipmap.goodsdetail_qrcode);
        setBaseTitleBarRightText("二维码");
        /** 全局上下文 **/
        TAG = this;
        // The WebView settings are applied before any content is loaded, so the encoding and
        // layout algorithm hold for the first page.
        setWebview();
        qrCode = getIntent().getExtras().getString("qrCode");
        goodsInfo = getIntent().getExtras().getString("goodsInfo");
        goodsParam = getIntent().getExtras().getString("goodsParam");
        // TextUtils.isEmpty is true for null as well as "", so a missing extra also gets the
        // placeholder.
        if (TextUtils.isEmpty(goodsInfo)) {
            goodsInfo = "数据错误";
        }
        if (TextUtils.isEmpty(goodsParam)) {
            goodsParam = "数据错误";
        }
        setWebviewContent(goodsInfo);
    }

    /** 设置WebView相关属性 **/
    private void setWebview() {
        // The WebView is kept out of focus, so touching it does not take focus away from other
        // views.
        id_wv.setFocusableInTouchMode(false);
        id_wv.setFocusable(false);
        id_wv.getSettings().setDefaultTextEncodingName("utf-8");
        id_wv.getSettings().setJavaScriptEnabled(true);
        // SINGLE_COLUMN lays the HTML out to fit the view width, which avoids horizontal scrolling
        // for long lines.
        id_wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /** 设置WebView内容界面 **/
    private void setWebviewContent(String info) {
        // The string is loaded as HTML, not as a URL. The base URL given here is what relative
        // links and image paths in that HTML resolve against, and no history URL is given.
        id_wv.loadDataWithBaseURL("http://img.example/UpLoad/News/20150826114346386.jpg", info, "text/html", "utf-8",
                null);
    }

    /** 商品介绍 **/
    @Event(value = { R.id.id_introduce })
    private void introduce(View v) {
        // Blue marks the active tab and the other label goes back to the normal text colour.
        // specifications() does the reverse.
        id_introduce.setTextColor(getResources().getColor(R.color.blue));
        id_specifications.setTextColor(getResources().getColor(R.color.text_color));
        setWebviewContent(goodsInfo);
    }

    /** 规格参数 **/
    @Event(value = { R.id.id_specifications })
    private void specifications(View v) {
        id_introduce.setTextColor(getResources().getColor(R.color.text_color));
        id_specifications.setTextColor(getResources().getColor(R.color.blue));
        setWebviewContent(goodsParam);
    }

    /** 按钮监听 **/
    @Override
    public void onClick(View v) {
        // The base class handles the click first. This override only adds the action for the right
        // side of the title bar.
        super.onClick(v);
        switch (v.getId()) {
        /** 头部右边 **/
        case R.id.layout_titlebar_right_ll:
            if (TextUtils.isEmpty(qrCode)) {
                ToastUtil.customToastShortError(TAG, "暂无二维码");
            } else {
                // The QR dialog is built from the qrCode string and is not kept in a field.
                new QrCodeDialog(TAG, qrCode);
            }
            break;
        }
    }

}
