/*
 * Shows one order's details, fetched by id, and offers the actions that fit its state: cancel,
 * confirm receipt, delete, pay, review, exchange, logistics and buy again. onCreate reads the
 * orderId and orderType extras, shows the progress dialog and sends the detail query. Every API
 * call passes a request code that comes back in the XutilsHttpUtilListener callbacks, and
 * onSuccess dispatches on it. A detail response is parsed into orderDetailBean, then setDetailData
 * and checkStatusName fill the views and choose which action bar is visible. Action buttons open a
 * confirm dialog whose type code ok() turns into an API call, and successful results reload the
 * order or close the screen.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.GoodsDetailBean;
import com.pelredor.app.android.carservice.bean.OrderDetailBean;
import com.pelredor.app.android.carservice.bean.TechnicianDetailBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.OrderCommendUpdateListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.ServiceGoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleMoreDialog;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.StringUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as its own dialog listener, HTTP listener and review-update listener, so every async result
 * and dialog click comes back to this instance.
 */
public class OrderDetailActivity extends BaseTiltleBarActivity implements OkCancleMoreDialog.okCancleMoreListener, XutilsHttpUtilListener, OrderCommendUpdateListener {
    @ViewInject(R.id.id_order_status)
    private TextView id_order_status;
    @ViewInject(R.id.id_surplustime)
    private TextView id_surplustime;
    @ViewInject(R.id.id_ordernum)
    private TextView id_ordernum;
    @ViewInject(R.id.id_address)
    private TextView id_address;
    @ViewInject(R.id.id_name)
    private TextView id_name;
    @ViewInject(R.id.id_wl)
    private TextView id_wl;
    @ViewInject(R.id.id_name_ll)
    private LinearLayout id_name_ll;
    @ViewInject(R.id.id_tech_head)
    private CircularImage id_tech_head;
    @ViewInject(R.id.id_tech_name)
    private TextView id_tech_name;
    @ViewInject(R.id.id_tech_week)
    private TextView id_tech_week;
    @ViewInject(R.id.id_tech_ll)
    private LinearLayout id_tech_ll;
    @ViewInject(R.id.id_goods_iv)
    private ImageView id_goods_iv;
    @ViewInject(R.id.id_goodsname)
    private TextView id_goodsname;
    @ViewInject(R.id.id_goodsparams)
    private TextView id_goodsparams;
    @ViewInject(R.id.id_price)
    private TextView id_price;
    @ViewInject(R.id.id_waitsend_cancle_ll)
    private LinearLayout id_waitsend_cancle_ll;
    @ViewInject(R.id.id_waitpay_ll)
    private LinearLayout id_waitpay_ll;
    @ViewInject(R.id.id_waitreceipt_ll)
    private LinearLayout id_waitreceipt_ll;
    @ViewInject(R.id.id_waitreceipt_ok)
    private TextView id_waitreceipt_ok;
    @ViewInject(R.id.id_waitcommend_ll)
    private LinearLayout id_waitcommend_ll;
    @ViewInject(R.id.id_havadone_ll)
    private LinearLayout id_havadone_ll;
    @ViewInject(R.id.id_waitcommend_exchange)
    private TextView id_waitcommend_exchange;
    @ViewInject(R.id.id_havadone_exchange)
    private TextView id_havadone_exchange;

    /**
     * Assigned only when a detail query succeeds; the click handlers read it without a null check,
     * so they rely on the first load having finished.
     */
    private OrderDetailBean orderDetailBean;

    /**
     * Comes from the launching intent and is sent unchanged to the detail, cancel, delete and
     * confirm calls.
     */
    private String orderId;
    /**
     * The code treats "0" as a goods order and "1" as a technician/service order; every branch on
     * order kind compares against these two strings.
     */
    private String orderType;
    /**
     * The first entry of the order's goods list, set in setDetailData; review, rebuy and pay read
     * its id, image and name.
     */
    private GoodsDetailBean goodsDetailBean;

    /**
     * Created only when the server reports a positive remaining time; onDestroy cancels it.
     */
    private TimeCount timeCount;
    /**
     * Request codes passed to each API call and handed back as the code argument of the callbacks,
     * which is how onSuccess tells responses apart.
     */
    private final int QUERYORDERDETAIL = 1, CANCELORDER = 2, DELORDER = 3, CONFIRMRECIVE = 4;
    private int type = 1;

