/*
 * Builds an after-sale request for one order. onCreate reads an OrderDetailBean from the intent
 * extras, and setData fills in the order header and the first goods item. The user picks return or
 * exchange, steps the quantity, types a description and submits. goodsDetailBean and goodsNumber
 * are set in setData and later read by add and submit, so setData must run first. On a successful
 * submit, the order detail listener is notified and the screen closes.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.GoodsDetailBean;
import com.pelredor.app.android.carservice.bean.OrderDetailBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请退换货界面
 */
public class ApplyExchangeActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, RadioGroup.OnCheckedChangeListener {
    /**Context*/
    private Context TAG;
    private Dialog customProgressDialog;
    /**
     * This bean arrives as a Serializable extra under the key "orderDetailBean".
     */
    private OrderDetailBean orderDetailBean;

    @ViewInject(R.id.id_orderstatus)
    private TextView id_orderstatus;
    @ViewInject(R.id.id_ordernum)
    private TextView id_ordernum;
    @ViewInject(R.id.id_addtime)
    private TextView id_addtime;
    @ViewInject(R.id.id_goods_iv)
    private ImageView id_goods_iv;
    @ViewInject(R.id.id_goodsname)
    private TextView id_goodsname;
    @ViewInject(R.id.id_goodsnum)
    private TextView id_goodsnum;
    /**申请退货*/
    @ViewInject(R.id.id_rb_return)
    private RadioButton id_rb_return;
    /**申请换货*/
    @ViewInject(R.id.id_rb_exchange)
    private RadioButton id_rb_exchange;
    @ViewInject(R.id.id_rg)
    private RadioGroup id_rg;
    /**退货数量*/
    @ViewInject(R.id.id_num)
    private EditText id_num;
    /**问题描述*/
    @ViewInject(R.id.id_des_et)
    private EditText id_des_et;
    @ViewInject(R.id.id_des_number)
    private TextView id_des_number;

