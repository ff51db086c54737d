/*
 * Shows one technician booking, fetched by the reserveId passed in the intent, and lets the user
 * finish or delete it. onCreate reads the extras, builds the adapter and sends the detail query.
 * onSuccess routes each response by its request code, and a detail response fills the views
 * through setDetailData, which may start a TimeCount that queries again when it runs out.
 * Finishing reloads the detail, deleting closes the screen, and both ask a live MyBookingActivity
 * to refresh its list. The confirmation dialogs report back through ok and cancle with a small
 * integer code.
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
import com.pelredor.app.android.carservice.bean.ServiceListBean;
import com.pelredor.app.android.carservice.bean.TechnicianBookingDetailBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianSingleDetailActivity;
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

/*
 * 确认订单
 */
public class TechnicianBookingDetailActivity extends BaseTiltleBarActivity implements OkCancleMoreDialog.okCancleMoreListener, XutilsHttpUtilListener {
    /**
     * Holds this activity itself, set in onCreate. It is the Context for requests and dialogs, and
     * it is cast to Activity when other screens are started.
     */
    private Context TAG;
    /**
     * Overwritten from the "type" extra in onCreate and again from the server status in
     * setDetailData, then read by initData.
     */
    private int type = 2;//状态 2待服务 3完成

    @ViewInject(R.id.id_status)
    private TextView id_status;//状态

    @ViewInject(R.id.id_head)//头像
    private CircularImage id_head;
    @ViewInject(R.id.id_name)//姓名
    private TextView id_name;
    @ViewInject(R.id.id_week)//星期几（星期五）+服务费
    private TextView id_week;
    @ViewInject(R.id.id_surplustime)//剩余时间
    private TextView id_surplustime;
    @ViewInject(R.id.id_ordernum)//订单号
    private TextView id_ordernum;


    @ViewInject(R.id.id_service_type)//服务类型
    private GridView id_service_type;
    private TechnicianServiceTypeAdapter mAdapter;
    @ViewInject(R.id.id_message_ll)//留言LL
    private LinearLayout id_message_ll;
    @ViewInject(R.id.id_message)//留言
    private TextView id_message;

    @ViewInject(R.id.id_waitpay_ll)//代付款
    private LinearLayout id_waitpay_ll;

    @ViewInject(R.id.id_waitdo_ll)//待服务
    private LinearLayout id_waitdo_ll;

    @ViewInject(R.id.id_havadone_ll)//完成
    private LinearLayout id_havadone_ll;


    /**
     * Shown before every request and dismissed in onSuccess, onError and onNetError; onCancelled
     * and onFinished leave it alone.
     */
    private Dialog customProgressDialog;
    private String reserveId;
    /**
     * At most one countdown is kept here: setDetailData cancels the old one before replacing it,
     * and onDestroy cancels the last one.
     */
    private TimeCount timeCount;

    /**
     * Request codes passed to API and returned as the flag argument of onSuccess to route the
     * response, so they must stay distinct.
     */
    private final int QUERYUSERRESDETAIL = 1; //查询预约详情
    private final int DELRESERVE = 2;   //取消预约
    private final int FINISHRESERVE = 3;   //完成预约

