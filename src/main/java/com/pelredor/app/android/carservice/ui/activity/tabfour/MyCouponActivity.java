/*
 * Shows the logged-in user's coupons in one list, filtered by a status tab: unused (type 1, the
 * default), expired (0) or used (2). onCreate builds the adapter and sends the first query. Each
 * tab click updates type, restyles the three tabs, passes the new type to the adapter and queries
 * again. Every query first empties the shared couponList, and onSuccess refills it, updates the
 * three tab counts and switches between the list and the empty view. The success, network-error
 * and error callbacks each dismiss the progress dialog that the query showed.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.CouponBean;
import com.pelredor.app.android.carservice.bean.MyCouponBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.MyCouponAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    /**
     * Holds this activity as a Context, which is passed to the dialog, adapter, API and toast
     * calls.
     */
    private Context TAG;
    private Dialog customProgressDialog;
    private MyCouponAdapter mAdapter;
    /**
     * Sent to the server as text and kept in step with the adapter through setType in each tab
     * handler.
     */
    private int type = 1;                               //类型:1 未使用 0 已过期 2 已使用
    /**
     * Request flag passed to API.queryCoupons and matched in onSuccess to route the response.
     */
    private final int QUERYCOUPONS = 1;
    @ViewInject(R.id.id_zlv)
    private ListView id_zlv;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;                 //无数据
    @ViewInject(R.id.id_nouser)
    private TextView id_nouser;                        //未使用(0)
    @ViewInject(R.id.id_expired)
    private TextView id_expired;                        //已过期(0)
    @ViewInject(R.id.id_used)
    private TextView id_used;                           //已使用(0)
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;                        //暂无数据
    /**
     * Passed to the adapter at construction; every change here is followed by
     * notifyDataSetChanged.
     */
    private List<CouponBean> couponList = new ArrayList<CouponBean>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_mycoupon);
        setBaseTitleBarCenterText("我的优惠券");
        TAG = MyCouponActivity.this;
        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);
        // Created before initListView, because the first query made there calls show on it.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        initListView();
    }
    private void queryCoupons() {
        // Empties the list before every request, so the previous tab's rows are not kept when
        // onSuccess appends the new results. If the request fails, the list stays empty.
        if(couponList.size()>0){
            couponList.clear();
            mAdapter.notifyDataSetChanged();
        }
        customProgressDialog.show();
        // The user id comes from the application, and type is sent as a string, for example "0"
        // for expired. The response arrives in onSuccess with flag QUERYCOUPONS.
        API.queryCoupons(TAG, MyApplication.getLoginUserId(), String.valueOf(type), MyCouponActivity.this, QUERYCOUPONS,false);
    }
    private void initListView() {
        mAdapter = new MyCouponAdapter(TAG,type,couponList);
        id_zlv.setAdapter(mAdapter);
        refresh();
    }
    private void refresh() {
        queryCoupons();
    }
    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {
        customProgressDialog.dismiss();
        switch (flag) {
            case QUERYCOUPONS:
                // Only a result of 1 is read as data. Any other result shows the server message
                // and leaves the list empty.
                if (jsonBean.getResult() == 1) {
                    MyCouponBean myCouponBean = JSON.parseObject(jsonBean.getData(),MyCouponBean.class);
                    if(myCouponBean != null){
                        // Appends to the list that queryCoupons emptied, so the list holds only
                        // this tab's coupons.
                        couponList.addAll(JSON.parseArray(myCouponBean.getCoupons(),CouponBean.class));
                        mAdapter.notifyDataSetChanged();
                        // The three counts are refreshed on every response, whichever tab was
                        // queried.
                        id_nouser.setText("未使用("+myCouponBean.getAvaliNum()+")");
                        id_expired.setText("已过期("+myCouponBean.getOutdateNum()+")");
                        id_used.setText("已使用("+myCouponBean.getUseNum()+")");
                        if(couponList.size()>0){
                            id_nodata_ll.setVisibility(View.GONE);
                            id_zlv.setVisibility(View.VISIBLE);
                        }else{
                            id_nodata_ll.setVisibility(View.VISIBLE);
                            id_zlv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
        }
    }
    @Override
    public void onNetError(int flag) {
        // Only hides the progress dialog; the list stays as queryCoupons left it.
        customProgressDialog.dismiss();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onFinished(int flag) {

    }

    @Event(R.id.id_nouser)
    private void nouser(View v) {
        // The restyle runs only when the tab actually changes, but the query runs on every click,
        // so tapping the current tab reloads it.
        if(type != 1){
            type = 1;
            id_nouser.setTextColor(getResources().getColor(R.color.white));
            id_nouser.setBackgroundColor(getResources().getColor(R.color.brown_text));
            id_expired.setTextColor(getResources().getColor(R.color.text_color));
            id_expired.setBackgroundColor(getResources().getColor(R.color.white));
            id_used.setTextColor(getResources().getColor(R.color.text_color));
            id_used.setBackgroundColor(getResources().getColor(R.color.white));
            mAdapter.setType(type);
        }
        queryCoupons();
    }
    @Event(R.id.id_expired)
    private void expired(View v) {
        // Same pattern as nouser, selecting type 0 and highlighting the expired tab.
        if(type != 0){
            type = 0;
            id_nouser.setTextColor(getResources().getColor(R.color.text_color));
            id_nouser.setBackgroundColor(getResources().getColor(R.color.white));
            id_expired.setTextColor(getResources().getColor(R.color.white));
            id_expired.setBackgroundColor(getResources().getColor(R.color.brown_text));
            id_used.setTextColor(getResources().getColor(R.color.text_color));
            id_used.setBackgroundColor(getResources().getColor(R.color.white));
            mAdapter.setType(type);
        }
        queryCoupons();
    }
    @Event(R.id.id_used)
    private void used(View v) {
        // Same pattern, selecting type 2 and highlighting the used tab.
        if(type != 2){
            type = 2;
            id_nouser.setTextColor(getResources().getColor(R.color.text_color));
            id_nouser.setBackgroundColor(getResources().getColor(R.color.white));
            id_expired.setTextColor(getResources().getColor(R.color.text_color));
            id_expired.setBackgroundColor(getResources().getColor(R.color.white));
            id_used.setTextColor(getResources().getColor(R.color.white));
            id_used.setBackgroundColor(getResources().getColor(R.color.brown_text));
            mAdapter.setType(type);
        }
        queryCoupons();
    }
}
