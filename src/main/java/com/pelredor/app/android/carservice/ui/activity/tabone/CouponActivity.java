/*
 * Lists the logged-in user's coupons and lets the user claim one. onCreate builds the progress
 * dialog and the adapter, then runs the first query. Both network requests answer through the
 * XutilsHttpUtilListener callbacks, and onSuccess tells them apart by request code. A successful
 * query refills couponList in place and switches between the list and the empty-state layout. A
 * successful claim shows the server message and queries again, so the list shows the claim.
 * CouponAdapter is built with this activity as its ReceiveCouponsListener, so claims enter through
 * ReceiveCoupons with a row position.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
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
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.CouponAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

//优惠券
public class CouponActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, CouponAdapter.ReceiveCouponsListener {

    @ViewInject(R.id.id_zlv)
    private ListView id_zlv;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;

    /**
     * This activity held as a Context. It is passed to the API calls, dialog, toasts and adapter,
     * and cast back to Activity for the login check.
     */
    private Context TAG;
    /**
     * Request codes passed to API and read back in onSuccess to route each response, so the two
     * values must differ.
     */
    private final int QUERYALLCOUPONS = 1;//查询所有优惠券
    private final int RECEIVECOUPONS = 2;//领取优惠券
    /**
     * Shared with mAdapter. It is only changed in place (clear, then addAll), so the adapter keeps
     * seeing the same list object.
     */
    private List<CouponBean> couponList = new ArrayList<>();
    private CouponAdapter mAdapter;

    /**
     * One dialog is shared by both requests. It is shown before each call and dismissed in
     * onSuccess, onError and onNetError.
     */
    private Dialog customProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_coupon);
        setBaseTitleBarCenterText("优惠券");
        TAG = CouponActivity.this;
        id_nodata.setText("暂无优惠券");
        id_nodata.setVisibility(View.VISIBLE);
        // The dialog must exist before initListView, because refresh() shows it at once.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        initListView();
    }

    //查询所有优惠券
    private void queryAllCoupons() {
        customProgressDialog.show();
        API.queryAllCoupons(TAG, MyApplication.getLoginUserId(), this, QUERYALLCOUPONS, false);
    }

    private void initListView() {
        mAdapter = new CouponAdapter(TAG, couponList, this);
        id_zlv.setAdapter(mAdapter);
        // The first coupon query starts here, after the adapter is attached.
        refresh();
    }

    private void refresh() {
        queryAllCoupons();
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestCode) {
        // Dismissed before the switch, so it closes for either request code.
        customProgressDialog.dismiss();
        switch (requestCode) {
            case QUERYALLCOUPONS:
                try {
                    // Any result other than 1 leaves the list and the visibility of the views as
                    // they were.
                    if (jsonBean.getResult() == 1) {
                        //清空所有数据
                        if (couponList.size() > 0) {
                            couponList.clear();
                        }
                        // data is a JSON object string, and its "coupons" field holds the array
                        // parsed into CouponBean items. A JSONException from reading it is caught
                        // below and leaves the list cleared.
                        couponList.addAll(JSON.parseArray(new JSONObject(jsonBean.getData()).getString("coupons"), CouponBean.class));
                        mAdapter.notifyDataSetChanged();
                        // An empty array hides the list and shows the "no coupons" layout. One or
                        // more items does the opposite.
                        if (couponList.size() > 0) {
                            id_nodata_ll.setVisibility(View.GONE);
                            id_zlv.setVisibility(View.VISIBLE);
                        } else {
                            id_nodata_ll.setVisibility(View.VISIBLE);
                            id_zlv.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case RECEIVECOUPONS:
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                    // Re-queries so that the list reflects the coupon just claimed.
                    refresh();
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        // Failures only close the dialog. No message is shown and the list is unchanged.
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

    //领取优惠券
    @Override
    public void ReceiveCoupons(int position) {
        // When checkIsLogin returns false, no request is sent and the dialog stays hidden.
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            customProgressDialog.show();
            // position indexes couponList, the same list the adapter renders.
            API.receiveCoupons(CouponActivity.this, MyApplication.getLoginUserId(), couponList.get(position).getCouponsId(), this, RECEIVECOUPONS, false);
        }
    }
}