    /**
     * The type is sent to the server as the string "0" or "1".
     */
    private int type = 0;//申请退货:0,申请换货:1
    private final int APPLYREFUND = 1;
    /**
     * Only the first item in the order's goods list is shown, and only that item is included in
     * the request.
     */
    private GoodsDetailBean goodsDetailBean;
    /**
     * This is the upper limit of the quantity stepper and the divisor for the unit price. It stays
     * 1 when the item's quantity is empty.
     */
    private int goodsNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_apply_exchange);
        setBaseTitleBarCenterText("申请售后服务");

        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        orderDetailBean = (OrderDetailBean)getIntent().getExtras().getSerializable("orderDetailBean");

        /**设置数据*/
        setData();

        /**设置事件*/
        setEvent();
    }

    /**
     * 根据传递不的数据设置数据
     */
    private void setData(){
        // When the bean is null, every view keeps its layout default.
        if(orderDetailBean!=null){
            /**订单状态*/
            if(TextUtils.isEmpty(orderDetailBean.getOrderStatus())){
                id_orderstatus.setText("数据错误");
            }else {
                // The status string is parsed to an int and then turned into display text by
                // checkStatusName.
                checkStatusName(Integer.parseInt(orderDetailBean.getOrderStatus()));
            }

            /**订单编号*/
            if(TextUtils.isEmpty(orderDetailBean.getOrderId())){
                id_ordernum.setText("数据错误");
            }else {
                id_ordernum.setText("订单编号：" + orderDetailBean.getOrderId());
            }

            /**下单时间*/
            if(TextUtils.isEmpty(orderDetailBean.getAddTime())){
                id_addtime.setText("数据错误");
            }else {
                id_addtime.setText("下单时间：" + orderDetailBean.getAddTime());
            }

            if(!TextUtils.isEmpty(orderDetailBean.getGoodsList())){
                // The goods list is stored in the bean as a JSON array string. Only element 0 is
                // used.
                List<GoodsDetailBean> goodsDetailList = JSON.parseArray(orderDetailBean.getGoodsList(), GoodsDetailBean.class);
                if(goodsDetailList.size()>0){
                    goodsDetailBean = goodsDetailList.get(0);
                    /**图片*/
                    if (!TextUtils.isEmpty(goodsDetailBean.getIndexImg())) {
                        // The image is loaded only when a URL is present, at a requested size of
                        // 200 by 200.
                        GlideUtil.loadNetImage(TAG, id_goods_iv, goodsDetailBean.getIndexImg(), 200, 200);
                    }
                    /**商品名称*/
                    if (TextUtils.isEmpty(goodsDetailBean.getGoodsName())) {
                        id_goodsname.setText("数据错误");
                    } else {
                        id_goodsname.setText(goodsDetailBean.getGoodsName());
                    }
                    /**商品数量*/
                    if(TextUtils.isEmpty(goodsDetailBean.getGoodsNumber())){
                        id_goodsnum.setText("数据错误");
                        goodsNumber = 1;
                    }else {
                        id_goodsnum.setText("数量：x" + goodsDetailBean.getGoodsNumber());
                        // The item's quantity sets the stepper's upper limit. For example, "3"
                        // allows the stepper to go from 1 up to 3.
                        goodsNumber = Integer.parseInt(goodsDetailBean.getGoodsNumber());
                    }
                }
            }
        }
    }

    /**
     * 设置事件
     */
    private void setEvent(){
        id_rg.setOnCheckedChangeListener(this);
        id_des_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 100. For example, 37 characters show
                // as "37/100". This code does not enforce the limit.
                int number = id_des_et.getText().toString().length();
                id_des_number.setText(number+"/100");
            }
        });
    }

    /**
     * 设置订单状态名称
     *
     * @param orderStatus 订单状态
     */
    private void checkStatusName(int orderStatus) {
        // The mapping is: 0 awaiting shipment, 1 shipped, 2 completed (with a sub-state from
        // judgeStatus), 3 closed, 4 cancelled, 5 awaiting payment, and anything else shows a data
        // error. For 2 with an empty or unknown judgeStatus, the status text is left unchanged.
        if (orderStatus == 0) {
            id_orderstatus.setText("待发货");
        } else if (orderStatus == 1) {
            id_orderstatus.setText("已发货");
        } else if (orderStatus == 2) {
            if(!TextUtils.isEmpty(orderDetailBean.getJudgeStatus())){
                int judgeStatus = Integer.parseInt(orderDetailBean.getJudgeStatus());
                if(judgeStatus == 0){
                    id_orderstatus.setText("待评价");
                }else if(judgeStatus == 1){
                    id_orderstatus.setText("追加评价");
                }else if(judgeStatus == 2){
                    id_orderstatus.setText("交易成功");
                }
            }
        } else if (orderStatus == 3) {
            id_orderstatus.setText("交易关闭");
        } else if (orderStatus == 4) {
            id_orderstatus.setText("已取消");
        } else if(orderStatus == 5) {
            id_orderstatus.setText("待付款");
        }else {
            id_orderstatus.setText("数据错误");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The two buttons swap brown and gray styles, and type records the choice: 0 for return, 1
        // for exchange.
        switch (checkedId) {
            case R.id.id_rb_return://申请退货
                id_rb_return.setBackgroundResource(R.drawable.shape_square_brown_bg);
                id_rb_return.setTextColor(getResources().getColor(R.color.white));
                id_rb_exchange.setBackgroundResource(R.drawable.shape_square_gray_white_bg);
                id_rb_exchange.setTextColor(getResources().getColor(R.color.text_color));
                type = 0;
                break;
            case R.id.id_rb_exchange://申请换货
                id_rb_return.setBackgroundResource(R.drawable.shape_square_gray_white_bg);
                id_rb_return.setTextColor(getResources().getColor(R.color.text_color));
                id_rb_exchange.setBackgroundResource(R.drawable.shape_square_brown_bg);
                id_rb_exchange.setTextColor(getResources().getColor(R.color.white));
                type = 1;
                break;
        }
    }

    @Event(R.id.id_sub_ll)//减少
    private void sub(View view){
        int number = Integer.parseInt(id_num.getText().toString().trim());
        // The quantity never drops below 1. Tapping minus at 1 changes nothing.
        if(number>1){
            number--;
            id_num.setText(String.valueOf(number));
        }
    }

    @Event(R.id.id_add_ll)//添加
    private void add(View view){
        int number = Integer.parseInt(id_num.getText().toString().trim());
        // The quantity never exceeds goodsNumber. With goodsNumber 3, tapping plus at 3 changes
        // nothing.
        if(number<goodsNumber){
            number++;
            id_num.setText(String.valueOf(number));
        }
    }

    @Event(R.id.id_tv_submit_application)//提交申请
    private void submit(View view){
        String orderId = orderDetailBean.getOrderId();
        String userId = MyApplication.getLoginUserId();
        String goodsId = goodsDetailBean.getGoodsId();
        String refundReason = id_des_et.getText().toString().trim();
        // The goods price is treated as the total for the line. For example, price 90 with
        // goodsNumber 3 gives a unit price of 30.0. Returning 2 then gives a refundAmount of
        // "60.0", because String.valueOf prints a double with a decimal point.
        double price = Double.parseDouble(goodsDetailBean.getGoodsPrice());//总价
        double unitPrice = price / goodsNumber;//单价
        int number = Integer.parseInt(id_num.getText().toString().trim());//退货数量
        String refundAmount = String.valueOf(number * unitPrice);//退货金额

        customProgressDialog.show();
        // Quantity and type are sent as strings, along with the computed amount.
        API.applyRefund(TAG,orderId,userId,goodsId,String.valueOf(number),String.valueOf(type),refundReason,refundAmount,this,APPLYREFUND,false);
    }

    @Override
    public void onSuccess(JSONBean json, int requestCode) {
        switch (requestCode){
            case APPLYREFUND:
                // The dialog is closed only inside this case. The reply code is the only one this
                // screen sends.
                customProgressDialog.dismiss();
                if(json.getResult()==1){
                    ToastUtil.customToastShortSuccess(TAG,json.getMsg());
                    // The static listener is null-checked before it is called. It is notified
                    // before finish so the order detail screen hears of the request.
                    if(OrderDetailActivity.orderCommendUpdateListener!=null){
                        OrderDetailActivity.orderCommendUpdateListener.orderCommendUpdate();
                    }
                    finish();
                }else {
                    ToastUtil.customToastShortError(TAG,json.getMsg());
                }
                break;
        }
    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        // On an error only the dialog is closed. The screen stays open so the user can submit
        // again.
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int requestCode) {

    }

    @Override
    public void onNetError(int requestCode) {
        customProgressDialog.dismiss();
    }
}
