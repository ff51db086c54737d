/*
 * Lists the logged-in user's exchange and return orders in a pull-to-refresh list that loads more
 * pages on demand. Building the list calls its refresh, which fires the refresh listener, so the
 * first page loads without a direct call. refresh and loadMore set pageNo and then send the same
 * query. The callbacks read that shared pageNo to tell a first page from an appended one, and they
 * roll it back when a page fails.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.OrderAllBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.OrderExchangeAdapter;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

/**
 * 退换货
 */
public class OrderExchangeActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

    /**
     * Holds this activity as its Context, set in onCreate and passed to the API calls and the
     * adapter.
     */
    private Context TAG;//上下文
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;
    private Handler handler;
    private OrderExchangeAdapter mAdapter;
    private final int QUERYMYORDER = 0x01;
    /**
     * A 1-based page index, written before each request and read by the response callbacks.
     */
    private int pageNo = 1;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<OrderAllBean> orderList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_order);
        setBaseTitleBarCenterText("退换");
        TAG = this;
        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);
        initListView();
    }

    /**
     * 获取数据
     */
    private void queryMyOrder() {
        // The QUERYMYORDER code comes back as `what` in the callbacks, so onSuccess can route the
        // reply.
        API.queryMyOrder(TAG, MyApplication.getLoginUserId(), "4", String.valueOf(pageNo), this, QUERYMYORDER, false);
    }


    /**
     * 初始化订单列表
     */
    private void initListView() {
        handler = new Handler();
        //设置样式
        new ZrcListViewInit(TAG, id_zlv, true);
        //下拉刷新事件
        id_zlv.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        //加载更多事件
        id_zlv.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        //设置适配器
        mAdapter = new OrderExchangeAdapter(TAG, orderList);
        id_zlv.setAdapter(mAdapter);
        // Starting a refresh fires the refresh listener above, which runs refresh() and fetches
        // page 1.
        id_zlv.refresh();// 主动下拉刷新

    }

    //下拉刷新
    private void refresh() {
        // Resetting to 1 makes onSuccess clear the old rows before adding the new ones.
        pageNo = 1;
        queryMyOrder();
    }

    //加载更多
    public void loadMore() {
        // The index goes up before the request is sent, and onError and onNetError take it back
        // down, so a retry asks for the same page.
        pageNo++;
        queryMyOrder();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int what) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int what) {
        // When pageNo is 1 the failed call was a refresh, so the refresh header shows the failure.
        // Any other page was a load-more, which is rolled back and stopped.
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    @Override
    public void onFinished(int what) {

    }

    @Override
    public void onNetError(int what) {
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int what) {
        switch (what) {
            case QUERYMYORDER://退换订单
                if (pageNo == 1) {//下拉刷新
                    // On a refresh the old rows are dropped and the empty view is shown until the
                    // new data comes in.
                    if (orderList.size() > 0) {
                        orderList.clear();//清空之前的数据
                        mAdapter.notifyDataSetChanged();
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    id_zlv.setRefreshSuccess("加载成功"); // 通知加载成功
                    // This turns load-more back on, which an earlier last page may have switched
                    // off.
                    id_zlv.startLoadMore(); // 开启LoadingMore功能
                } else {//加载更多
                    // The load-more footer is reported done only after a 1000 ms delay.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            id_zlv.setLoadMoreSuccess();
                        }
                    }, 1000);
                }
                // Rows are appended only when the result is 1. On any other result a refreshed
                // list stays cleared and shows the empty view.
                if (jsonBean.getResult() == 1) {
                    orderList.addAll(JSON.parseArray(jsonBean.getData(), OrderAllBean.class));//添加数据
                    mAdapter.notifyDataSetChanged();
                    if (orderList.size() > 0) {
                        id_nodata_ll.setVisibility(View.GONE);
                        id_zlv.setVisibility(View.VISIBLE);
                    } else {
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    // Each page is treated as 10 rows. For example, on page 2 with 17 rows in
                    // total, 17 < 20, so load-more stops.
                    if (orderList.size() < pageNo * 10) {
                        id_zlv.stopLoadMore();
                    }
                }

                break;
        }
    }
}
