/*
 * Lets the user pay for an order with Alipay or WeChat Pay, starting the payment as soon as a
 * radio button is checked. The order comes in through the intent extras orderId, price, goodsName
 * and type, and type chooses between the goods and booking endpoint of each provider. Both
 * providers report back through listener methods, and both success paths meet in doPaySuccess.
 * That method reads the shared MyApplication.payType, set by the screen that opened payment, to
 * decide which other screens to refresh and whether to ask about a technician before closing. The
 * current instance and its WeChat listener are published in static fields so that code outside the
 * activity can reach them.
 */
package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.alipy.AlipayClass;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.inter.AlipayListener;
import com.pelredor.app.android.carservice.inter.WxpayListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyBookingActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyBookingDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.OrderAllActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.OrderDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianAreaActivity;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.wxpay.WxPayClass;

import org.xutils.view.annotation.ViewInject;

/**
 * 类注释:支付方式选择
 */
public class PayActivity extends BaseTiltleBarActivity implements RadioGroup.OnCheckedChangeListener, AlipayListener, WxpayListener, OkCancleDialog.okCancleListener {
    @ViewInject(R.id.id_rp)
    private RadioGroup id_rp;

    //订单号
    private String orderId;

    //商品名字
    private String goodsName;

    //价格
    private Double price;

    //支付类型，0：代表商品支付，1：代表预约支付
    private int type = 0;

    /**
     * Holds this activity as the Context for toasts and dialogs, and it is cast back to Activity
     * in ok.
     */
    private Context TAG;

    //当前支付界面实例
    public static PayActivity payActivity;

