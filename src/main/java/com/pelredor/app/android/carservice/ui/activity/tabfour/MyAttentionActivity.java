/*
 * Shows the logged-in user's followed entries in a ZrcListView with pull-to-refresh and load-more,
 * ten per page as the end-of-list check assumes. The map longitude and latitude read from shared
 * preferences in onCreate go with every query, together with the user id and pageNo. refresh
 * resets pageNo to 1 and loadMore increments it before calling queryUserFollow. onSuccess tells
 * the two apart only by pageNo: it clears followList on page 1, appends each accepted page and
 * switches between the list and the no-data view. onError and onNetError take back a failed
 * load-more's page step.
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
import com.pelredor.app.android.carservice.bean.FollowListBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.MyAttentionAdapter;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

public class MyAttentionActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    private Context TAG;
    private final int QUERYUSERFOLLOW = 1;
    private List<FollowListBean> followList = new ArrayList<>();
    private MyAttentionAdapter mAdapter;
    private int pageNo = 1;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;
    private Handler handler;
    /**
     * Read once in onCreate from "MAPLNG" and "MAPLAT", so a later location change reaches the
     * queries only after the activity is created again.
     */
    private String lng;
    private String lat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_discount_zone);
        setBaseTitleBarCenterText("我的关注");
        TAG = this;
        lng = SharedPreferencesUtil.readString(TAG, "MAPLNG");
        lat = SharedPreferencesUtil.readString(TAG, "MAPLAT");
        // The no-data text is set here; onSuccess shows id_nodata_ll whenever a load leaves
        // followList empty, including a refused page 1.
        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);
        initListView();
    }

    private void queryUserFollow() {
        API.queryUserFollow(TAG, MyApplication.getLoginUserId(), String.valueOf(pageNo), lng, lat, this, QUERYUSERFOLLOW, false);
    }

    /**
     * The adapter wraps followList itself, so onSuccess edits that list and notifies the adapter.
     * The first load calls refresh() directly, sending the page-1 query at once rather than
     * through id_zlv.refresh().
     */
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
        mAdapter = new MyAttentionAdapter(TAG, followList);
        id_zlv.setAdapter(mAdapter);
        refresh();
    }

    private void refresh() {
        pageNo = 1;
        queryUserFollow();
    }

    public void loadMore() {
        pageNo++;
        queryUserFollow();
    }

    @Override
    public void onCancelled(Callback.CancelledException exception, int requestCode) {

    }

    /**
     * A failed refresh shows 加载失败 and ends its indicator; a failed load-more takes back its page
     * and turns load-more off until the next refresh. No network (onNetError) does the same.
     */
    @Override
    public void onError(Throwable exception, boolean isOnCallback, int requestCode) {
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestCode) {
        switch (requestCode) {
            case QUERYUSERFOLLOW:
                // Page 1 resets the view before the result is checked: the old entries are cleared
                // and the no-data view replaces the list until accepted data arrives below.
                if (pageNo == 1) {
                    if (followList.size() > 0) {
                        followList.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    id_nodata_ll.setVisibility(View.VISIBLE);
                    id_zlv.setVisibility(View.GONE);
                    id_zlv.setRefreshSuccess("加载成功");
                    // startLoadMore turns load-more back on after an earlier short page or a
                    // failed load-more turned it off.
                    id_zlv.startLoadMore();
                } else {
                    // 1秒钟后提示结束加载
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            id_zlv.setLoadMoreSuccess();
                        }
                    }, 1000);
                }
                // A result other than 1 changes no data; for page 1 the cleared list and no-data
                // view stay, and for a later page the loaded entries stay and pageNo keeps its
                // step.
                if (jsonBean.getResult() == 1) {
                    // The reply's data field is parsed as a JSON array of FollowListBean and
                    // appended after any earlier pages.
                    followList.addAll(JSON.parseArray(jsonBean.getData(), FollowListBean.class));
                    mAdapter.notifyDataSetChanged();
                    if (followList.size() > 0) {
                        id_nodata_ll.setVisibility(View.GONE);
                        id_zlv.setVisibility(View.VISIBLE);
                    } else {
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    // A short page ends load-more. If page 3 returns seven entries, the list holds
                    // 27, below 3*10, so stopLoadMore is called; a full page keeps the total equal
                    // to pageNo*10 and leaves load-more on.
                    if (followList.size() < pageNo * 10) {
                        id_zlv.stopLoadMore();
                    }
                }
                break;
        }
    }

    @Override
    public void onNetError(int requestCode) {
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }
}
