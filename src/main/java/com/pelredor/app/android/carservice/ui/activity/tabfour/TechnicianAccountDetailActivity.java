/*
 * Shows the logged-in user's cash account records as a paged list with pull-to-refresh and
 * load-more. The list's refresh and load-more listeners set the shared page number and send one
 * query. The callbacks then fill the shared list and end the list's loading states. A failed
 * load-more takes the page number back, so the same page is asked for again next time.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.TechnicianAccountDetailBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianAccountDetailAdapter;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

/**
 * 作用：技师账户明细
 *
 */
public class TechnicianAccountDetailActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {


    /**
     * Request code passed to API.queryCashDetail and matched again in the switch in onSuccess.
     */
    private final int QUERYCASHDETAIL = 1;

    /**
     * Set to this activity in onCreate before initListView, which passes it to the list setup and
     * to the adapter.
     */
    private Context TAG;

    /**
     * One-based page sent with each query. refresh sets it to 1, loadMore raises it, and both
     * error callbacks lower it again after a failed load-more.
     */
    private int pageNo = 1;

    /**
     * Handed to the adapter once. After that the code only clears and appends to it, then calls
     * notifyDataSetChanged.
     */
    private List<TechnicianAccountDetailBean> accountList = new ArrayList<>();

    private TechnicianAccountDetailAdapter mAdapter;

    /**
     * Used only to post the load-more success 1000 ms after a later page arrives.
     */
    private Handler handler;

    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_technician_account_detail);
        setBaseTitleBarCenterText("账户明细");

        TAG = this;

        initListView();
    }


    private void queryCashDetail() {
        API.queryCashDetail(TAG, MyApplication.getLoginUserId(), String.valueOf(pageNo), this, QUERYCASHDETAIL, false);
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

        mAdapter = new TechnicianAccountDetailAdapter(TAG, accountList);
        id_zlv.setAdapter(mAdapter);

        // No other method here starts the first query, so the first page is loaded through the
        // refresh listener registered above.
        id_zlv.refresh();
    }

    private void refresh() {
        pageNo = 1;
        queryCashDetail();
    }

    public void loadMore() {
        // The page is raised before the request. If page 3 fails, the error callbacks set pageNo
        // back to 2, so the next load-more asks for page 3 again.
        pageNo++;
        queryCashDetail();
    }

    @Override
    public void onNetError(int type) {
        // A page number of 1 means the failed request came from refresh, so the refresh indicator
        // is failed and pageNo is left alone.
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    @Override
    public void onSuccess(JSONBean result, int type) {
        switch (type) {
            case QUERYCASHDETAIL:
                // A first-page reply clears the old rows before the new ones are added, so a
                // refresh replaces the list. The rows are cleared even when the result code is not
                // 1, which leaves the list empty.
                if (pageNo == 1) {
                    if (accountList.size() > 0) {
                        accountList.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    id_zlv.setRefreshSuccess("加载成功");
                    id_zlv.startLoadMore();
                } else {
                    // Later pages end the load-more indicator after a delay of 1000 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id_zlv.setLoadMoreSuccess();
                        }
                    }, 1000);
                }
                if (result.getResult() == 1) {
                    accountList.addAll(JSON.parseArray(result.getData(), TechnicianAccountDetailBean.class));
                    mAdapter.notifyDataSetChanged();
                    //不足整页（每页10条）时说明没有更多数据，停止加载更多
                    if (accountList.size() < pageNo * 10) {
                        // With pageNo 2 and 17 rows in total, 17 < 20, so load-more stops. With
                        // exactly 20 rows it stays on, and the next load-more asks for page 3.
                        id_zlv.stopLoadMore();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int type) {
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    /**
     * A cancelled request leaves pageNo and the list indicators as they are.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex, int type) {

    }

    @Override
    public void onFinished(int type) {

    }
}
