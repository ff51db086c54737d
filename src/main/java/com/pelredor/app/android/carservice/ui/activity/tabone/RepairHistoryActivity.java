/*
 * Shows the logged-in user's repair history as a paged ZrcListView. Pull-to-refresh sets pageNo to
 * 1 and load-more increments it; both call queryMaintainHistory. onSuccess, onError and onNetError
 * then use pageNo to tell a refresh from a load-more. The static repairHistoryListener is set to
 * this instance in onCreate so that a caller holding it can force a refresh through
 * repairHistory(). The title-bar right button opens the add screen, and an item tap opens its
 * detail.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.RepairHistoryBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.RepairHistoryListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.RepairHistoryLvAdapter;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

public class RepairHistoryActivity extends BaseTiltleBarActivity implements ZrcListView.OnItemClickListener, XutilsHttpUtilListener, RepairHistoryListener {

    /**
     * Static reference assigned in onCreate, so it points at the latest instance created.
     */
    public static RepairHistoryListener repairHistoryListener;
    private final int QUERYMAINTAINHISTORY = 1;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;
    private Context TAG;
    private RepairHistoryLvAdapter mAdapter;
    private Handler handler;

    /**
     * One-based page index; the value 1 marks a refresh in every response handler.
     */
    private int pageNo = 1;
    private List<RepairHistoryBean> repairHistoryList = new ArrayList<>();
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_repair_history);
        setBaseTitleBarCenterText("维修履历");
        setBaseTitleBarRightText("新增");

        TAG = this;

        repairHistoryListener = this;

        // Default empty-list text; whether it shows is decided through id_nodata_ll.
        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);

        initListView();
        initEvent();
    }


    private void queryMaintainHistory() {
        API.queryMaintainHistory(TAG, MyApplication.getLoginUserId(), String.valueOf(pageNo), this, QUERYMAINTAINHISTORY, false);
    }

    private void initEvent() {
        id_zlv.setOnItemClickListener(this);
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

        mAdapter = new RepairHistoryLvAdapter(TAG, repairHistoryList);
        id_zlv.setAdapter(mAdapter);

        // Starts the refresh listener, so the first load goes through refresh() with pageNo 1.
        id_zlv.refresh();
    }

    private void refresh() {
        pageNo = 1;
        queryMaintainHistory();
    }

    /**
     * Increments before the request; the failure handlers roll it back.
     */
    public void loadMore() {
        pageNo++;
        queryMaintainHistory();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The right title-bar button opens the add/edit screen with type 1.
            case R.id.layout_titlebar_right_ll:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                ActivityUtil.StartActivity((Activity) TAG, RepairHistoryAddAndEditActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The click position indexes repairHistoryList directly to pick the historyId.
        bundle.putString("historyId", repairHistoryList.get(position).getHistoryId());
        ActivityUtil.StartActivity((Activity) TAG, RepairHistoryDetailActivity.class, bundle);
    }

    @Override
    public void onCancelled(Callback.CancelledException cancelledException, int flag) {

    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int flag) {
        // A failed refresh is reported on the list. A failed load-more decrements pageNo so the
        // next load-more retries that page; for example, pageNo 3 fails and becomes 2, and the
        // next load-more asks for 3 again.
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {

        switch (flag) {


            case QUERYMAINTAINHISTORY:

                // On a refresh the old rows are dropped, and startLoadMore re-enables paging after
                // any earlier stopLoadMore.
                if (pageNo == 1) {
                    if (repairHistoryList.size() > 0) {
                        repairHistoryList.clear();
                        // Shown empty until this page's rows arrive; a refusal adds none.
                        mAdapter.notifyDataSetChanged();
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    id_zlv.setRefreshSuccess("加载成功");
                    id_zlv.startLoadMore();
                } else {
                    // Load-more success is reported one second later through the main-thread
                    // handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id_zlv.setLoadMoreSuccess();
                        }
                    }, 1000L);
                }

                // A result other than 1 adds no rows and leaves the view state set above.
                if (jsonBean.getResult() == 1) {

                    repairHistoryList.addAll(JSON.parseArray(jsonBean.getData(), RepairHistoryBean.class));

                    mAdapter.notifyDataSetChanged();

                    if (repairHistoryList.size() > 0) {
                        id_nodata_ll.setVisibility(View.GONE);
                        id_zlv.setVisibility(View.VISIBLE);
                    } else {
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    // pages hold 10 items; fewer means no more pages
                    if (repairHistoryList.size() < (pageNo * 10)) {
                        id_zlv.stopLoadMore();
                    }
                }

                break;
        }
    }

    @Override
    public void onNetError(int flag) {
        // Same handling as onError: a refresh is marked failed, and a load-more rolls back pageNo.
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }


    /**
     * RepairHistoryListener callback; reloads the list from page 1.
     */
    @Override
    public void repairHistory() {
        refresh();
    }
}
