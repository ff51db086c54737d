/*
 * Shows the "about us" HTML page: onCreate opens a progress dialog and requests system info, and a
 * successful reply has its data parsed as JSON whose "aboutUs" string is loaded into the WebView.
 * The success, error and network-error callbacks each dismiss the dialog, and a reply whose result
 * is not 1 leaves the page empty.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class AboutUsActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    private Context TAG;
    @ViewInject(R.id.id_wv)
    private WebView id_wv;
    private Dialog customProgressDialog;
    /**
     * Request code for the system-info query, matched in onSuccess.
     */
    private final int QUERYSYSINFO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_about_us);
        setBaseTitleBarCenterText("关于我们");
        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        querySysInfo();
    }

    /**
     * 查询关于我们
     */
    private void querySysInfo() {
        customProgressDialog.show();
        API.querySysInfo(TAG, this, QUERYSYSINFO, true);
    }

    /**
     * 显示内容
     * @param string
     */
    private void setData(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // getString throws JSONException when the key is missing; that is caught below, and
            // the page then stays blank.
            String aboutUs = jsonObject.getString("aboutUs");
            // The WebView is made non-focusable and configured only when content arrives, with
            // JavaScript enabled and a single-column layout so text fits the view width.
            id_wv.setFocusableInTouchMode(false);
            id_wv.setFocusable(false);
            id_wv.getSettings().setDefaultTextEncodingName("utf-8");
            WebSettings settings = id_wv.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // loadDataWithBaseURL renders the HTML string directly, and relative links and images
            // inside it resolve against the given base URL.
            id_wv.loadDataWithBaseURL("http://www.news-host.example/UpLoad/News/20150826114346386.jpg",
                    aboutUs, "text/html", "utf-8", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestCode) {
        customProgressDialog.dismiss();
        switch (requestCode) {
            case QUERYSYSINFO:
                if (jsonBean.getResult() == 1) {
                    setData(jsonBean.getData());
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int requestCode) {

    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    public void onNetError(int requestCode) {
        customProgressDialog.dismiss();
    }
}
