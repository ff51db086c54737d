/*
 * Shows the details of one goods item that can be redeemed for points, chosen by the
 * "scoreGoodsId" intent extra. onCreate sets up the WebView and sends the detail request with this
 * activity as the listener. On success, onSuccess parses the data into scoreGoodsDetailBean, and
 * setGoodsDetail fills the texts, the HTML introduction, the image pager and a countdown whose
 * state sets isAvailable. redemption checks login, isAvailable and the user's points before it
 * opens the confirm screen. A tap while logged out starts login, and a matching result reloads the
 * details.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.GoodsDetailImageBean;
import com.pelredor.app.android.carservice.bean.ScoreGoodsDetailBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.LoginActivity;
import com.pelredor.app.android.carservice.ui.adapter.ViewPagerAdapter;
import com.pelredor.app.android.carservice.ui.dialog.OkDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ScreenUtil;
import com.pelredor.app.android.carservice.utils.StringUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PointsRedemptionDetailActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, OkDialog.OkListener {


    @ViewInject(R.id.id_introduce)
    private WebView id_introduce;


    @ViewInject(R.id.id_vp_ll)
    private FrameLayout id_vp_ll;
    @ViewInject(R.id.id_vp)
    private ViewPager id_vp;
    @ViewInject(R.id.id_ivnum)
    private TextView id_ivnum;


    @ViewInject(R.id.id_time)
    private TextView id_time;
    @ViewInject(R.id.id_name)
    private TextView id_name;
    @ViewInject(R.id.id_score)
    private TextView id_score;
    @ViewInject(R.id.id_money)
    private TextView id_money;
    @ViewInject(R.id.id_rules)
    private TextView id_rules;

    /**
     * Countdown of the remaining redemption time; a new one is started on each load, and it is
     * cancelled in onDestroy.
     */
    private TimeCount timeCount;

    private Context TAG;

    private String scoreGoodsId;

    private Dialog customProgressDialog;
    /**
     * Request flag given to API and matched in onSuccess to route the response.
     */
    private final int SCOREGOODSDETAIL = 1;

    /**
     * True only while a countdown runs; set false when the seconds are not positive or the timer
     * finishes, and it gates redemption.
     */
    private boolean isAvailable = false;
    private ScoreGoodsDetailBean scoreGoodsDetailBean;
    /**
     * Parsed from the bean's imgList JSON; imageViewList holds one ImageView per entry and backs
     * both the pager and its "n/total" counter.
     */
    private List<GoodsDetailImageBean> imageList = new ArrayList<>();
    private List<ImageView> imageViewList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_points_redemption_detail);
        setBaseTitleBarCenterText("商品详情");

        TAG = this;
        // Created before the request because scoreGoodsDetail shows it straight away.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

        scoreGoodsId = getIntent().getStringExtra("scoreGoodsId");

        setWebview();

        scoreGoodsDetail();
    }

    /**
     * Shows the progress dialog, then requests the detail; a logged-in user's id is sent,
     * otherwise an empty string. onSuccess, onError and onNetError each dismiss the dialog;
     * onCancelled does not.
     */
    private void scoreGoodsDetail() {
        customProgressDialog.show();
        if (MyApplication.getIsLogin()) {
            API.scoreGoodsDetail(TAG, MyApplication.getLoginUserId(), scoreGoodsId, this, SCOREGOODSDETAIL, false);
        } else {
            API.scoreGoodsDetail(TAG, "", scoreGoodsId, this, SCOREGOODSDETAIL, false);
        }
    }

    /**
     * Called only when imageList is non-empty; it builds one ImageView per image and sets a fresh
     * adapter, so the counter starts at "1/N".
     */
    private void initViewPager() {

        // square pager area, as wide as the screen
        int width = ScreenUtil.getScreenWidth(TAG);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        id_vp_ll.setLayoutParams(params);

        // Cleared so that a reload does not append to the views of the earlier load.
        if (imageViewList.size() > 0) {
            imageViewList.clear();
        }


        for (int i = 0; i < imageList.size(); i++) {

            ImageView imageView = new ImageView(TAG);

            GlideUtil.loadNetImage(TAG, imageList.get(i).getImgUrl(), imageView);

            imageViewList.add(imageView);
        }
        if (imageViewList.size() > 0) {
            id_ivnum.setText("1/" + imageViewList.size());
            id_vp.setAdapter(new ViewPagerAdapter(imageViewList));
            id_vp.setOnPageChangeListener(new myOnPageChangeListener());
        }
    }


    private void setGoodsDetail() {

        // A reload (after login) replaces the countdown of the earlier load.
        if (timeCount != null) {
            timeCount.cancel();
        }
        // An empty seconds value shows the placeholder and leaves isAvailable as it was.
        // Long.parseLong throws on non-numeric text.
        if (TextUtils.isEmpty(scoreGoodsDetailBean.getSeconds())) {
            id_time.setText("数据错误");
        } else {
            Long second = Long.parseLong(scoreGoodsDetailBean.getSeconds());
            if (second > 0) {
                // For example, seconds "90" gives a 90,000 ms countdown that ticks every 1000 ms.
                timeCount = new TimeCount(second * 1000, 1000);
                timeCount.start();

                isAvailable = true;
            } else {
                isAvailable = false;
                id_time.setText("已结束兑换");
            }
        }

        if (TextUtils.isEmpty(scoreGoodsDetailBean.getGoodsName())) {
            id_name.setText("数据错误");
        } else {
            id_name.setText(scoreGoodsDetailBean.getGoodsName());
        }

        if (TextUtils.isEmpty(scoreGoodsDetailBean.getScore())) {
            id_score.setText("数据错误");
        } else {
            id_score.setText(scoreGoodsDetailBean.getScore() + "积分");
        }

        if (TextUtils.isEmpty(scoreGoodsDetailBean.getOldPrice())) {

            id_money.setText("数据错误");
        } else {
            id_money.setText("￥" + scoreGoodsDetailBean.getOldPrice());
        }


        // Without an introduction the WebView is hidden.
        if (TextUtils.isEmpty(scoreGoodsDetailBean.getGoodsInfo())) {
            id_introduce.setVisibility(View.GONE);
        } else {
            setWebviewContent(scoreGoodsDetailBean.getGoodsInfo());
        }


        if (TextUtils.isEmpty(scoreGoodsDetailBean.getGoodsRule())) {
            id_rules.setText("数据错误");
        } else {
            id_rules.setText(scoreGoodsDetailBean.getGoodsRule());
        }

        // Emptied before parsing so that a reload replaces the images instead of adding to them.
        if (imageList.size() > 0) {
            imageList.clear();
        }

        if (!TextUtils.isEmpty(scoreGoodsDetailBean.getImgList())) {
            // imgList is a JSON array string; each element becomes a GoodsDetailImageBean.
            imageList.addAll(JSON.parseArray(scoreGoodsDetailBean.getImgList(), GoodsDetailImageBean.class));
        }

        if (imageList.size() > 0) {
            initViewPager();
        }

    }


    /**
     * Runs once in onCreate, before any content loads; single-column layout fits the HTML to the
     * view width.
     */
    private void setWebview() {
        id_introduce.setFocusableInTouchMode(false);
        id_introduce.setFocusable(false);
        id_introduce.getSettings().setDefaultTextEncodingName("utf-8");
        id_introduce.getSettings().setJavaScriptEnabled(true);
        id_introduce.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Loads the HTML string with a fixed base URL, which resolves any relative references in it.
     */
    private void setWebviewContent(String data) {

        id_introduce.loadDataWithBaseURL("http://www.site.example/UpLoad/News/20150826114346386.jpg", data, "text/html", "utf-8", null);
    }


    @Event(R.id.id_redemption)
    private void redemption(View view) {

        if (MyApplication.getIsLogin()) {

            if (isAvailable) {

                if (Integer.parseInt(scoreGoodsDetailBean.getUserScore()) >= Integer.parseInt(scoreGoodsDetailBean.getScore())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scoreGoodsId", scoreGoodsDetailBean.getScoreGoodsId());
                    ActivityUtil.StartActivity((Activity) TAG, PointRedemptionConfirmActivity.class, bundle);
                } else {
                    ToastUtil.customToastShortError(TAG, "积分不够");
                }

            } else {
                ToastUtil.customToastShortError(TAG, "已结束兑换");
            }

        } else {
            // Request code 100 is the one onActivityResult waits for.
            Intent intent = new Intent(TAG, LoginActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 100);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the details once the user has logged in
        if (data != null) {
            // Reloads only when data is non-null and both request and result code are 100.
            if (requestCode == 100) {
                if (resultCode == 100) {
                    scoreGoodsDetail();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer writes to the views after destruction.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cancelledException, int flag) {

    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int flag) {
        // On failure the page keeps whatever it showed before.
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {

        customProgressDialog.dismiss();

        switch (flag) {

            case SCOREGOODSDETAIL:
                // Result 1 means success; any other result shows the server message in an OkDialog
                // whose ok callback closes this screen.
                if (jsonBean.getResult() == 1) {
                    scoreGoodsDetailBean = JSON.parseObject(jsonBean.getData(), ScoreGoodsDetailBean.class);
                    setGoodsDetail();
                } else {
                    new OkDialog(TAG, jsonBean.getMsg(), this);
                }
                break;
        }
    }

    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
    }


    /**
     * Dismisses and then finishes, so a refused detail request closes the screen.
     */
    @Override
    public void ok(Dialog dialog) {
        dialog.dismiss();
        ActivityUtil.finishActivity((Activity) TAG);
    }

    /**
     * Inner class that writes the activity's id_time and isAvailable; onFinish ends the redemption
     * window.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            id_time.setText("已结束兑换");
            isAvailable = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // StringUtil.formatTime turns the remaining milliseconds into the displayed time.
            id_time.setText("剩余时间：" + StringUtil.formatTime(millisUntilFinished));
        }
    }

    class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // position is zero-based, hence the +1; for example, the third page shows "3/5" with
            // five images.
            id_ivnum.setText((position + 1) + "/" + imageViewList.size());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