    /**
     * The same list instance is handed to the adapter in initAdapter, so it is cleared and
     * refilled in place rather than reassigned.
     */
    private List<ServiceListBean> serviceList = new ArrayList<ServiceListBean>();
    /**
     * Null until the first successful detail response, so the click handlers that read it depend
     * on that response having arrived.
     */
    private TechnicianBookingDetailBean technicianBookingDetailBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_technician_booking_detail);
        setBaseTitleBarCenterText("确认订单");
        TAG = this;
        // getExtras() must be non-null here, so callers have to pass both the "type" and
        // "reserveId" extras.
        type=getIntent().getExtras().getInt("type");
        reserveId=getIntent().getExtras().getString("reserveId");
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // initData runs before the response so the status text reflects the type extra.
        // initAdapter must come before queryReserveDetail so mAdapter exists when setDetailData
        // calls notifyDataSetChanged.
        initData();
        initAdapter();
        queryReserveDetail();
    }

    //查询预约详情


    private void queryReserveDetail() {
        customProgressDialog.show();
        API.queryReserveDetail(TAG, reserveId, this, QUERYUSERRESDETAIL, false);
    }

    //取消预约


    private void delReserve() {
        customProgressDialog.show();
        // The extra "2" argument is passed through to the request unchanged.
        API.delReserve(TAG, reserveId,"2", this, DELRESERVE, false);
    }
    //完成预约

    private void finishReserve() {
        customProgressDialog.show();
        API.finishReserve(TAG, reserveId, this, FINISHRESERVE, false);
    }

    /**
     * Fills every view from technicianBookingDetailBean and is called only after that bean was
     * parsed as non-null. An empty server field shows "数据错误" for the order number, the name and
     * the store line; it hides the message row and the remaining time, and keeps the previous
     * service list.
     */
    private void setDetailData() {


        if (!TextUtils.isEmpty(technicianBookingDetailBean.getStatus())){
            // Integer.parseInt throws NumberFormatException on a non-numeric status. A status of
            // "3" switches the screen to the completed text through initData.
            type=Integer.parseInt(technicianBookingDetailBean.getStatus());
            initData();
        }

        if (TextUtils.isEmpty(technicianBookingDetailBean.getReserveId())){
            id_ordernum.setText("数据错误");
        }else{
            id_ordernum.setText("订单编号："+technicianBookingDetailBean.getReserveId());
        }

        if (!TextUtils.isEmpty(technicianBookingDetailBean.getHead())) {
            GlideUtil.loadNetImage(TAG, id_head, technicianBookingDetailBean.getHead(), 200, 200);
        }

        if (!TextUtils.isEmpty(technicianBookingDetailBean.getNickName())&&!TextUtils.isEmpty(technicianBookingDetailBean.getPhone())) {
            id_name.setText(technicianBookingDetailBean.getNickName()+" "+technicianBookingDetailBean.getPhone());
        }else{
            id_name.setText("数据错误");
        }

        if (!TextUtils.isEmpty(technicianBookingDetailBean.getStoreName())&&!TextUtils.isEmpty(technicianBookingDetailBean.getWeek())&&!TextUtils.isEmpty(technicianBookingDetailBean.getActualAmount())) {
            id_week.setText(technicianBookingDetailBean.getStoreName() + "（" + technicianBookingDetailBean.getWeek() + "） 服务费:" + technicianBookingDetailBean.getActualAmount());
        }else{
            id_week.setText("数据错误");
        }


        if (TextUtils.isEmpty(technicianBookingDetailBean.getMessage())) {
            id_message_ll.setVisibility(View.GONE);
        } else {
            id_message_ll.setVisibility(View.VISIBLE);
            id_message.setText(technicianBookingDetailBean.getMessage());
        }

        if (TextUtils.isEmpty(technicianBookingDetailBean.getSecond())) {
            id_surplustime.setVisibility(View.GONE);
        } else {
            id_surplustime.setVisibility(View.VISIBLE);
            // Seconds from the server become milliseconds, so "90" gives 90000 and a timer of 90
            // one-second ticks. Zero or a negative count hides the row instead of starting a
            // timer.
            long millisLeft=Long.parseLong(technicianBookingDetailBean.getSecond())*1000;
            if(millisLeft>0){
                id_surplustime.setText(StringUtil.formatTime(millisLeft));
                // 重新加载时先停掉上一个倒计时
                if (timeCount!=null){
                    timeCount.cancel();
                }
                // Each new timer's expiry at zero triggers a fresh detail query through
                // TimeCount.onFinish.
                timeCount=new TimeCount(millisLeft,1000);
                timeCount.start();
            }else{
                id_surplustime.setVisibility(View.GONE);
            }

        }

        if (!TextUtils.isEmpty(technicianBookingDetailBean.getServiceList())) {
            if (serviceList.size() > 0) {
                serviceList.clear();
            }
            // fastjson turns the service list string into beans; the earlier clear keeps a
            // repeated query from duplicating entries.
            serviceList.addAll(JSON.parseArray(technicianBookingDetailBean.getServiceList(), ServiceListBean.class));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides all three action bars every time it runs, then sets the status text. A type other than
     * 2 or 3 leaves the status text as it was.
     */
    private void initData() {
        id_waitpay_ll.setVisibility(View.GONE);//代付款控制
        id_waitdo_ll.setVisibility(View.GONE);//待服务控制
        id_havadone_ll.setVisibility(View.GONE);//完成控制
        if (type == 2){
            id_status.setText("待服务");
        }
        if (type ==3){
            id_status.setText("完成");
        }
    }


    private void initAdapter() {
        mAdapter = new TechnicianServiceTypeAdapter(TAG, serviceList);
        id_service_type.setAdapter(mAdapter);
    }

    @Event(value = R.id.id_waitdo_ll)
    private void waitdo_cancle(View v) {
        // The last argument is the code handed back to ok and cancle: 1 here, 2 for delete and 3
        // for finish.
        new OkCancleMoreDialog(TAG, "是否取消该订单", "是", "否", this, 1);
    }

    @Event(value = R.id.id_have_delete)
    private void havadone_delete(View v) {
        new OkCancleMoreDialog(TAG, "是否删除该订单", "是", "否", this, 2);
    }

    @Event(value = R.id.id_commend)
    private void commend(View v) {
        // Opens the technician detail screen for this order, passing the reserve id as orderId and
        // the booking's user id as relatioId.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", technicianBookingDetailBean.getReserveId());
        bundle.putString("relatioId", technicianBookingDetailBean.getUserId());
        bundle.putString("type", "1");
        ActivityUtil.StartActivity((Activity) TAG, TechnicianSingleDetailActivity.class,bundle);
    }

    @Event(value = R.id.id_confirm_ok)
    private void confirmOk(View v) {
        new OkCancleMoreDialog(TAG, "是否确认完成该订单", "是", "否", this, 3);
    }


    @Event(value = R.id.id_waitpay_ll)
    private void toPay(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId",technicianBookingDetailBean.getReserveId());
        // Double.parseDouble throws if the actual amount is null or not a number, so the pay
        // screen opens only with a parseable amount.
        bundle.putDouble("price",Double.parseDouble(technicianBookingDetailBean.getActualAmount()));
        bundle.putString("goodsName","车修行技师预约："+technicianBookingDetailBean.getNickName());
        bundle.putInt("type",1);
        ActivityUtil.StartActivity((Activity) TAG,PayActivity.class,bundle);
    }

    @Override
    public void ok(Dialog dialog, int type) {
        dialog.dismiss();
        // Code 1, from the cancel prompt, sends no request. Code 2 sends the delete request and
        // code 3 the finish request, and their results come back in onSuccess.
        switch (type) {
            case 1:
                break;
            case 2:
                delReserve();
                break;
            case 3:
                finishReserve();
                break;
        }
    }

    @Override
    public void cancle(Dialog dialog, int type) {
        // Every dialog is only closed on cancel, whatever its code.
        dialog.dismiss();


    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int flag) {
        // An error only closes the progress dialog; the views keep their last state and no message
        // is shown.
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {
        customProgressDialog.dismiss();
        // Each case treats result 1 as success and otherwise shows the server's msg in an error
        // toast.
        switch (flag) {
            case QUERYUSERRESDETAIL: //查询预约详情

                if (jsonBean.getResult() == 1) {
                    // A null parse result skips the refill and leaves the views as they were.
                    technicianBookingDetailBean = JSON.parseObject(jsonBean.getData(), TechnicianBookingDetailBean.class);
                    if (technicianBookingDetailBean != null) {
                        setDetailData();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }

                break;
            case DELRESERVE: //取消预约

                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                    // MyBookingActivity.myBookingActivity is a static reference that is checked
                    // for null, so the refresh is skipped when no instance is set.
                    if (MyBookingActivity.myBookingActivity != null) {
                        MyBookingActivity.myBookingActivity.refreshBooking();
                    }
                    finish();

                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }

                break;
            case FINISHRESERVE: //完成预约

                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                    // Querying again after a finish reloads the status, which setDetailData passes
                    // on to initData.
                    queryReserveDetail();
                    if (MyBookingActivity.myBookingActivity != null) {
                        MyBookingActivity.myBookingActivity.refreshBooking();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer from reaching onFinish and sending a detail query after
        // the activity is gone.
        if (timeCount!=null){
            timeCount.cancel();
        }
        if (customProgressDialog != null) {
            customProgressDialog.cancel();
        }
    }

    //倒计时
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reloading at zero lets the server state decide what comes next; setDetailData starts
            // a new timer only for a positive seconds value.
            queryReserveDetail();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick rewrites the text with the milliseconds left, formatted by
            // StringUtil.formatTime.
            id_surplustime.setText(StringUtil.formatTime(millisUntilFinished));
        }
    }
}
