/*
 * Lists the logged-in user's bookings in a paged pull-to-refresh list, filtered by one of three
 * status tabs, and lets the user delete a booking from that list. Tab clicks set type and start
 * again from page 1. refresh and loadMore both go through queryUserReserve, and its answer comes
 * back in onSuccess, onError or onNetError under the QUERYUSERRESERVE flag. bookingList is shared
 * with every adapter created here, so rows change by clearing or appending to it and calling
 * notifyDataSetChanged. The adapter reports row actions through technicianBooking, and the detail
 * screen reaches refreshBooking through the static instance.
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
import com.pelredor.app.android.carservice.inter.MyBookingDoListener;
import com.pelredor.app.android.carservice.inter.TechnicianBookingListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.MyBookingAdapter;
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

public class MyBookingActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, TechnicianBookingListener, MyBookingDoListener {
    /**
     * Set in onCreate so the detail screen can call refreshBooking on this instance after it
     * deletes, cancels or finishes a booking.
     */
    public static MyBookingActivity myBookingActivity;
    /**
     * The same instance exposed through the MyBookingDoListener interface, assigned alongside
     * myBookingActivity in onCreate.
     */
    public static MyBookingDoListener myBookingDoListener;


    /**
     * This activity kept as a Context and passed to the API calls, the progress dialog, toasts and
     * adapters.
     */
    private Context TAG;
    private Handler handler;
    private Dialog customProgressDialog;

    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;
    @ViewInject(R.id.id_waitpay)
    private TextView id_waitpay;
    @ViewInject(R.id.id_booking)
    private TextView id_booking;
    @ViewInject(R.id.id_havedone)
    private TextView id_havedone;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;
    private MyBookingAdapter mAdapter;

    /**
     * Request flags passed with each API call and handed back in the callbacks, so the handlers
     * can tell a list query from a delete.
     */
    private final int QUERYUSERRESERVE = 0x01;
    private final int DELRESERVE = 0x02;

    /**
     * Status filter sent to the server as a string: 1 for the waitpay tab, 2 for booking, 3 for
     * havedone. It starts at 1, the waitpay value.
     */
    private int type = 1;
    /**
     * Page number starting at 1. refresh resets it, loadMore raises it before the request, and the
     * error handlers lower it again when a later page fails.
     */
    private int pageNo = 1;

    /**
     * One list shared by every adapter built here, so rows from all loaded pages are appended to
     * the same object.
     */
    private List<TechnicianBookingBean> bookingList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_mybooking);
        setBaseTitleBarCenterText("我的预约");
        TAG = this;
        myBookingActivity = this;
        myBookingDoListener = this;

        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);

        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        initListView();
    }

    /**
     * 查询用户预约
     */
    private void queryUserReserve(){
        // type and pageNo are read at call time, so callers set them first. The answer arrives in
        // onSuccess or an error handler tagged QUERYUSERRESERVE.
        API.queryUserReserve(TAG, MyApplication.getLoginUserId(), String.valueOf(type), String.valueOf(pageNo), this, QUERYUSERRESERVE, false);
    }
    /**
     * 删除预约
     */
    private void delReserve(String reserveId){
        // The dialog is dismissed in onSuccess under DELRESERVE or in either error handler.
        customProgressDialog.show();
        API.delReserve(TAG, reserveId, "1", this, DELRESERVE, false);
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

        mAdapter = new MyBookingAdapter(TAG, bookingList, this);

        id_zlv.setAdapter(mAdapter);
        // The first load starts through the widget's refresh. The refresh start listener set above
        // then calls refresh(); onCreate issues no query of its own.
        id_zlv.refresh();
    }

    private void refresh() {
        pageNo = 1;
        queryUserReserve();
    }

    public void loadMore() {
        pageNo++;
        queryUserReserve();
    }

    @Event(R.id.id_booking)
    private void booking(View v){
        id_booking.setTextColor(getResources().getColor(R.color.blue));
        id_waitpay.setTextColor(getResources().getColor(R.color.text_color));
        id_havedone.setTextColor(getResources().getColor(R.color.text_color));
        // Tapping the active tab again only resets the colors. On a change, a fresh adapter over
        // the same bookingList is set before refresh, so the list restarts at page 1 with the new
        // type.
        if(type != 2){
            type = 2;
            mAdapter = new MyBookingAdapter(TAG, bookingList, this);
            id_zlv.setAdapter(mAdapter);
            refresh();
        }
    }
    @Event(R.id.id_waitpay)
    private void waitpay(View v){
        id_booking.setTextColor(getResources().getColor(R.color.text_color));
        id_waitpay.setTextColor(getResources().getColor(R.color.blue));
        id_havedone.setTextColor(getResources().getColor(R.color.text_color));
        // Same switch as booking(), for type 1.
        if(type != 1){
            type = 1;
            mAdapter = new MyBookingAdapter(TAG, bookingList, this);
            id_zlv.setAdapter(mAdapter);
            refresh();
        }
    }
    @Event(R.id.id_havedone)
    private void havedone(View v){
        id_booking.setTextColor(getResources().getColor(R.color.text_color));
        id_waitpay.setTextColor(getResources().getColor(R.color.text_color));
        id_havedone.setTextColor(getResources().getColor(R.color.blue));
        // Same switch as booking(), for type 3.
        if(type != 3) {
            type = 3;
            mAdapter = new MyBookingAdapter(TAG, bookingList, this);
            id_zlv.setAdapter(mAdapter);
            refresh();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
        if(flag == QUERYUSERRESERVE){
            // A failed first page marks the refresh as failed. A failed later page undoes
            // loadMore's increment: for example, pageNo 3 drops back to 2, so the next load-more
            // asks for page 3 again.
            if (pageNo == 1) {
                id_zlv.setRefreshFail("加载失败");
            } else {
                pageNo--;
                id_zlv.stopLoadMore();
            }
        }
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        switch (flag){
            case QUERYUSERRESERVE:
                // A first-page answer drops the old rows from a previous tab or refresh and shows
                // the empty view before the new rows are added below.
                if(pageNo == 1){
                    if(bookingList.size() > 0){
                        bookingList.clear();
                        mAdapter.notifyDataSetChanged();
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    id_zlv.setRefreshSuccess("加载成功");
                    // Turns load-more back on, since a short result on an earlier load may have
                    // stopped it.
                    id_zlv.startLoadMore();
                }else{
                    // Later pages report load-more success after a one-second delay posted on
                    // handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id_zlv.setLoadMoreSuccess();
                        }
                    }, 1000);
                }
                // If result is not 1, nothing is appended and a page 1 shows the empty view.
                if (result.getResult() == 1) {
                    bookingList.addAll(JSON.parseArray(result.getData(), TechnicianBookingBean.class));
                    mAdapter.notifyDataSetChanged();
                    if(bookingList.size() > 0){
                        id_nodata_ll.setVisibility(View.GONE);
                        id_zlv.setVisibility(View.VISIBLE);
                    }else{
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    // Ten rows per page are expected, so a total below pageNo*10 means the last
                    // page has been reached. For example, page 2 with 15 rows gives 15 < 20, and
                    // load-more stops.
                    if(bookingList.size() < pageNo * 10){
                        id_zlv.stopLoadMore();
                    }
                }
                break;
            case DELRESERVE:
                customProgressDialog.dismiss();
                // A successful delete reloads from page 1, so the deleted row disappears.
                if (result.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, result.getMsg());
                    refresh();
                }else{
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
        }
    }


    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
        if(flag == QUERYUSERRESERVE){
            if (pageNo == 1) {
                id_zlv.setRefreshFail("加载失败");
            } else {
                // Same handling as onError: page 1 fails the refresh, and later pages roll back
                // pageNo.
                pageNo--;
                id_zlv.stopLoadMore();
            }
        }
    }

    @Override
    public void technicianBooking(int type, String reserveId) {
        // Type 1 from the adapter means delete; other values are ignored here. This parameter
        // shadows the type field, which stays unchanged.
        if(type == 1){
            delReserve(reserveId);
        }
    }

    @Override
    public void refreshBooking() {
        // The detail screen calls this after changing a booking, and it reloads the current tab
        // from page 1.
        refresh();
    }
}
