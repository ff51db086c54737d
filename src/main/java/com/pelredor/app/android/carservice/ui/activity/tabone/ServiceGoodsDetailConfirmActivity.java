/*
 * Shows the order confirmation for a service goods item, then submits it and opens payment.
 * onCreate reads the goods JSON array and the technician JSON from the intent extras. It fills the
 * goods list, the total price and the technician header from them. Tapping the technician row
 * opens ServiceGoodsTechnicianActivity for a result, and the bean it returns replaces
 * serviceTechnicianBean. Confirming sends the order with this activity as the listener. A
 * successful reply opens PayActivity with the new order id and the first goods' price and name,
 * then finishes this screen.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.GoodsDetailBean;
import com.pelredor.app.android.carservice.bean.ServiceTechnicianBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;
import com.pelredor.app.android.carservice.ui.adapter.ServiceGoodsConfirmAdapter;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomListView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 虚拟类商品确认订单
 */
public class ServiceGoodsDetailConfirmActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    /**
     * Holds this activity, set in onCreate; used as the Context for dialogs, toasts and images,
     * and cast to Activity when starting and finishing screens.
     */
    private Context TAG;
    @ViewInject(R.id.id_head)
    private CircularImage id_head;
    @ViewInject(R.id.id_week)
    private TextView id_week;
    @ViewInject(R.id.id_name)
    private TextView id_name;
    @ViewInject(R.id.id_authentication)
    private TextView id_authentication;
    @ViewInject(R.id.id_clv)
    private CustomListView id_clv;
    @ViewInject(R.id.id_totalprice)
    private TextView id_totalprice;
    @ViewInject(R.id.id_message)
    private EditText id_message;
    private ServiceGoodsConfirmAdapter serviceGoodsConfirmAdapter;
    /**
     * The adapter keeps this same list object, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<GoodsDetailBean> goodsList = new ArrayList<>();
    private Dialog customProgressDialog;
    /**
     * Read from the intent and sent as a string in the submit request; inside the listener
     * callbacks the parameter named flag hides this field.
     */
    private int flag;
    private String typeId;
    private String storeId, technicianInfo;
    /**
     * The technician that is currently chosen; submission is refused while it is null or has no
     * user id.
     */
    private ServiceTechnicianBean serviceTechnicianBean;
    //提交订单
    private final int SUBMITFICTORDER = 0X01;
    //订单id
    private String orderId;
    /**
     * JSON array string from the intent, parsed for display and also passed unchanged as the goods
     * part of the submit request.
     */
    private String goodsInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_servicegoods_confirm);
        setBaseTitleBarCenterText("确认订单");
        TAG = this;
        // Created once and reused; it is shown before the submit request and dismissed in each
        // result callback except onCancelled and onFinished.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // All five extras come from getExtras(), so the launching intent must carry a bundle.
        flag = getIntent().getExtras().getInt("flag");
        typeId = getIntent().getExtras().getString("typeId");
        storeId = getIntent().getExtras().getString("storeId");
        goodsInfo = getIntent().getExtras().getString("goodsInfo");
        technicianInfo = getIntent().getExtras().getString("technicianInfo");
        // The adapter must be bound before setData runs, or the notifyDataSetChanged call there
        // would reach no adapter.
        initAdapter();
        setData();
    }

    private void initAdapter() {
        serviceGoodsConfirmAdapter = new ServiceGoodsConfirmAdapter(TAG, goodsList);
        id_clv.setAdapter(serviceGoodsConfirmAdapter);
    }

    /**
     * When goodsInfo is empty, the list stays empty and no total is set. Otherwise the total comes
     * from the first item only, so a single item with price "99" shows "总价99元".
     */
    private void setData() {
        if (!TextUtils.isEmpty(goodsInfo)) {
            if (goodsList.size() > 0) {
                goodsList.clear();
            }
            goodsList.addAll(JSON.parseArray(goodsInfo, GoodsDetailBean.class));
            serviceGoodsConfirmAdapter.notifyDataSetChanged();
            if (goodsList.size() > 0) {
                id_totalprice.setText("总价" + goodsList.get(0).getGoodsPrice() + "元");
            }
        }
        // Parsed even when goodsInfo is empty; a null result leaves the header views as they are.
        serviceTechnicianBean = JSON.parseObject(technicianInfo, ServiceTechnicianBean.class);
        setTechnicianData(serviceTechnicianBean);
    }

    /**
     * A blank nickname shows the "请选择技师" prompt and hides the authentication label. The week line
     * needs both the store name and the week, shown as "StoreName（week）".
     */
    private void setTechnicianData(ServiceTechnicianBean serviceTechnicianBean) {
        if (serviceTechnicianBean != null) {
            if (!TextUtils.isEmpty(serviceTechnicianBean.getHead())) {
                GlideUtil.loadNetImage(TAG, id_head, serviceTechnicianBean.getHead(), 200, 200);
            }
            if (TextUtils.isEmpty(serviceTechnicianBean.getNickName())) {
                id_name.setText("请选择技师");
                id_authentication.setVisibility(View.GONE);
            } else {
                id_authentication.setVisibility(View.VISIBLE);
                id_name.setText(serviceTechnicianBean.getNickName());
            }
            if (TextUtils.isEmpty(serviceTechnicianBean.getStoreName()) || TextUtils.isEmpty(serviceTechnicianBean.getWeek())) {
                id_week.setVisibility(View.GONE);
            } else {
                id_week.setVisibility(View.VISIBLE);
                id_week.setText(serviceTechnicianBean.getStoreName() + "（" + serviceTechnicianBean.getWeek() + "）");
            }
        }
    }

    @Event(R.id.id_okconfirm)
    private void okConfirm(View view) {
        // The check is on userId, but the request sends storeTechId, so both must be present on a
        // chosen bean.
        if (serviceTechnicianBean == null || TextUtils.isEmpty(serviceTechnicianBean.getUserId())) {
            ToastUtil.customToastShortError(TAG, "请选择技师");
        } else {
            String message = id_message.getText().toString().trim();
            customProgressDialog.show();
            // SUBMITFICTORDER tags this request so that onSuccess can route the reply to the
            // submit handling.
            API.submitFictOrder(TAG, MyApplication.getLoginUserId(), serviceTechnicianBean.getStoreTechId(), String.valueOf(flag), message, goodsInfo, ServiceGoodsDetailConfirmActivity.this, SUBMITFICTORDER, false);
        }
    }

    /**
     * Passes the first goods' id with typeId and storeId to the picker; request code 100 is
     * matched in onActivityResult.
     */
    @Event(R.id.id_selecttechnician_ll)
    private void select_technician_ll(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsList.get(0).getGoodsId());
        bundle.putString("typeId", typeId);
        bundle.putString("storeId", storeId);
        Intent intent = new Intent(ServiceGoodsDetailConfirmActivity.this, ServiceGoodsTechnicianActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            //技师选择界面
            if (requestCode == 100 && resultCode == 100) {
                // The returned Serializable replaces the field, and the header is redrawn only
                // when a bean actually came back.
                serviceTechnicianBean = (ServiceTechnicianBean) data.getSerializableExtra("serviceTechnicianBean");
                if (serviceTechnicianBean != null) {
                    setTechnicianData(serviceTechnicianBean);
                }
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        // Only dismisses the progress dialog, so the user can tap confirm again.
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        customProgressDialog.dismiss();
        switch (flag) {
            case SUBMITFICTORDER:
                // A result of 1 means success; any other value shows the server message as an
                // error toast.
                if (result.getResult() == 1) {
                    try {
                        ToastUtil.customToastShortSuccess(TAG, result.getMsg());
                        // Sets payType to 7 on the application before the pay screen opens.
                        MyApplication.payType = 7;
                        // data is a JSON object string carrying orderId; a JSONException skips
                        // navigation and leaves this screen open.
                        JSONObject jsonObject = new JSONObject(result.getData());
                        orderId = jsonObject.getString("orderId");
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        // The price is parsed from the first goods' price string, and type 0 goes
                        // with it to PayActivity.
                        bundle.putDouble("price", Double.parseDouble(goodsList.get(0).getGoodsPrice()));
                        bundle.putString("goodsName", goodsList.get(0).getGoodsName());
                        bundle.putInt("type", 0);
                        ActivityUtil.StartActivity((Activity) TAG, PayActivity.class, bundle);
                        // Finishing after starting PayActivity removes this screen from the back
                        // stack.
                        ActivityUtil.finishActivity((Activity) TAG);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;


        }
    }

    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
    }

}