    //微信支付成功监听
    public static WxpayListener wxpayListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_pay);
        setBaseTitleBarCenterText("选择支付方式");
        TAG = this;
        // Reassigned on every creation, so both static fields point at the most recently created
        // payment screen.
        payActivity = this;
        wxpayListener=this;
        //接值
        orderId = getIntent().getExtras().getString("orderId");
        // Bundle defaults apply here: a missing price reads as 0.0, and a missing type reads as 0,
        // which selects the goods endpoints below.
        price = getIntent().getExtras().getDouble("price");
        goodsName = getIntent().getExtras().getString("goodsName");
        type = getIntent().getExtras().getInt("type");
        //初始化事件
        id_rp.setOnCheckedChangeListener(this);
    }

    /**
     * 选择监听
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Payment starts on the check change itself, with no confirm step, and checking the
        // already-selected button fires no new change.
        switch (checkedId) {
            case R.id.id_alipay:
                // A type of 0 uses the goods endpoint and 1 the booking endpoint; any other value
                // starts no payment.
                if (type == 0) {//商品支付
                    //调用支付宝开始支付
                    new AlipayClass(this, goodsName, orderId, price,
                            "http://carservice.example:8088/carServices/app/mall/goodsAliPay", this).pay();
                } else if (type == 1) {//预约支付
                    //调用支付宝开始支付
                    new AlipayClass(this, goodsName, orderId, price,
                            "http://carservice.example:8088/carServices/app/mall/reserveAliPay", this).pay();
                }
                break;
            case R.id.id_wxpay:
                //微信支付
                if (type == 0) {//商品支付
                    // Unlike the Alipay call, no listener is passed here. wxpaySuccess and
                    // wxpayError are reachable through the static wxpayListener assigned in
                    // onCreate.
                    new WxPayClass(this, orderId, goodsName, price,
                            "http://carservice.example:8088/carServices/app/mall/goodsWeixinPay").WxPayClass();
                } else if (type == 1) {//预约支付
                    new WxPayClass(this, orderId, goodsName, price,
                            "http://carservice.example:8088/carServices/app/mall/reserveWeixinPay").WxPayClass();
                }
                break;
        }
    }

    /**
     * 支付宝支付成功
     */
    @Override
    public void alipaySuccess() {
        doPaySuccess();
    }

    /**
     * 支付宝支付失败
     */
    @Override
    public void alipayError() {
        ToastUtil.customToastShortError(TAG, "支付失败");
        //关闭此界面，设置初始化
        finishPay();
    }

    /**
     * 点击实体返回键，确认是否取消支付
     */
    @Override
    public void onBackPressed() {
        // Back press does not finish the screen directly; it closes only when ok is chosen in this
        // dialog.
        new OkCancleDialog(TAG, "确定取消支付？", "是", "否", this);
    }

    /**
     * 是
     *
     * @param dialog
     */
    @Override
    public void ok(Dialog dialog) {
        dialog.dismiss();
        // Closes through ActivityUtil without going through finishPay, so MyApplication.payType is
        // not reset on this path.
        ActivityUtil.finishActivity((Activity) TAG);
    }

    /**
     * 否
     *
     * @param dialog
     */
    @Override
    public void cancle(Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * 关闭此界面，设置初始化
     */
    private void finishPay() {
        // Putting the shared flag back to 0 means a later success that no caller has flagged only
        // shows the toast, because case 0 in doPaySuccess does nothing else.
        MyApplication.payType = 0;//状态恢复默认
        finish();//关闭当前界面
    }

    /**
     * 是否需要技师
     */
    private void toTechnicianUi() {
        // Both answers end in finishPay, so the pay screen closes after this dialog either way;
        // only "yes" opens TechnicianAreaActivity first.
        new OkCancleDialog(TAG, "是否需要技师？", "是", "否", new OkCancleDialog.okCancleListener() {
            @Override
            public void ok(Dialog dialog) {
                dialog.dismiss();
                startActivity(new Intent(TAG, TechnicianAreaActivity.class));
                //关闭此界面，设置初始化
                finishPay();
            }

            @Override
            public void cancle(Dialog dialog) {
                dialog.dismiss();
                //关闭此界面，设置初始化
                finishPay();
            }
        });
    }

    /**
     * 微信支付成功
     */
    @Override
    public void wxpaySuccess() {
        doPaySuccess();
    }

    /**
     * 微信支付失败
     */
    @Override
    public void wxpayError() {
        ToastUtil.customToastShortError(TAG, "支付失败");
        //关闭此界面，设置初始化
        finishPay();
    }

    /**
     * 进行下一步-支付成功
     */
    private void doPaySuccess() {
        ToastUtil.customToastShortSuccess(TAG, "支付成功");
        //重点判断
        int payType = MyApplication.payType;
        switch (payType) {
            case 0:
                break;
            case 1: //商品列表支付后进入该位置（必须同时满足客户是免费版用户，并且商品有技师）
                toTechnicianUi();
                break;
            case 2: //订单列表支付后进入该位置：
                // Each static listener is checked for null first, so the refresh is skipped when
                // no listener is registered.
                if (OrderAllActivity.orderUpdateListener != null) {
                    OrderAllActivity.orderUpdateListener.orderUpdate();//刷新界面状态
                }
                toTechnicianUi();
                break;
            case 3: //订单详情支付后进入该位置（必须同时满足客户是免费版用户，并且商品有技师）
                // Coming from order details, both the order list and the detail screen are
                // refreshed before the technician prompt.
                if (OrderAllActivity.orderUpdateListener != null) {
                    OrderAllActivity.orderUpdateListener.orderUpdate();//刷新界面状态
                }
                if (OrderDetailActivity.orderCommendUpdateListener != null) {
                    OrderDetailActivity.orderCommendUpdateListener.orderCommendUpdate();//刷新界面状态
                }
                toTechnicianUi();
                break;
            case 4: //商品列表支付后进入该位置(必须同时满足用户登陆是付费版用户，并且无技师)
                finishPay();
                break;
            case 5: //商家预约列表支付后进入该位置
                if (MyBookingActivity.myBookingDoListener != null) {
                    MyBookingActivity.myBookingActivity.refreshBooking();//刷新界面状态
                }
                finishPay();
                break;
            case 6: //预约详情支付后进入该位置
                if (MyBookingActivity.myBookingDoListener != null) {
                    MyBookingActivity.myBookingActivity.refreshBooking();//刷新界面状态
                }
                if (MyBookingDetailActivity.myBookingDetailUpdateListener != null) {
                    // Refreshes the booking detail screen as well as the booking list before
                    // closing.
                    MyBookingDetailActivity.myBookingDetailUpdateListener.myBookingDetailUpdate();
                }
                finishPay();
                break;
            case 7: //订单列表支付后进入该位置(必须同时满足用户登陆是付费版用户，并且无技师)
                finishPay();
                break;
            case 8: //订单列表支付后进入该位置: 无技师情况
                // Only the order list is refreshed here, and no technician prompt follows.
                if (OrderAllActivity.orderUpdateListener != null) {
                    OrderAllActivity.orderUpdateListener.orderUpdate();//刷新界面状态
                }
                //finish此界面，同时也需要刷新上一个界面
                finishPay();
                break;
            case 9: //订单详情支付后进入该位置（必须同时满足用户登陆是付费版用户，并且无技师）
                if (OrderAllActivity.orderUpdateListener != null) {
                    OrderAllActivity.orderUpdateListener.orderUpdate();//刷新界面状态
                }
                if (OrderDetailActivity.orderCommendUpdateListener != null) {
                    OrderDetailActivity.orderCommendUpdateListener.orderCommendUpdate();//刷新界面状态
                }
                finishPay();
                break;
        }
    }

}
