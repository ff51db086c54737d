/*
 * Lists the technician's reservations in two tabs, each loaded page by page with pull-to-refresh
 * and load-more. The tab is kept in the type field, which is sent with each query and given to the
 * adapter. Each tab switch therefore builds a new adapter over the same row list and reloads page
 * 1. The adapter calls technicianBooking to cancel or finish a reservation. Each of those requests
 * shows a progress dialog, and when it succeeds, the first page of the current tab is reloaded.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.TechnicianBookingBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.TechnicianBookingListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianBookingAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

/**
 * 作用：我的预约
 *
 */
public class TechnicianBookingActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, TechnicianBookingListener{

    private Context TAG;

    /**
     * Used only to delay the load-more success by 1000 ms.
     */
    private Handler handler;
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;

    /**
     * These codes are passed to the API calls and matched against the flag in every callback.
     */
    private final int QUERYMYRESERVE = 1;   // 获取预约
    private final int DELRESERVE = 2;  // 取消预约
    private final int FINISHRESERVE = 3; // 完工

    private TechnicianBookingAdapter mAdapter;


    @ViewInject(R.id.id_booking)
    private TextView id_booking;

    @ViewInject(R.id.id_havedone)
    private TextView id_havedone;

    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;

    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;

    /**
     * A tab switch changes this value and then refreshes.
     */
    private int type = 2;   //请求类型  2 预约中 3 已完成

    private int pageNo = 1; // 页数

    /**
     * Both tabs use this one list. After a tab switch, old rows stay until the page 1 reply clears
     * them.
     */
    private List<TechnicianBookingBean> bookingList = new ArrayList<>();

    /**
     * Shown only for the cancel and finish actions. The error callbacks dismiss it for every
     * request code.
     */
    private Dialog customProgressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_technician_booking);
        setBaseTitleBarCenterText("我的预约");

        TAG = this;
        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);

        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        initListView();
    }



    private void queryMyReserve() {
        API.queryMyReserve(TAG, MyApplication.getLoginUserId(),String.valueOf(type), String.valueOf(pageNo), this, QUERYMYRESERVE, false);
    }

    private void delReserve(String reserveId){
        customProgressDialog.show();
        // The reply comes back in onSuccess as DELRESERVE.
        API.delReserve(TAG, reserveId,"2",this, DELRESERVE, false);
    }

    private void finishReserve(String reserveId){
        customProgressDialog.show();
        API.finishReserve(TAG,reserveId,this,FINISHRESERVE,false);
    }

    private void initListView() {
        handler = new Handler();
        new ZrcListViewInit(TAG, id_zlv, true);
        id_zlv.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        id_zlv.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // The adapter receives type when it is built, so the tab handlers build a new one instead
        // of updating this one.
        mAdapter = new TechnicianBookingAdapter(TAG,type, bookingList,TechnicianBookingActivity.this);
        id_zlv.setAdapter(mAdapter);

        id_zlv.refresh();
    }

    private void refresh() {
        pageNo = 1;
        queryMyReserve();
    }

    public void loadMore() {
        pageNo++;
        queryMyReserve();
    }

    @Event(R.id.id_booking)
    private void booking(View view){
        id_booking.setTextColor(getResources().getColor(R.color.blue));
        id_havedone.setTextColor(getResources().getColor(R.color.text_color));
        // The request is sent only when the tab actually changes. Tapping the active tab just sets
        // the colours again.
        if (type != 2){
            type = 2;
            mAdapter = new TechnicianBookingAdapter(TAG,type, bookingList,TechnicianBookingActivity.this);
            id_zlv.setAdapter(mAdapter);
            refresh();
        }
    }

    @Event(R.id.id_havedone)
    private void havedone(View view){
        id_booking.setTextColor(getResources().getColor(R.color.text_color));
        id_havedone.setTextColor(getResources().getColor(R.color.blue));
        if (type != 3){
            type =3;
            mAdapter = new TechnicianBookingAdapter(TAG,type, bookingList,TechnicianBookingActivity.this);
            id_zlv.setAdapter(mAdapter);
            refresh();
        }
    }

    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
        // Only query failures touch pageNo and the list indicators. Cancel and finish failures
        // just close the dialog.
        if (flag == QUERYMYRESERVE) {
            if (pageNo == 1) {
                id_zlv.setRefreshFail("加载失败");
            } else {
                pageNo--;
                id_zlv.stopLoadMore();
            }
        }
    }

    @Override
    public void onSuccess(JSONBean result, int flag) {

        // Here flag is the request code.
        switch (flag) {
            case QUERYMYRESERVE:
                // On page 1 a non-empty list is cleared and the empty view is shown. If the result
                // code is 1, the size check below sets the right view. If it is not 1, the empty
                // view stays. An already empty list leaves visibility untouched.
                if (pageNo == 1) {
                    if (bookingList.size() > 0) {
                        bookingList.clear();
                        mAdapter.notifyDataSetChanged();
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    id_zlv.setRefreshSuccess("加载成功");
                    id_zlv.startLoadMore();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id_zlv.setLoadMoreSuccess();
                        }
                    }, 1000);
                }
                if (result.getResult() == 1) {
                    bookingList.addAll(JSON.parseArray(result.getData(), TechnicianBookingBean.class));
                    mAdapter.notifyDataSetChanged();

                    // The view is chosen from the total row count, so a later page with no rows
                    // keeps the list visible when earlier rows exist.
                    if (bookingList.size()>0){
                        id_nodata_ll.setVisibility(View.GONE);
                        id_zlv.setVisibility(View.VISIBLE);
                    }else{
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    //不足整页（每页10条）时说明没有更多数据，停止加载更多
                    if (bookingList.size() < pageNo * 10) {
                        // For example, a tab whose first page returns 7 rows stops here, since 7 <
                        // 10.
                        id_zlv.stopLoadMore();
                    }
                }
                break;
            // A successful cancel reloads page 1 of the current tab. A failure shows the server
            // message and leaves the list as it is.
            case DELRESERVE:
                customProgressDialog.dismiss();
                if (result.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, result.getMsg());
                    refresh();
                }else{
                    ToastUtil.customToastShortError(TAG,result.getMsg());
                }
                break;
            case FINISHRESERVE:
                customProgressDialog.dismiss();
                if (result.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, result.getMsg());
                    refresh();
                }else{
                    ToastUtil.customToastShortError(TAG,result.getMsg());
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
        if (flag == QUERYMYRESERVE) {
            if (pageNo == 1) {
                id_zlv.setRefreshFail("加载失败");
            } else {
                pageNo--;
                id_zlv.stopLoadMore();
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onFinished(int flag) {

    }


    /**
     * Here the parameter type shadows the tab field. 1 cancels the reservation and 2 finishes it,
     * while other values do nothing. The tab field is not changed.
     */
    @Override
    public void technicianBooking(int type,String reserveId) {
        if (type == 1){
            delReserve(reserveId);
        }else if(type == 2){
            finishReserve(reserveId);
        }
    }
}
