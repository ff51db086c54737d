/*
 * Shows a service goods' introduction as HTML in a WebView. onCreate sets up the WebView first,
 * then loads the goodsInfo extra, or the text "数据错误" when the extra is empty.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 虚拟类商品商品介绍
 */
public class ServiceGoodsDetailIntroduceActivity extends BaseTiltleBarActivity {
    private Context TAG;
    @ViewInject(R.id.id_wv)
    private WebView id_wv;
    private String goodsInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_servicegoods_detail_introduce);
        setBaseTitleBarCenterText("商品介绍");
        TAG = this;
        setWebview();
        // A missing or empty extra makes the screen show the placeholder text as its page instead.
        goodsInfo = getIntent().getExtras().getString("goodsInfo");
        if (TextUtils.isEmpty(goodsInfo)) {
            goodsInfo = "数据错误";
        }
        setWebviewContent(goodsInfo);
    }

    private void setWebview() {
        // The WebView is made non-focusable, uses UTF-8 as the default encoding, runs JavaScript
        // and lays content out in a single column.
        id_wv.setFocusableInTouchMode(false);
        id_wv.setFocusable(false);
        id_wv.getSettings().setDefaultTextEncodingName("utf-8");
        //设置webView支持JavaScript
        id_wv.getSettings().setJavaScriptEnabled(true);
        //设置webview以单列布局显示
        id_wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private void setWebviewContent(String content) {
        // Loads the string as UTF-8 HTML against a fixed base URL, so any relative links in the
        // content resolve against it; no history URL is given.
        id_wv.loadDataWithBaseURL("http://images.example/UpLoad/News/20150826114346386.jpg", content, "text/html", "utf-8", null);
    }

}