    /**
     * Static hook that holds the most recently created instance, so another screen can ask it to
     * reload after a review is posted.
     */
    public static OrderCommendUpdateListener orderCommendUpdateListener;

    /**
     * The activity itself, used as the Context for API calls and dialogs and cast back to Activity
     * when starting screens.
     */
    private Context TAG;
    /**
     * Shared by all requests: shown before a call and dismissed in onSuccess, onError or
     * onNetError.
     */
    private Dialog customProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBaseTitleBarContentView(R.layout.activity_order_detail);
        setBaseTitleBarCenterText("订单详情");
        TAG = this;

        // Publishes this instance through the static hook before any data loads, so a review
        // update can refresh the screen.
        orderCommendUpdateListener = this;

        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

        // getExtras() must not be null here, so the launcher has to supply a bundle that carries
        // both keys.
        orderId = getIntent().getExtras().getString("orderId");
        orderType = getIntent().getExtras().getString("orderType");
        // The dialog is shown here and not in queryOrderDetail, so reloads after cancel, confirm
        // or timer expiry run without a spinner.
        customProgressDialog.show();
        queryOrderDetail();
    }

    /**
     * Results arrive in onSuccess under QUERYORDERDETAIL, which replaces orderDetailBean and
     * redraws the whole screen.
     */
    private void queryOrderDetail() {
        API.queryOrderDetail(TAG, orderId, this, QUERYORDERDETAIL, false);
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        customProgressDialog.show();
        // Cancel is the only action call that also sends orderType besides the id.
        API.cancelOrder(TAG, orderId, orderType, this, CANCELORDER, false);
    }

    /**
     * 删除订单
     */
    private void delOrder() {
        customProgressDialog.show();
        API.delOrder(TAG, orderId, this, DELORDER, false);
    }

    /**
     * 确认收货
     */
    private void confirmRecive() {
        customProgressDialog.show();
        API.confirmRecive(TAG, orderId, this, CONFIRMRECIVE, false);
    }

    /**
     * 界面显示订单详情信息
     */
    private void setDetailData() {
        // Nothing is drawn until a detail response has been parsed, so a null bean leaves the
        // layout's defaults in place.
        if (orderDetailBean != null) {
            if (TextUtils.isEmpty(orderDetailBean.getOrderStatus())) {
                id_order_status.setText("数据错误");
            } else {
                // The status string must be numeric; Integer.parseInt throws NumberFormatException
                // for anything else, including whitespace.
                checkStatusName(Integer.parseInt(orderDetailBean.getOrderStatus()));
            }

            if (TextUtils.isEmpty(orderDetailBean.getOrderId())) {
                id_ordernum.setText("数据错误");
            } else {
                id_ordernum.setText("订单编号：" + orderDetailBean.getOrderId());
            }

            // "second" is the remaining time in seconds for the order's current stage, and an
            // empty value hides the countdown row.
            if (TextUtils.isEmpty(orderDetailBean.getSecond())) {
                id_surplustime.setVisibility(View.GONE);
            } else {
                id_surplustime.setVisibility(View.VISIBLE);
                // Seconds become milliseconds for CountDownTimer, e.g. "90" gives 90000 ms, which
                // is shown at once and then updated every 1000 ms by TimeCount.onTick.
                long millisLeft = Long.parseLong(orderDetailBean.getSecond()) * 1000;
                if (millisLeft > 0) {
                    id_surplustime.setText(StringUtil.formatTime(millisLeft));
                    timeCount = new TimeCount(millisLeft, 1000);
                    timeCount.start();
                } else {
                    id_surplustime.setVisibility(View.GONE);
                }

            }

            // Goods orders show the consignee block; technician orders show the technician card
            // further down instead.
            if (orderType.equals("0")) {   //商品
                if (!TextUtils.isEmpty(orderDetailBean.getConsignee()) && !TextUtils.isEmpty(orderDetailBean.getMobile())) {
                    id_name.setText(orderDetailBean.getConsignee() + " " + orderDetailBean.getMobile());
                } else {
                    id_name.setText("数据错误");
                }

                // The error text appears only when all four address parts are empty; otherwise
                // they are joined with single spaces, so an empty part leaves a double space.
                if (TextUtils.isEmpty(orderDetailBean.getPname()) && TextUtils.isEmpty(orderDetailBean.getCname()) && TextUtils.isEmpty(orderDetailBean.getAname())
                        && TextUtils.isEmpty(orderDetailBean.getAddress())) {
                    id_address.setText("数据错误");
                } else {
                    id_address.setText(orderDetailBean.getPname() + " " + orderDetailBean.getCname() + " " + orderDetailBean.getAname() + " " + orderDetailBean.getAddress());
                }

                id_name_ll.setVisibility(View.VISIBLE);
                // Taken together, the logistics link is visible only for status 1 (shipped) and
                // status 2 (completed), and hidden for 0, 3, 4 and 5.
                if (orderDetailBean.getOrderStatus().equals("0") || orderDetailBean.getOrderStatus().equals("5")) {
                    id_wl.setVisibility(View.GONE);
                } else {
                    if (orderDetailBean.getOrderStatus().equals("3") || orderDetailBean.getOrderStatus().equals("4")) {
                        id_wl.setVisibility(View.GONE);
                    } else {
                        id_wl.setVisibility(View.VISIBLE);
                    }
                }
            } else if (orderType.equals("1")) {  //技师
                // techInfo is itself a JSON object string inside the detail, so it is parsed
                // separately with fastjson.
                if (!TextUtils.isEmpty(orderDetailBean.getTechInfo())) {
                    TechnicianDetailBean technicianDetailBean = JSON.parseObject(orderDetailBean.getTechInfo(), TechnicianDetailBean.class);
                    if (technicianDetailBean != null) {
                        // The card becomes visible only when techInfo parses to a bean; the head
                        // image is loaded only if a URL is present and keeps the layout default
                        // otherwise.
                        id_tech_ll.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(technicianDetailBean.getHead())) {
                            GlideUtil.loadNetImage(TAG, id_tech_head, technicianDetailBean.getHead(), 200, 200);
                        }

                        if (TextUtils.isEmpty(technicianDetailBean.getNickName())) {
                            id_tech_name.setText("数据错误");
                        } else {
                            id_tech_name.setText(technicianDetailBean.getNickName());
                        }

                        // Both store name and schedule are needed; the line reads like
                        // "store（schedule）" with full-width brackets.
                        if (TextUtils.isEmpty(technicianDetailBean.getStoreName()) || TextUtils.isEmpty(technicianDetailBean.getWeek())) {
                            id_tech_week.setText("数据错误");
                        } else {
                            id_tech_week.setText(technicianDetailBean.getStoreName() + "（" + technicianDetailBean.getWeek() + "）");
                        }
                    }
                }
            }

            // goodsList is a JSON array string; only its first element is displayed and kept for
            // the action handlers.
            if (!TextUtils.isEmpty(orderDetailBean.getGoodsList())) {
                List<GoodsDetailBean> goodsDetailList = JSON.parseArray(orderDetailBean.getGoodsList(), GoodsDetailBean.class);
                if (goodsDetailList.size() > 0) {
                    goodsDetailBean = goodsDetailList.get(0);
                    if (!TextUtils.isEmpty(goodsDetailBean.getIndexImg())) {
                        GlideUtil.loadNetImage(TAG, id_goods_iv, goodsDetailBean.getIndexImg(), 200, 200);
                    }
                    if (TextUtils.isEmpty(goodsDetailBean.getGoodsName())) {
                        id_goodsname.setText("数据错误");
                    } else {
                        id_goodsname.setText(goodsDetailBean.getGoodsName());
                    }

                    if (orderType.equals("0")) {
                        // Quantity and attributes appear only for goods orders, e.g. goodsNumber 2
                        // with attribute "red" gives "x2 red"; service orders hide the row.
                        if (TextUtils.isEmpty(goodsDetailBean.getGoodsAttr())) {
                            id_goodsparams.setText("数据错误");
                        } else {
                            id_goodsparams.setText("x" + goodsDetailBean.getGoodsNumber() + " " + goodsDetailBean.getGoodsAttr());
                        }
                    } else {
                        id_goodsparams.setVisibility(View.GONE);
                    }

                    // The price is filled only inside the non-empty goods branch, so an order with
                    // no goods shows no amount.
                    if (TextUtils.isEmpty(orderDetailBean.getOrderAmount())) {
                        id_price.setText("数据错误");
                    } else {
                        id_price.setText("￥" + orderDetailBean.getOrderAmount());
                    }
                }
            }
        }
    }


    /**
     * 根据状态码判断订单状态
     */
    private void checkStatusName(int status) {
        // Each known status sets the label and decides which of the five action bars shows, so at
        // most one bar is visible afterwards.
        if (status == 0) {  //待发货/待服务
            if (orderType.equals("0")) {
                id_order_status.setText("待发货");
                id_waitsend_cancle_ll.setVisibility(View.VISIBLE);
                id_waitpay_ll.setVisibility(View.GONE);
                id_waitreceipt_ll.setVisibility(View.GONE);
                id_waitcommend_ll.setVisibility(View.GONE);
                id_havadone_ll.setVisibility(View.GONE);
            } else {
                // For service orders, status 0 and status 1 both read as awaiting service and
                // reuse the confirm-receipt bar, with its button relabelled as finishing the
                // service.
                id_order_status.setText("待服务");
                id_waitreceipt_ok.setText("完成服务");
                id_waitsend_cancle_ll.setVisibility(View.GONE);
                id_waitpay_ll.setVisibility(View.GONE);
                id_waitreceipt_ll.setVisibility(View.VISIBLE);
                id_waitcommend_ll.setVisibility(View.GONE);
                id_havadone_ll.setVisibility(View.GONE);
            }
        } else if (status == 1) {   //已发货/待服务
            if (orderType.equals("0")) {
                id_order_status.setText("已发货");
                id_waitsend_cancle_ll.setVisibility(View.GONE);
                id_waitpay_ll.setVisibility(View.GONE);
                id_waitreceipt_ll.setVisibility(View.VISIBLE);
                id_waitcommend_ll.setVisibility(View.GONE);
                id_havadone_ll.setVisibility(View.GONE);
            } else {
                id_order_status.setText("待服务");
                id_waitreceipt_ok.setText("完成服务");
                id_waitsend_cancle_ll.setVisibility(View.GONE);
                id_waitpay_ll.setVisibility(View.GONE);
                id_waitreceipt_ll.setVisibility(View.VISIBLE);
                id_waitcommend_ll.setVisibility(View.GONE);
                id_havadone_ll.setVisibility(View.GONE);
            }
        } else if (status == 2) {   //待评价/交易成功
            // Status 2 splits on judgeStatus: 0 (awaiting review) and 1 (follow-up review) show
            // the review bar, and 2 shows the completed bar; if judgeStatus is empty, those two
            // bars keep their previous visibility.
            if (!TextUtils.isEmpty(orderDetailBean.getJudgeStatus())) {
                int judgeStatus = Integer.parseInt(orderDetailBean.getJudgeStatus());
                if (judgeStatus == 0) {  //待评价
                    id_order_status.setText("待评价");
                    id_waitcommend_ll.setVisibility(View.VISIBLE);
                    id_havadone_ll.setVisibility(View.GONE);
                } else if (judgeStatus == 1) {  //追加评价
                    id_order_status.setText("追加评价");
                    id_waitcommend_ll.setVisibility(View.VISIBLE);
                    id_havadone_ll.setVisibility(View.GONE);
                } else if (judgeStatus == 2) {
                    id_order_status.setText("交易成功");
                    id_waitcommend_ll.setVisibility(View.GONE);
                    id_havadone_ll.setVisibility(View.VISIBLE);
                }

                // Exchange is offered only on goods orders; service orders hide the button.
                if (orderType.equals("0")) {
                    id_waitcommend_exchange.setVisibility(View.VISIBLE);
                } else if (orderType.equals("1")) {
                    id_waitcommend_exchange.setVisibility(View.GONE);
                }
                // A customerService flag of "1" means an exchange exists: the server's status name
                // replaces the label and both exchange buttons switch to progress tracking, which
                // matches their click handlers.
                if (orderDetailBean.getCustomerService().equals("1")) {
                    id_order_status.setText(orderDetailBean.getOrderStatusName());
                    id_waitcommend_exchange.setText("查询进度");
                    id_havadone_exchange.setText("查询进度");
                }
            }

            // Runs whatever judgeStatus holds, so the cancel, pay and receipt bars never stay
            // visible on a completed order.
            id_waitsend_cancle_ll.setVisibility(View.GONE);
            id_waitpay_ll.setVisibility(View.GONE);
            id_waitreceipt_ll.setVisibility(View.GONE);
        } else if (status == 3) {  //交易关闭
            id_order_status.setText("交易关闭");
            id_waitsend_cancle_ll.setVisibility(View.GONE);
            id_waitpay_ll.setVisibility(View.GONE);
            id_waitreceipt_ll.setVisibility(View.GONE);
            id_waitcommend_ll.setVisibility(View.GONE);
            id_havadone_ll.setVisibility(View.GONE);
        } else if (status == 4) {  //已取消
            id_order_status.setText("已取消");
            id_waitsend_cancle_ll.setVisibility(View.GONE);
            id_waitpay_ll.setVisibility(View.GONE);
            id_waitreceipt_ll.setVisibility(View.GONE);
            id_waitcommend_ll.setVisibility(View.GONE);
            id_havadone_ll.setVisibility(View.GONE);
        } else if (status == 5) {  //待付款
            id_order_status.setText("待付款");
            id_waitsend_cancle_ll.setVisibility(View.GONE);
            id_waitpay_ll.setVisibility(View.VISIBLE);
            id_waitreceipt_ll.setVisibility(View.GONE);
            id_waitcommend_ll.setVisibility(View.GONE);
            id_havadone_ll.setVisibility(View.GONE);
        } else {
            id_order_status.setText("数据错误");
        }

    }

    /**
     * Dialog type 1 means cancel, 2 confirm receipt and 3 delete; ok() maps each code to its API
     * call.
     */
    @Event(R.id.id_waitpay_cancle)
    private void waitpayCancle(View v) {
        new OkCancleMoreDialog(TAG, "是否取消该订单", "是", "否", this, 1);
    }

    @Event(R.id.id_waitreceipt_cancle)
    private void waitreceiptCancle(View v) {
        new OkCancleMoreDialog(TAG, "是否取消该订单", "是", "否", this, 1);
    }

    /**
     * For service orders this button reads as finishing the service but still sends the same
     * confirm-receipt request.
     */
    @Event(R.id.id_waitreceipt_ok)
    private void waitreceiptOk(View v) {
        new OkCancleMoreDialog(TAG, "是否确认收货", "是", "否", this, 2);
    }

    @Event(R.id.id_havadone_delete)
    private void havadoneDelete(View v) {
        new OkCancleMoreDialog(TAG, "是否删除该订单", "是", "否", this, 3);
    }

    @Event(R.id.id_waitcommend_commend)
    private void waitcommendCommend(View v) {
        // Opens the review screen with the order id, the first item's goods id and image, and a
        // type of 0 for goods or 2 for service orders.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderDetailBean.getOrderId());
        // The key is spelled "relatioId" and must match what the review screen reads.
        bundle.putString("relatioId", goodsDetailBean.getGoodsId());
        if (orderType.equals("0")) {
            bundle.putInt("type", 0);
        } else if (orderType.equals("1")) {
            bundle.putInt("type", 2);
        }
        bundle.putString("indexImg", goodsDetailBean.getIndexImg());
        ActivityUtil.StartActivity((Activity) TAG, OrderCommendActivity.class, bundle);
    }

    @Event(R.id.id_havadone_rebuy)
    private void havadoneRebuy(View v) {
        // Always opens the goods detail screen, while rebuy below also handles service orders.
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsDetailBean.getGoodsId());
        ActivityUtil.StartActivity((Activity) TAG, GoodsDetailActivity.class, bundle);
    }

    @Event(R.id.id_havadone_exchange)
    private void id_havadone_exchange(View v) {
        // With an exchange already open, this button shows its progress by refundId; otherwise it
        // passes the whole order bean to start a new exchange request.
        if (orderDetailBean.getCustomerService().equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putString("refundId", orderDetailBean.getRefundId());
            ActivityUtil.StartActivity((Activity) TAG, ExchangeProcessActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderDetailBean", orderDetailBean);
            ActivityUtil.StartActivity((Activity) TAG, ApplyExchangeActivity.class, bundle);
        }
    }

    /**
     * Same branching as the completed bar's exchange button, for the one on the awaiting-review
     * bar.
     */
    @Event(R.id.id_waitcommend_exchange)
    private void id_waitcommend_exchange(View v) {
        if (orderDetailBean.getCustomerService().equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putString("refundId", orderDetailBean.getRefundId());
            ActivityUtil.StartActivity((Activity) TAG, ExchangeProcessActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderDetailBean", orderDetailBean);
            ActivityUtil.StartActivity((Activity) TAG, ApplyExchangeActivity.class, bundle);
        }
    }

    @Event(R.id.id_topay)
    private void topay(View v) {
        // The pay mode is stored in a static field on the application object before PayActivity
        // opens: 3 for goods orders, 9 for service orders.
        if (orderType.equals("0")) {
            MyApplication.payType = 3;
        } else if (orderType.equals("1")) {
            MyApplication.payType = 9;
        }
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        // orderAmount must parse as a double; a non-numeric amount throws NumberFormatException
        // before the pay screen opens.
        bundle.putDouble("price", Double.parseDouble(orderDetailBean.getOrderAmount()));
        bundle.putString("goodsName", goodsDetailBean.getGoodsName());
        bundle.putInt("type", 0);
        ActivityUtil.StartActivity((Activity) TAG, PayActivity.class, bundle);
    }

    @Event(R.id.id_wl)
    private void wl(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("wlName", orderDetailBean.getWlName());
        bundle.putString("waybill", orderDetailBean.getWaybill());
        bundle.putString("orderId", orderDetailBean.getOrderId());
        ActivityUtil.StartActivity((Activity) TAG, WlActivity.class, bundle);
    }

    @Event(R.id.id_rebuy)
    private void rebuy(View v) {
        // Buying again opens the goods detail screen for goods orders and the service detail
        // screen for service orders, both keyed by the first item's goods id.
        if (orderType.equals("0")) {
            Bundle bundle = new Bundle();
            bundle.putString("goodsId", goodsDetailBean.getGoodsId());
            ActivityUtil.StartActivity((Activity) TAG, GoodsDetailActivity.class, bundle);
        } else if (orderType.equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putString("goodsId", goodsDetailBean.getGoodsId());
            ActivityUtil.StartActivity((Activity) TAG, ServiceGoodsDetailActivity.class, bundle);
        }
    }

    @Event(R.id.id_waitsend_cancle)
    private void waitSendCancle(View v) {
        new OkCancleMoreDialog(TAG, "是否取消该订单", "是", "否", this, 1);
    }

    /**
     * Non-static inner class, so each tick can update the countdown view and expiry can reload the
     * order.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            queryOrderDetail();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            id_surplustime.setText(StringUtil.formatTime(millisUntilFinished));
        }
    }


    @Override
    public void ok(Dialog dialog, int type) {
        dialog.dismiss();
        switch (type) {
            case 1:
                cancelOrder();
                break;
            case 2:
                confirmRecive();
                break;
            case 3:
                delOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void cancle(Dialog dialog, int type) {
        dialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int code) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int code) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int code) {

    }

    @Override
    public void onSuccess(JSONBean json, int code) {
        switch (code) {
            case QUERYORDERDETAIL:
                customProgressDialog.dismiss();
                // json.getData() holds the order as a JSON string, and every refresh replaces the
                // previous bean.
                orderDetailBean = JSON.parseObject(json.getData(), OrderDetailBean.class);
                setDetailData();
                break;
            case CANCELORDER:
                customProgressDialog.dismiss();
                if (json.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, json.getMsg());
                    // After a cancel the order is reloaded to show its new status, and the order
                    // list screen is told to refresh if it has registered.
                    queryOrderDetail();
                    if (OrderAllActivity.orderUpdateListener != null) {
                        OrderAllActivity.orderUpdateListener.orderUpdate();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, json.getMsg());
                }
                break;
            case CONFIRMRECIVE:
                customProgressDialog.dismiss();
                if (json.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, json.getMsg());
                    // Confirming receipt refreshes this screen and the order list screen the same
                    // way as a cancel.
                    queryOrderDetail();
                    if (OrderAllActivity.orderUpdateListener != null) {
                        OrderAllActivity.orderUpdateListener.orderUpdate();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, json.getMsg());
                }
                break;
            case DELORDER:
                customProgressDialog.dismiss();
                if (json.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, json.getMsg());
                    // A deleted order has nothing left to show, so the list is told to refresh and
                    // the screen closes.
                    if (OrderAllActivity.orderUpdateListener != null) {
                        OrderAllActivity.orderUpdateListener.orderUpdate();
                    }
                    finish();
                } else {
                    ToastUtil.customToastShortError(TAG, json.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetError(int code) {
        customProgressDialog.dismiss();
    }

    @Override
    public void orderCommendUpdate() {
        queryOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (customProgressDialog != null) {
            customProgressDialog.cancel();
        }
    }
}
