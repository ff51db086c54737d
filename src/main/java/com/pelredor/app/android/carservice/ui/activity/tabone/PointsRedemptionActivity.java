/*
 * Shows the goods that can be bought with points, together with the user's current score, in a
 * pull-to-refresh list that loads more on demand. refresh() sets pageNo to 1 and loadMore()
 * increments it, and both call queryScoreGoods. onSuccess then reads pageNo to decide whether the
 * response replaces the rows or adds to them. scoreGoodsBeanList backs the adapter, so every
 * change to it is followed by notifyDataSetChanged. On failure, a later page rolls pageNo back so
 * that the next load-more asks for that page again.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.ScoreGoodsBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.PointsRedemptionLvAdapter;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

/**
 * 积分兑换商城
 */

public class PointsRedemptionActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    private final int QUERYSCOREGOODS=1;
    private Context TAG;
    /**
     * 1-based page number. It is set before each request and read when the reply arrives, to tell
     * a refresh from a load-more.
     */
    private int pageNo=1;
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    @ViewInject(R.id.id_score)
    private TextView id_score;
    private PointsRedemptionLvAdapter mAdapter;
    private Handler handler;
    /**
     * The adapter holds this same instance, so the list is only cleared and added to, never
     * reassigned.
     */
    private List<ScoreGoodsBean> scoreGoodsBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_points_redemption);
        setBaseTitleBarCenterText("积分换购");
        TAG = this;
        id_nodata.setText("暂无商品");
        id_nodata.setVisibility(View.VISIBLE);
        initListView();
    }


    /**
     * 获取积分商品列表
     */
    private void queryScoreGoods() {
        // Logged-out users still get the list; an empty user id is sent instead.
        if(MyApplication.getIsLogin()){
            API.queryScoreGoods(TAG, MyApplication.getLoginUserId(), String.valueOf(pageNo), this, QUERYSCOREGOODS, false);
        }else {
            API.queryScoreGoods(TAG, "",String.valueOf(pageNo), this, QUERYSCOREGOODS, false);

        }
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
        mAdapter = new PointsRedemptionLvAdapter(TAG,scoreGoodsBeanList);
        id_zlv.setAdapter(mAdapter);
        // The first load starts here, called from onCreate.
        refresh();
    }

    private void refresh() {
        pageNo=1;
        queryScoreGoods();
    }

    public void loadMore() {
        // For example, with pages 1 and 2 loaded, pageNo becomes 3 and page 3 is requested.
        pageNo++;
        queryScoreGoods();
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int tag) {
        switch (tag) {
            case QUERYSCOREGOODS:
                try {
                    // Page 1 means a refresh reply, so the old rows are dropped before the new
                    // ones are added.
                    if (pageNo == 1) {
                        if (scoreGoodsBeanList.size() > 0) {
                            scoreGoodsBeanList.clear();
                            // Shown empty until this page's rows arrive; a refusal adds none.
                            mAdapter.notifyDataSetChanged();
                            id_zlv.setVisibility(View.GONE);
                            id_nodata_ll.setVisibility(View.VISIBLE);
                        }
                        id_zlv.setRefreshSuccess("加载成功");
                        // Turns load-more back on after a refresh, since an earlier last page may
                        // have stopped it.
                        id_zlv.startLoadMore();
                    } else {
                        // Load-more completion is reported to the list one second after the reply
                        // arrives.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                id_zlv.setLoadMoreSuccess();
                            }
                        }, 1000);
                    }
                    if (jsonBean.getResult() == 1) {
                        JSONObject jsonObject=new JSONObject(jsonBean.getData());
                        scoreGoodsBeanList.addAll(JSON.parseArray(jsonObject.getString("goodsList"),
                                ScoreGoodsBean.class));
                        mAdapter.notifyDataSetChanged();
                        //设置用户积分
                        id_score.setText("当前可用积分："+jsonObject.getString("userScore"));
                        if (scoreGoodsBeanList.size() > 0) {
                            id_zlv.setVisibility(View.VISIBLE);
                            id_nodata_ll.setVisibility(View.GONE);
                        } else {
                            id_zlv.setVisibility(View.GONE);
                            id_nodata_ll.setVisibility(View.VISIBLE);
                        }
                        // Fewer rows than ten per page means the last page has arrived. For
                        // example, pageNo 2 with 17 rows in total gives 17 < 20, so load-more
                        // stops.
                        if (scoreGoodsBeanList.size() < (pageNo * 10)) {
                            id_zlv.stopLoadMore();
                        }
                    } else {
                        ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int tag) {
        // For a later page, pageNo is rolled back. For example, if page 3 fails, it goes back to
        // 2, and the next loadMore asks for page 3 again.
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int tag) {

    }

    @Override
    public void onFinished(int tag) {

    }

    @Override
    public void onNetError(int tag) {
        // Same recovery as onError: refresh is marked failed, or a later page is rolled back.
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }
}
