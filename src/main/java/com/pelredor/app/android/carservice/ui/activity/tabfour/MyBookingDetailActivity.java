/*
 * Shows one booking's details along with the actions that fit its status: pay, cancel, delete,
 * rebook, comment or confirm completion. onCreate takes type and reserveId from the launching
 * intent, shows the matching action panel at once, then queries the detail. onSuccess parses the
 * reply, and setDetailData fills the views, replaces type with the server status, and may start a
 * TimeCount countdown that cancels the booking when it runs out. Cancel, delete and finish go
 * through an OkCancleMoreDialog, and the numeric code it hands back to ok() picks the request.
 * After a cancel or delete the list screen is told to reload and this screen closes; after a
 * finish the detail is queried again.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.ServiceListBean;
import com.pelredor.app.android.carservice.bean.TechnicianBookingDetailBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.MyBookingDetailUpdateListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianServiceTypeAdapter;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleMoreDialog;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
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

public class MyBookingDetailActivity extends BaseTiltleBarActivity implements OkCancleMoreDialog.okCancleMoreListener, XutilsHttpUtilListener, MyBookingDetailUpdateListener{
    /**
     * Set to this in onCreate so other screens can ask for a re-query through
     * myBookingDetailUpdate.
     */
    public static MyBookingDetailUpdateListener myBookingDetailUpdateListener;

    private Context TAG;
    private Dialog customProgressDialog;

    @ViewInject(R.id.id_waitpay_ll)
    private LinearLayout id_waitpay_ll;
    @ViewInject(R.id.id_waitdo_ll)
    private LinearLayout id_waitdo_ll;
    @ViewInject(R.id.id_havadone_ll)
    private LinearLayout id_havadone_ll;

    @ViewInject(R.id.id_service_type)
    private GridView id_service_type;
    @ViewInject(R.id.id_surplustime)
    private TextView id_surplustime;
    @ViewInject(R.id.id_waitdo_money)
    private TextView id_waitdo_money;
    private TechnicianServiceTypeAdapter mAdapter;


    @ViewInject(R.id.id_head)
    private CircularImage id_head;
    @ViewInject(R.id.id_name)
    private TextView id_name;
    @ViewInject(R.id.id_week)
    private TextView id_week;
    @ViewInject(R.id.id_message_ll)
    private LinearLayout id_message_ll;
    @ViewInject(R.id.id_message)
    private TextView id_message;
    @ViewInject(R.id.id_ordernum)
    private TextView id_ordernum;
    @ViewInject(R.id.id_status)
    private TextView id_status;
    @ViewInject(R.id.id_commend)
    private TextView id_commend;

    /**
     * Countdown built from the detail's second field. It is kept so a later detail load and
     * onDestroy can cancel it.
     */
    private TimeCount timeCount;

    private int type = 1;//1.待付款，2.待服务，3.完成
    private String reserveId;

    /**
     * Null until the first successful detail query. The click handlers that read it return early
     * while it is null.
     */
    private TechnicianBookingDetailBean technicianBookingDetailBean;

    /**
     * Request flags sent with each API call and switched on in onSuccess.
     */
    private final int QUERYUSERRESDETAIL = 0x01;
    private final int DELRESERVE = 0x02;
    private final int CANCLERESERVE = 0x03;
    private final int FINISHRESERVE = 0x04;


    /**
     * Backs the service GridView adapter and is refilled from the detail's serviceList JSON.
     */
    private List<ServiceListBean> serviceList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_my_booking_wait_pay_detail);
        setBaseTitleBarCenterText("订单详情");
        TAG = this;
        myBookingDetailUpdateListener = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

        // The launching intent must carry extras. A missing type reads as 0, which shows no action
        // panel or status until the server status arrives.
        type = getIntent().getExtras().getInt("type");
        reserveId = getIntent().getExtras().getString("reserveId");

        // isFirst is true because no detail exists yet, so initData must not read judgeStatus
        // here.
        initData(true);
        initAdapter();

        // The dialog shown here is dismissed by whichever callback answers the query.
        customProgressDialog.show();
        queryUserResDetail();
    }

    /**
     * 查询技工预约详情
     */
    private void queryUserResDetail(){
        // The result comes back to onSuccess under QUERYUSERRESDETAIL. Unlike the other requests,
        // this one does not show the progress dialog, so the re-queries after finish or from
        // myBookingDetailUpdate run without it.
        API.queryUserResDetail(TAG, reserveId, this, QUERYUSERRESDETAIL, false);
    }
    /**
     * 删除预约
     */
    private void delReserve(){
        customProgressDialog.show();
        API.delReserve(TAG, reserveId, "1", this, DELRESERVE, false);
    }
    /**
     * 取消预约
     */
    private void cancelReserve(){
        // Called from ok() for codes 1 and 2, and by TimeCount when the countdown ends.
        customProgressDialog.show();
        API.cancelReserve(TAG, reserveId, this, CANCLERESERVE, false);
    }
    /**
     * 确认完成预约接口
     */
    private void finishReserve(){
        customProgressDialog.show();
        API.finishReserve(TAG, reserveId, this, FINISHRESERVE, false);
    }

    private void setDetailData(){
        if(!TextUtils.isEmpty(technicianBookingDetailBean.getStatus())){
            // The server status overrides the type passed in the intent and must be numeric.
            // initData(false) then also sets the comment button.
            type = Integer.parseInt(technicianBookingDetailBean.getStatus());
            initData(false);
        }
        if(!TextUtils.isEmpty(technicianBookingDetailBean.getServiceList())){
            // Each load replaces the rows instead of appending, so repeated queries do not
            // duplicate services.
            if(serviceList.size() > 0){
                serviceList.clear();
            }
            serviceList.addAll(JSON.parseArray(technicianBookingDetailBean.getServiceList(), ServiceListBean.class));
            mAdapter.notifyDataSetChanged();
        }

        // The service fee is summed from each service's serviceAmount, which must parse as a
        // double. For example, amounts 50 and 30.5 give 80.5, and that sum is what id_week shows.
        double price = 0;
        if(serviceList.size() > 0){
            for(int i = 0; i < serviceList.size(); i++){
                price += Double.parseDouble(serviceList.get(i).getServiceAmount());

            }
        }
        if(TextUtils.isEmpty(technicianBookingDetailBean.getReserveId())){
            id_ordernum.setText("数据错误");
        }else{
            id_ordernum.setText("订单编号：" + technicianBookingDetailBean.getReserveId());
        }

        if(!TextUtils.isEmpty(technicianBookingDetailBean.getHead())){
            GlideUtil.loadNetImage(TAG, id_head, technicianBookingDetailBean.getHead(), 200, 200);
        }
        if(TextUtils.isEmpty(technicianBookingDetailBean.getNickName()) || TextUtils.isEmpty(technicianBookingDetailBean.getPhone())){
            id_name.setText("数据错误");
        }else{
            id_name.setText(technicianBookingDetailBean.getNickName() + " " + technicianBookingDetailBean.getPhone());
        }
        // actualAmount is tested here, but the text shows the summed price.
        if(TextUtils.isEmpty(technicianBookingDetailBean.getStoreName()) || TextUtils.isEmpty(technicianBookingDetailBean.getWeek()) || TextUtils.isEmpty(technicianBookingDetailBean.getActualAmount())){
            id_week.setText("数据错误");
        }else{
            id_week.setText(technicianBookingDetailBean.getStoreName() + "（" + technicianBookingDetailBean.getWeek() + "） 服务费:" + price);
        }
        if(TextUtils.isEmpty(technicianBookingDetailBean.getMessage())){
            id_message_ll.setVisibility(View.GONE);
        }else{
            id_message_ll.setVisibility(View.VISIBLE);
            id_message.setText(technicianBookingDetailBean.getMessage());
        }
        // 重新查询详情时先停掉旧的倒计时
        if(timeCount != null){
            timeCount.cancel();
        }
        if(!TextUtils.isEmpty(technicianBookingDetailBean.getSecond())){
            // second is a count of seconds: for example, 900 becomes 900000 ms, ticking once per
            // second. Zero or negative values start no timer.
            long time = Long.parseLong(technicianBookingDetailBean.getSecond());
            if (time > 0) {
                time = time * 1000;
                timeCount = new TimeCount(time, 1000);// 构造CountDownTimer对象
                timeCount.start();
            }
        }
        if(TextUtils.isEmpty(technicianBookingDetailBean.getActualAmount())){
            id_waitdo_money.setText("数据错误");
        }else{
            id_waitdo_money.setText("实付款：" + technicianBookingDetailBean.getActualAmount() + "元");
        }
    }

    private void initData(boolean isFirst){
        id_waitpay_ll.setVisibility(View.GONE);
        id_waitdo_ll.setVisibility(View.GONE);
        id_havadone_ll.setVisibility(View.GONE);

        // All three panels were hidden above, so exactly one shows for type 1, 2 or 3, and none
        // for any other value.
        if(type == 1){
            id_waitpay_ll.setVisibility(View.VISIBLE);
            id_status.setText("待付款");
        }if(type == 2){
            id_waitdo_ll.setVisibility(View.VISIBLE);
            id_status.setText("待服务");
        }if(type == 3){
            id_havadone_ll.setVisibility(View.VISIBLE);
            id_status.setText("完成");
            // judgeStatus is read only once a detail has loaded and must parse as an integer. 0
            // shows the comment button with its default text, 1 shows it as 追加评价, and 2 hides it;
            // other values leave it as it was.
            if(!isFirst){
                int judgeStatus = Integer.parseInt(technicianBookingDetailBean.getJudgeStatus());
                if(judgeStatus == 0){
                    id_commend.setVisibility(View.VISIBLE);
                }else if(judgeStatus == 1){
                    id_commend.setVisibility(View.VISIBLE);
                    id_commend.setText("追加评价");
                }else if(judgeStatus == 2){
                    id_commend.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initAdapter(){
        mAdapter = new TechnicianServiceTypeAdapter(TAG, serviceList);
        id_service_type.setAdapter(mAdapter);
    }

    @Event(R.id.id_waitpay_cancle)
    private void waitpay_cancle(View v){
        // Codes 1 to 4 passed to the dialog come back in ok() to pick the request.
        new OkCancleMoreDialog(TAG, "是否取消该订单", "是", "否", this, 1);
    }
    @Event(R.id.id_waitdo_cancle)
    private void waitdo_cancle(View v){
        new OkCancleMoreDialog(TAG, "是否取消该订单", "是", "否", this, 2);
    }
    @Event(R.id.id_havadone_delete)
    private void havadone_delete(View v){
        new OkCancleMoreDialog(TAG, "是否删除该订单", "是", "否", this, 3);
    }
    @Event(R.id.id_havadone_rebooking)
    private void havadone_rebooking(View v){
        // Rebooking opens the technician's detail screen with the booking's techId.
        if(technicianBookingDetailBean == null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("techId", technicianBookingDetailBean.getTechId());
        ActivityUtil.StartActivity((Activity) TAG, TechnicianDetailActivity.class, bundle);
    }
    @Event(R.id.id_commend)
    private void commend(View v){
        if(technicianBookingDetailBean == null){
            return;
        }
        // The comment screen receives the reserve id as orderId and the technician id as
        // relatioId.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("orderId", technicianBookingDetailBean.getReserveId());
        bundle.putString("relatioId", technicianBookingDetailBean.getTechId());
        bundle.putString("indexImg", technicianBookingDetailBean.getHead());
        ActivityUtil.StartActivity((Activity)TAG, OrderCommendActivity.class, bundle);
    }
    @Event(R.id.id_topay)
    private void toPay(View v){
        if(technicianBookingDetailBean == null){
            return;
        }
        // payType is set on the application before PayActivity starts. orderAmount must parse as a
        // double for the price extra.
        MyApplication.payType = 6;
        Bundle bundle = new Bundle();
        bundle.putString("orderId", technicianBookingDetailBean.getReserveId());
        bundle.putDouble("price", Double.parseDouble(technicianBookingDetailBean.getOrderAmount()));
        bundle.putString("goodsName", "易途技师预约");
        bundle.putInt("type", 1);
        ActivityUtil.StartActivity((Activity) TAG, PayActivity.class, bundle);
    }

    @Event(R.id.id_confirmOk)
    private void confirmOk(View v) {
        new OkCancleMoreDialog(TAG, "是否确认完成该订单", "是", "否", this, 4);
    }

    @Override
    public void ok(Dialog dialog, int type) {
        // Codes 1 and 2 both cancel; they differ only in which panel's button opened the dialog.
        dialog.dismiss();
        switch (type){
            case 1:
                cancelReserve();
                break;
            case 2:
                cancelReserve();
                break;
            case 3:
                delReserve();
                break;
            case 4:
                finishReserve();
                break;
        }
    }

    @Override
    public void cancle(Dialog dialog, int type) {
        dialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        // Errors only close the progress dialog; no message is shown and nothing is retried.
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int flag) {
    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        // Every reply dismisses the progress dialog first, including the re-queries that never
        // showed it.
        customProgressDialog.dismiss();
        switch (flag) {
            case QUERYUSERRESDETAIL:
                if (result.getResult() == 1) {
                    // A null parse result leaves the views unchanged.
                    technicianBookingDetailBean = JSON.parseObject(result.getData(), TechnicianBookingDetailBean.class);
                    if(technicianBookingDetailBean != null) {
                        setDetailData();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
            case DELRESERVE:
                if (result.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, result.getMsg());
                    // myBookingActivity is null until a MyBookingActivity has run onCreate. When
                    // present, it reloads its list before this screen closes.
                    if(MyBookingActivity.myBookingActivity != null){
                        MyBookingActivity.myBookingActivity.refreshBooking();
                    }
                    finish();
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
            case CANCLERESERVE:
                if (result.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, result.getMsg());
                    if(MyBookingActivity.myBookingActivity != null){
                        MyBookingActivity.myBookingActivity.refreshBooking();
                    }
                    finish();
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
            case FINISHRESERVE:
                if (result.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, result.getMsg());
                    // After finish the screen stays open and re-queries, so setDetailData switches
                    // it to the status the server now reports.
                    queryUserResDetail();
                    if(MyBookingActivity.myBookingActivity != null){
                        MyBookingActivity.myBookingActivity.refreshBooking();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
        }
    }

    @Override
    public void onNetError(int flag) {
        // Same as onError: only the progress dialog is closed.
        customProgressDialog.dismiss();
    }

    @Override
    public void myBookingDetailUpdate() {
        // Re-queries the detail without the progress dialog; other screens reach this through the
        // static myBookingDetailUpdateListener.
        queryUserResDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from sending a cancel request after the screen is
        // gone.
        if(timeCount != null){
            timeCount.cancel();
        }
        if(customProgressDialog != null){
            customProgressDialog.cancel();
        }
    }

    /**
     * An inner, non-static class, so it can use this activity's id_surplustime view and
     * cancelReserve.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        /**
         * 倒计时完毕后取消预约
         */
        @Override
        public void onFinish() {
            // Sends the same request as the dialog's cancel, so a success refreshes the list and
            // closes this screen.
            cancelReserve();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining time, formatted by StringUtil.formatTime from the milliseconds
            // left.
            id_surplustime.setText(StringUtil.formatTime(millisUntilFinished));
        }
    }

}
