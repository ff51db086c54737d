/*
 * Shows a paged, pull-to-refresh list of reviews for one goods item, filtered by the type passed
 * in the start intent. refresh() resets pageNo to 1 and loadMore() advances it, and both call
 * queryGoodsJudge, which sends pageNo and type to the API with this activity as the listener. The
 * callbacks check pageNo to decide how to handle the response. On page 1 they replace judgeList
 * and settle the refresh header. On later pages they append and settle the load-more footer. A
 * failed load-more moves pageNo back one page.
 */
package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.JudgeListBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.GoodsDetailCommendAdapter;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

/**
 * 评价
 */
public class GoodsDetailCommendActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

    /** 全局上下文 **/
    private Context TAG;
    /** 延时处理 **/
    private Handler handler;
    /** 商品id **/
    private String goodsId;
    /** 类型 **/
    private int type;

    /** 列表Adapter **/
    private GoodsDetailCommendAdapter mAdapter;
    /**
     * A second, separate inflation of the activity layout, used here only as an argument to the
     * adapter.
     */
    private View parentView;

    /** 业务数据 **/
    private List<JudgeListBean> judgeList;
    /** 当前页 **/
    private int pageNo;
    /** 请求标识 **/
    private final int QUERYGOODSJUDGE = 1;

    /** 列表zrc **/
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;

    /**
     * Starts at page 1 with an empty list, which the adapter later shares.
     */
    public GoodsDetailCommendActivity() {
        type = 0;
        pageNo = 1;
        judgeList = new ArrayList<JudgeListBean>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_goods_detail_commend);
        setBaseTitleBarCenterText("客户评价");
        /** 全局上下文 **/
        TAG = this;
        parentView = LayoutInflater.from(TAG).inflate(R.layout.activity_goods_detail_commend, null);
        // The start intent must carry extras with "goodsId" and "type". Without extras,
        // getExtras() returns null and this call fails.
        goodsId = getIntent().getExtras().getString("goodsId");
        type = getIntent().getExtras().getInt("type");
        initListView();
    }

    private void queryGoodsJudge() {
        API.queryGoodsJudge(TAG, goodsId, String.valueOf(pageNo), String.valueOf(type), this, QUERYGOODSJUDGE, false);
    }

    /**
     * 初始化ListView <br/>
     */
    private void initListView() {

        // Created on the main thread inside onCreate, so runnables posted to it in onSuccess
        // update the list on the UI thread.
        handler = new Handler();

        new ZrcListViewInit(TAG, id_zlv, true);
        // Both listeners are set before refresh() is called below, so the programmatic refresh
        // reaches refresh() and requests page 1.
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

        // The adapter holds the same judgeList instance, so onSuccess edits the list in place and
        // then only calls notifyDataSetChanged.
        mAdapter = new GoodsDetailCommendAdapter(TAG, judgeList, parentView);
        id_zlv.setAdapter(mAdapter);
        id_zlv.refresh(); // 主动下拉刷新
    }

    /**
     * 刷新 <br/>
     */
    private void refresh() {
        // Back to page 1, so onSuccess clears the old reviews instead of appending to them.
        pageNo = 1;
        queryGoodsJudge();
    }

    /**
     * 加载更多 <br/>
     */
    public void loadMore() {
        // Advanced before the request. onError and onNetError undo this if the request fails.
        pageNo += 1;
        queryGoodsJudge();
    }

    /** 取消 **/
    @Override
    public void onCancelled(CancelledException cancelledException, int flag) {

    }

    /** 请求错误 **/
    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int flag) {
        // pageNo == 1 means the failed request was a refresh, so the refresh header gets the
        // failure text.
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            // Rolls back a failed load-more so the next attempt asks for the same page again. For
            // example, a failure on page 3 leaves pageNo at 2, and the next loadMore requests 3
            // again.
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    /** 结束 **/
    @Override
    public void onFinished(int flag) {

    }

    /** 请求成功 返回数据 **/
    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {
        /** 分类 **/
        switch (flag) {
        /** 商品评价列表 **/
        case QUERYGOODSJUDGE:
            // On page 1 the old reviews are dropped before the new page is added, so a refresh
            // replaces the list rather than doubling it.
            if (pageNo == 1) {
                if (judgeList.size() > 0) {
                    judgeList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                id_zlv.setRefreshSuccess("加载成功");
                // Load-more is turned on again after every successful refresh, since an earlier
                // short page may have stopped it.
                id_zlv.startLoadMore();
            } else {
                /** 数据加载完毕 ---防止加载过快 延时1秒 **/
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        id_zlv.setLoadMoreSuccess();
                    }
                }, 1000);
            }
            // The refresh or load-more state is already settled above, so a result other than 1
            // only shows the server message and leaves the list as it is.
            if (jsonBean.getResult() == 1) {
                judgeList.addAll(JSON.parseArray(jsonBean.getData(), JudgeListBean.class));
                mAdapter.notifyDataSetChanged();
                /** 如果正常请求到数据 但是当前条数已经小于10 说明已经是最后一条数据 **/
                if (judgeList.size() < pageNo * 10) {
                    // Assumes 10 reviews per page. For example, on page 2 with 17 reviews in
                    // total, 17 < 20, so loading stops. With exactly 20, loading stays on.
                    id_zlv.stopLoadMore();
                }
            } else {
                ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
            }
            break;
        }
    }

    /** 网络错误 **/
    @Override
    public void onNetError(int flag) {
        // Same recovery as onError: a refresh reports failure, and a load-more rolls pageNo back
        // and stops the footer.
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

}
