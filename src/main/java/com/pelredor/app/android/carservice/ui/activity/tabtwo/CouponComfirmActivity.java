/*
 * Shows the coupons the logged-in user can apply to a given goods payload. onCreate reads the
 * "goodsInfo" extra, binds the adapter to the shared couponList, and then shows the progress
 * dialog and sends the coupon query tagged QUERYAVALICOUPONS. onSuccess refills couponList in
 * place from the "coupons" array of the reply data and notifies the adapter. The adapter must
 * therefore be bound before the query is sent. The dialog is dismissed on success, on error and on
 * network failure. A result other than 1 shows the server message as an error toast.
 */
package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.CouponBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.CouponComfirmAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class CouponComfirmActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

    /**
     * Holds the activity itself as its Context, handed to the dialog, adapter, API call and
     * toasts.
     */
    private Context TAG;
    private Dialog customProgressDialog;

    private String goodsInfo;

    @ViewInject(R.id.id_lv)
    private ListView id_lv;

    private CouponComfirmAdapter mAdapter;

    /**
     * The adapter keeps this same list instance, so replies clear and refill it rather than
     * replace it.
     */
    private List<CouponBean> couponList = new ArrayList<>();

    private final int QUERYAVALICOUPONS = 1;//查询用户有效的优惠券

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_coupon_comfirm);
        setBaseTitleBarCenterText("可用优惠券");
        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

        // The starting intent must carry extras with a "goodsInfo" string, which is passed
        // unchanged as the coupon query's goods parameter.
        goodsInfo = getIntent().getExtras().getString("goodsInfo");

        // Runs before the query so that mAdapter exists when onSuccess notifies it.
        initAdapter();

        queryAvaliCoupons();
    }

    private void initAdapter() {
        mAdapter = new CouponComfirmAdapter(TAG, couponList);
        id_lv.setAdapter(mAdapter);
    }

    private void queryAvaliCoupons() {
        customProgressDialog.show();
        // This activity is the listener and QUERYAVALICOUPONS the flag, which onSuccess switches
        // on to recognise the reply.
        API.queryAvaliCoupons(TAG, MyApplication.getLoginUserId(), goodsInfo, this, QUERYAVALICOUPONS, false);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int requestFlag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestFlag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int requestFlag) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestFlag) {
        switch (requestFlag) {
            case QUERYAVALICOUPONS:
                customProgressDialog.dismiss();
                if (jsonBean.getResult() == 1) {
                    try {
                        if (couponList.size() > 0) {
                            couponList.clear();
                        }
                        // The reply data is a JSON object whose "coupons" field holds an array;
                        // org.json pulls out that array's text and fastjson maps each element to a
                        // CouponBean. If "coupons" is absent, getString throws and the catch only
                        // logs it, leaving the list cleared and the adapter not notified.
                        couponList.addAll(com.alibaba.fastjson.JSON.parseArray(new JSONObject(jsonBean.getData()).getString("coupons"), CouponBean.class));
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onNetError(int requestFlag) {
        customProgressDialog.dismiss();
    }

}
