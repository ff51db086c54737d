/*
 * Shows the join-application content as HTML in a WebView. onCreate configures the WebView, shows
 * a progress dialog and requests the content. onSuccess loads the returned HTML only when the
 * result is 1. Each of the callbacks closes the dialog.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请加盟界面
 */
public class ApplicationToJoinActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener{
    /**Context*/
    private Context TAG;
    /**加载对话框*/
    private Dialog customProgressDialog;

    /**申请加盟内容*/
    @ViewInject(R.id.id_wv)
    private WebView id_wv;

    private final int QUERYAPPLYJOIN = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_application_to_join);
        setBaseTitleBarCenterText("申请加盟");

        TAG = this;

        /**设置WEBVIEW*/
        setWebview();

        /**加载对话框*/
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // The dialog is shown before the request so that it is visible while the content loads.
        // Whichever callback arrives first closes it.
        customProgressDialog.show();
        /**获取内容*/
        API.queryApplyJoin(TAG,this,QUERYAPPLYJOIN,true);
    }

    /**
     * 设置WEBVIEW
     */
    private void setWebview(){
        // Turning focus off keeps touches on the page from giving the WebView input focus.
        id_wv.setFocusableInTouchMode(false);
        id_wv.setFocusable(false);
        //设置编码
        id_wv.getSettings().setDefaultTextEncodingName("utf-8");
        id_wv.getSettings().setJavaScriptEnabled(true);//js可用
        // SINGLE_COLUMN lays the HTML out to fit the view's width.
        id_wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
    }

    /**
     * 设置网页内容
     * @param content HTML内容
     */
    private void setWebviewContent(String content){
        // The HTML string is loaded with a fixed base URL, and any relative links or images in the
        // content resolve against it. The content is treated as UTF-8 text/html, and no history
        // URL is given.
        id_wv.loadDataWithBaseURL("http://www.site.example/UpLoad/News/20150826114346386.jpg", content, "text/html", "utf-8", null);
    }

    @Override
    public void onSuccess(JSONBean json, int requestCode) {
        customProgressDialog.dismiss();
        // Only this request code is handled. When the result is not 1, the WebView stays blank.
        if(requestCode==QUERYAPPLYJOIN){
            if(json.getResult()==1){
                setWebviewContent(json.getData());
            }
        }
    }

    @Override
    public void onFinished(int requestCode) {
        // onFinished also closes the dialog. Calling dismiss on a dialog that is already closed
        // has no effect, so closing it twice does no harm.
        customProgressDialog.dismiss();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int requestCode) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onNetError(int requestCode) {
        customProgressDialog.dismiss();
    }
}
