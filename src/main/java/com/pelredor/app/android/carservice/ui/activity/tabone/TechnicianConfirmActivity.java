/*
 * Shows a confirmation screen for a technician booking, submits it, and then hands the new order
 * to payment. onCreate reads the order bean and the chosen services from the launching intent.
 * initData fills the header, item count and prices from the bean, and initAdapter shows the
 * services in a grid. The confirm button copies the typed message and the logged-in user id into
 * the bean and posts it. onSuccess reads orderId from the reply, starts PayActivity with the price
 * to charge and closes this screen, while the progress dialog shown before the request is
 * dismissed in onSuccess, onNetError and onError.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.ServiceListBean;
import com.pelredor.app.android.carservice.bean.TechnicianOrderBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianServiceTypeAdapter;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TechnicianConfirmActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

    // 上下文环境
    private Context TAG;
    // 加载窗口
    private Dialog customProgressDialog;
    // 发送订单
    private final int SUBMITRESERVE = 1;
    // 技师头像
    @ViewInject(R.id.id_item_head)
    private CircularImage id_item_head;
    // 技师昵称
    @ViewInject(R.id.id_item_name)
    private TextView id_item_name;
    // 技师店名、星级、周
    @ViewInject(R.id.id_item_week)
    private TextView id_item_week;
    // 技师留言
    @ViewInject(R.id.id_message)
    private EditText id_message;
    // 共0件
    @ViewInject(R.id.id_num)
    private TextView id_num;
    // vip价
    @ViewInject(R.id.id_vip_price)
    private TextView id_vip_price;
    // 总价
    @ViewInject(R.id.id_price)
    private TextView id_price;
    //预约服务
    @ViewInject(R.id.id_service_type)
    private GridView id_service_type;
    // 预约技师预约实体类
    private TechnicianOrderBean technicianOrderBean;
    // 预约的服务
    private List<ServiceListBean> serviceList;
    // 服务适配器
    private TechnicianServiceTypeAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_technician_confirm);
        setBaseTitleBarCenterText("确认订单");

        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

        // Both extras must be present. getExtras() and both casts are used unchecked, and initData
        // dereferences both objects with no null guard, so a missing extra fails here or in
        // initData.
        technicianOrderBean = (TechnicianOrderBean) getIntent().getExtras().getSerializable("technicianOrderBean");
        serviceList = (List<ServiceListBean>) getIntent().getExtras().getSerializable("serviceList");

        initData();
        initAdapter();

    }

    private void initData() {
        // 技师头像
        if (!TextUtils.isEmpty(technicianOrderBean.getHead())) {
            GlideUtil.loadNetImage(TAG, id_item_head, technicianOrderBean.getHead(), 200, 200);
        }

        // 技师昵称
        if (TextUtils.isEmpty(technicianOrderBean.getNickName())) {
            id_item_name.setText("数据错误");
        } else {
            id_item_name.setText(technicianOrderBean.getNickName());
        }

        // 技师店名、星级、周
        if (TextUtils.isEmpty(technicianOrderBean.getAddress()) ||
                TextUtils.isEmpty(technicianOrderBean.getWeek())) {
            id_item_week.setText("数据错误");
        } else {
            // Joins the address, the week in parentheses and the member amount; for example,
            // address "A", week "3" and userAmount "80" give "A(3) 服务费80".
            id_item_week.setText(technicianOrderBean.getAddress() + "(" + technicianOrderBean.getWeek() + ") 服务费" + technicianOrderBean.getUserAmount());
        }

        // 共0件
        id_num.setText("共" + serviceList.size() + "件");

        // vip价 ，总价
        if (technicianOrderBean.getUserAmount().equals(technicianOrderBean.getAmount())) {
            id_vip_price.setVisibility(View.GONE);
        } else {
            id_vip_price.setText("VIP价" + technicianOrderBean.getUserAmount() + "元");
            id_vip_price.setVisibility(View.VISIBLE);
        }
        id_price.setText("总价" + technicianOrderBean.getAmount() + "元");
    }

    /**
     * 提交预约，点击进入支付
     *
     * @param view 视图
     */
    @Event(R.id.id_confirm)
    private void confirm(View view) {
        // The trimmed text is stored even when empty, so an empty box overwrites any message
        // already in the bean.
        String message = id_message.getText().toString().trim();
        technicianOrderBean.setMessage(message);
        technicianOrderBean.setUserId(MyApplication.getLoginUserId());
        customProgressDialog.show();
        // The reply arrives in the listener methods below with what equal to SUBMITRESERVE.
        API.submitReserve(TAG, technicianOrderBean, this, SUBMITRESERVE, false);
    }

    private void initAdapter() {
        mAdapter = new TechnicianServiceTypeAdapter(TAG, serviceList);
        id_service_type.setAdapter(mAdapter);
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int what) {
        customProgressDialog.dismiss();
        switch (what) {
            case SUBMITRESERVE:
                // Result 1 marks success; any other value shows a generic order error and keeps
                // the user on this screen.
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                    try {
                        JSONObject jsonObject = new JSONObject(jsonBean.getData());
                        // getString throws JSONException when orderId is absent. The catch only
                        // prints the trace, so the screen stays open without navigating.
                        String orderId = jsonObject.getString("orderId");
                        // Sets a shared payment type on the application object before PayActivity
                        // starts.
                        MyApplication.payType = 4;
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        // Both branches resolve to the member amount: when the two are equal
                        // either one serves, otherwise userAmount is charged. For example, amount
                        // "100" and userAmount "80" give price 80.0. parseDouble throws
                        // NumberFormatException on a non-numeric string, which this catch does not
                        // handle.
                        if (technicianOrderBean.getAmount().equals(technicianOrderBean.getUserAmount())) {
                            bundle.putDouble("price", Double.parseDouble(technicianOrderBean.getAmount()));
                        } else {
                            bundle.putDouble("price", Double.parseDouble(technicianOrderBean.getUserAmount()));
                        }
                        bundle.putString("goodsName", "示例汽服技师预约");
                        bundle.putInt("type", 1);
                        ActivityUtil.StartActivity((Activity) TAG, PayActivity.class, bundle);
                        // Finishing after starting PayActivity removes this screen, so Back from
                        // payment does not return here.
                        ActivityUtil.finishActivity((Activity) TAG);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, "订单错误");
                }
                break;
        }
    }

    @Override
    public void onNetError(int what) {
        // Network and other errors only dismiss the dialog and leave the bean and screen as they
        // were, so confirm can be pressed again.
        customProgressDialog.dismiss();
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int what) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int what) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e, int what) {

    }
}
