/*
 * Shows one points-redemption order, loaded by the orderId extra, and lets the user confirm
 * receipt or delete it. onCreate calls scoreOrderDetail, and its response fills
 * myPointRedemptionDetailBean. setPointData then parses goodsDetailBean, writes the views and
 * picks the action panel from the order status. The confirm and delete buttons open an
 * OkCancleMoreDialog, whose ok callback routes by dialog type to confirmReceipt or delOrder. A
 * confirmed receipt reloads the details; a delete notifies the list screen through the listener
 * taken from MyPointRedemptionActivity, then closes this screen.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.GoodsDetailBean;
import com.pelredor.app.android.carservice.bean.MyPointRedemptionDetailBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.DeleteUpdateListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.PointsRedemptionDetailActivity;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleMoreDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyPointRedemptionDetailActivity extends BaseTiltleBarActivity implements OkCancleMoreDialog.okCancleMoreListener,XutilsHttpUtilListener{
    private Context TAG;
    private Dialog customProgressDialog;
    /**
     * Request flags; onSuccess switches on them to tell the three responses apart.
     */
    private final int SCOREORDERDETAIL = 1;
    private final int CONFIRMRECEIPT = 2;
    private final int DELORDER = 3;
    private String orderId;
    @ViewInject(R.id.id_waitreceipt_ll)
    private LinearLayout id_waitreceipt_ll;          //待收货
    @ViewInject(R.id.id_havadone_ll)
    private LinearLayout id_havadone_ll;             //已完成
    @ViewInject(R.id.id_order_status)
    private TextView id_order_status;                //订单状态
    @ViewInject(R.id.id_ordernum)
    private TextView id_ordernum;                    //订单编号
    @ViewInject(R.id.id_name)
    private TextView id_name;                        //姓名 + 手机号
    @ViewInject(R.id.id_address)
    private TextView id_address;                     //收货地址
    @ViewInject(R.id.id_goods_iv)
    private ImageView id_goods_iv;                   //商品图片
    @ViewInject(R.id.id_goodsname)
    private TextView id_goodsname;                   //商品名称
    @ViewInject(R.id.id_goodsparams)
    private TextView id_goodsparams;                 //商品参数值
    @ViewInject(R.id.id_goodsscore)
    private TextView id_goodsscore;                  //商品积分

    private MyPointRedemptionDetailBean myPointRedemptionDetailBean;
    private GoodsDetailBean goodsDetailBean;
    /**
     * Copied in onCreate from the static field of MyPointRedemptionActivity, so it holds whatever
     * that screen last set there, or null if that screen never set it.
     */
    private DeleteUpdateListener deleteUpdateListener;
    /**
     * Parsed from the server string in setPointData; only 0, 1 and 2 change which panel is
     * visible.
     */
    private int orderStatus = 0;   //订单状态  0 待发货 1 待收货 2 已完成 3 关闭订单 4 取消订单 5 待发货
    /**
     * Holds the parsed detail array; only its first element is shown.
     */
    private List<MyPointRedemptionDetailBean> myPointDetailList = new ArrayList<MyPointRedemptionDetailBean>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_my_point_redemption_detail);
        setBaseTitleBarCenterText("订单详情");
        TAG = MyPointRedemptionDetailActivity.this;
        deleteUpdateListener = MyPointRedemptionActivity.deleteUpdateListener;
        // Starts hidden; setPointData sets both panels for statuses 0–2 once the details arrive.
        id_waitreceipt_ll.setVisibility(View.GONE);
        // The starting intent must carry extras with an orderId, which all three requests send.
        orderId = getIntent().getExtras().getString("orderId");
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        scoreOrderDetail();
    }
    //订单详情
    private void scoreOrderDetail() {
        customProgressDialog.show();
        API.scoreOrderDetail(TAG, orderId, MyPointRedemptionDetailActivity.this, SCOREORDERDETAIL, false);
    }
    //确认收货
    private void confirmReceipt() {
        customProgressDialog.show();
        API.confirmReceipt(TAG, orderId, MyPointRedemptionDetailActivity.this, CONFIRMRECEIPT, false);
    }
    //删除订单
    private void delOrder() {
        customProgressDialog.show();
        API.delOrder(TAG, orderId, MyPointRedemptionDetailActivity.this, DELORDER, false);
    }
    private void setPointData() {
        // Does nothing when no detail bean has been set.
        if(myPointRedemptionDetailBean != null){
            // Each field falls back to the text 数据错误 when its source is empty, so a missing value
            // shows that marker instead of a blank.
            if(TextUtils.isEmpty(myPointRedemptionDetailBean.getOrderId())){
                id_ordernum.setText("数据错误");
            }else{
                id_ordernum.setText("订单编号："+myPointRedemptionDetailBean.getOrderId());
            }
            // A non-numeric status string makes Integer.parseInt throw NumberFormatException.
            orderStatus = Integer.parseInt(myPointRedemptionDetailBean.getOrderStatus());
            // The server's status name is set first and then replaced by a fixed label for
            // statuses 0 to 5; any other status keeps the server's name.
            id_order_status.setText(myPointRedemptionDetailBean.getOrderStatusName());
            if(orderStatus == 0){
                id_waitreceipt_ll.setVisibility(View.GONE);
                id_havadone_ll.setVisibility(View.GONE);
                id_order_status.setText("待发货");
            }else if(orderStatus == 1){
                id_waitreceipt_ll.setVisibility(View.VISIBLE);
                id_havadone_ll.setVisibility(View.GONE);
                id_order_status.setText("待收货");
            }else if(orderStatus == 2){
                id_waitreceipt_ll.setVisibility(View.GONE);
                id_havadone_ll.setVisibility(View.VISIBLE);
                id_order_status.setText("完成");
            }else if(orderStatus == 3){
                id_order_status.setText("关闭订单");
            }else if(orderStatus == 4){
                id_order_status.setText("取消订单");
            }else if(orderStatus == 5){
                id_order_status.setText("待发货");
            }
            // The marker appears only when both values are empty; otherwise they are joined with a
            // space.
            if(TextUtils.isEmpty(myPointRedemptionDetailBean.getConsignee())
                && TextUtils.isEmpty(myPointRedemptionDetailBean.getMobile())){
                id_name.setText("数据错误");
            }else{
                id_name.setText(myPointRedemptionDetailBean.getConsignee()+" "+myPointRedemptionDetailBean.getMobile());
            }
            // Joins Pname, Cname, Aname and Address with spaces in that order; the marker appears
            // only when all four are empty.
            if(TextUtils.isEmpty(myPointRedemptionDetailBean.getPname())
                 && TextUtils.isEmpty(myPointRedemptionDetailBean.getCname())
                 && TextUtils.isEmpty(myPointRedemptionDetailBean.getAname())
                 && TextUtils.isEmpty(myPointRedemptionDetailBean.getAddress())){
                id_address.setText("数据错误");
            }else{
                id_address.setText(myPointRedemptionDetailBean.getPname()+" "+myPointRedemptionDetailBean.getCname()+" "+myPointRedemptionDetailBean.getAname()+" "+myPointRedemptionDetailBean.getAddress());
            }
            // goodsInfo is a JSON string nested inside the detail and is parsed again here;
            // repointredemption later reads scoreGoodsId from the result.
            goodsDetailBean = JSON.parseObject(myPointRedemptionDetailBean.getGoodsInfo(),GoodsDetailBean.class);
            if(!TextUtils.isEmpty(goodsDetailBean.getIndexImg())){
                // Loads the image at 200 by 200 only when a URL is present; otherwise the
                // ImageView is left unchanged.
                GlideUtil.loadNetImage(TAG, id_goods_iv, goodsDetailBean.getIndexImg(), 200, 200);
            }
            if(TextUtils.isEmpty(goodsDetailBean.getGoodsName())){
                id_goodsname.setText("数据错误");
            }else{
                id_goodsname.setText(goodsDetailBean.getGoodsName());
            }
            String value1 = goodsDetailBean.getValue1();
            String value2 = goodsDetailBean.getValue2();
            String value3 = goodsDetailBean.getValue3();
            if(TextUtils.isEmpty(value1)
               && TextUtils.isEmpty(value2)
               && TextUtils.isEmpty(value3)){
                id_goodsparams.setText("数据错误");
            }else{
                // Joins the non-empty values with single spaces. For example, value1 Red, value2
                // empty and value3 L give "Red L" and the label "x1 Red L". The "" + values
                // branches leave the text unchanged.
                String values = "";
                if(!TextUtils.isEmpty(value1)){
                    values += value1;
                }
                if(TextUtils.isEmpty(value2)){
                    values = "" + values;
                }else{
                    values = values + " " + value2;
                }
                if(TextUtils.isEmpty(value3)){
                    values = "" + values;
                }else{
                    values = values + " " + value3;
                }
                id_goodsparams.setText("x1 " + values);
            }
            if(TextUtils.isEmpty(myPointRedemptionDetailBean.getOrderScore())){
                id_goodsscore.setText("数据错误");
            }else{
                id_goodsscore.setText(myPointRedemptionDetailBean.getOrderScore()+"积分");
            }
        }
    }
    @Event(R.id.id_havadone_delete)
    private void havadone_delete(View v) {
        // The last argument is the dialog type that ok receives: 1 for delete here, 2 for confirm
        // receipt in waitreceipt.
        new OkCancleMoreDialog(TAG,"是否删除该订单","是","否",MyPointRedemptionDetailActivity.this,1);
    }
    @Event(R.id.id_waitreceipt)
    private void waitreceipt(View v) {
        new OkCancleMoreDialog(TAG,"是否确认收货","是","否",MyPointRedemptionDetailActivity.this,2);
    }
    /**
     * 重新兑换
     * @param v
     */
    @Event(R.id.id_repointredemption)
    private void repointredemption(View v) {
        Bundle bundle = new Bundle();
        // Uses the goodsDetailBean set by setPointData to open the goods detail screen for
        // redeeming the same item again.
        bundle.putString("scoreGoodsId",goodsDetailBean.getScoreGoodsId());
        ActivityUtil.StartActivity((Activity)TAG,PointsRedemptionDetailActivity.class,bundle);
    }

    /**
     * 确定按钮操作
     * @param dialog
     * @param dialogtype
     */
    @Override
    public void ok(Dialog dialog, int dialogtype) {
        dialog.dismiss();
        // These types match the dialogs opened by havadone_delete (1) and waitreceipt (2); any
        // other type only closes the dialog.
        if(dialogtype == 1){
            delOrder();
        }else if(dialogtype == 2){
            confirmReceipt();
        }
    }
    /**
     * 取消按钮操作
     * @param dialog
     */
    @Override
    public void cancle(Dialog dialog, int dialogtype) {
        dialog.dismiss();
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {
        // Dismissed for every flag, since each of the three requests shows the dialog first.
        customProgressDialog.dismiss();
        switch (flag) {
            case SCOREORDERDETAIL:
                if (jsonBean.getResult() == 1) {
                    // Cleared so that a reload after confirmReceipt replaces the previous result
                    // instead of adding to it.
                    if(myPointDetailList.size() > 0){
                        myPointDetailList.clear();
                    }
                    myPointDetailList.addAll(JSON.parseArray(jsonBean.getData(),MyPointRedemptionDetailBean.class));
                    // An empty array leaves the views as they were.
                    if(myPointDetailList.size() >0){
                        myPointRedemptionDetailBean = myPointDetailList.get(0);
                        setPointData();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
            case CONFIRMRECEIPT:
                // The server message is shown as a success toast whatever the result; only result
                // 1 reloads the details so the new status and panels appear.
                ToastUtil.customToastShortSuccess(TAG,jsonBean.getMsg());
                if(jsonBean.getResult() == 1){
                    scoreOrderDetail();
                }
                break;
            case DELORDER:
                ToastUtil.customToastShortSuccess(TAG,jsonBean.getMsg());
                if(jsonBean.getResult() == 1){
                    // Refreshes the list screen before finishing, so that screen no longer shows
                    // the deleted order.
                    if(deleteUpdateListener != null){
                        deleteUpdateListener.deleteUpdate();
                    }
                    ActivityUtil.finishActivity((Activity)TAG);
                }
                break;
        }
    }
    @Override
    public void onNetError(int flag) {
        // Only hides the dialog; the screen keeps its current data.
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
}
