/*
 * Shows discounted goods in a paged pull-to-refresh list. pageNo is the only paging state.
 * refresh() sets it to 1, and loadMore() increments it before each querySalesGoods call, so the
 * callbacks read the page that was requested. onSuccess clears the old items when page 1 returns
 * and appends the parsed goods otherwise. It stops load-more once fewer than 10 items per page
 * have arrived. The failure callbacks roll pageNo back, so a failed page is requested again on the
 * next load-more.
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
import com.pelredor.app.android.carservice.bean.GoodsBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.DiscountZoneAdapter;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

//特价专区
public class DiscountZoneActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;

    private Context TAG;
    private final int QUERYSALESGOODS = 1;//分页查询特价商品信息
    /**
     * Used only to delay the load-more success signal.
     */
    private Handler handler;
    private List<GoodsBean> goodsBeanList = new ArrayList<>();
    private DiscountZoneAdapter mAdapter;
    /**
     * The page currently requested, starting at 1. It is decremented when a later page fails.
     */
    private int pageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_discount_zone);
        setBaseTitleBarCenterText("特价专区");
        TAG = DiscountZoneActivity.this;
        id_nodata.setText("暂无商品");
        id_nodata.setVisibility(View.VISIBLE);
        initListView();
    }

    //分页查询特价商品信息
    private void querySalesGoods() {
        API.querySalesGoods(TAG, String.valueOf(pageNo), this, QUERYSALESGOODS, false);
    }

    private void initListView() {
        handler = new Handler();
        new ZrcListViewInit(TAG,id_zlv,true);
        // Pull-to-refresh and load-more both route through refresh() and loadMore(), which set
        // pageNo before querying.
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
        mAdapter = new DiscountZoneAdapter(TAG, goodsBeanList);
        id_zlv.setAdapter(mAdapter);
        // onCreate never calls querySalesGoods directly, so the initial load depends on this list
        // refresh.
        id_zlv.refresh();
    }

    private void refresh() {
        pageNo = 1;
        querySalesGoods();
    }

    public void loadMore() {
        // Incremented before the query, so the callbacks see the page that was asked for.
        pageNo++;
        querySalesGoods();
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestCode) {
        switch (requestCode) {
            case QUERYSALESGOODS:
                // pageNo of 1 means a refresh response. Old items are removed before the new page
                // is appended below.
                if (pageNo == 1) {
                    if (goodsBeanList.size() > 0) {
                        goodsBeanList.clear();
                        mAdapter.notifyDataSetChanged();
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    id_zlv.setRefreshSuccess("加载成功");
                    // Load-more is re-enabled after each successful refresh.
                    id_zlv.startLoadMore();
                } else {
                    // For later pages, the list is told load-more succeeded after a 1000 ms delay.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            id_zlv.setLoadMoreSuccess();
                        }
                    }, 1000);
                }
                // On page 1 the list was already cleared above. On a result other than 1 it stays
                // empty.
                if (jsonBean.getResult() == 1) {
                    goodsBeanList.addAll(JSON.parseArray(jsonBean.getData(), GoodsBean.class));
                    mAdapter.notifyDataSetChanged();
                    if (goodsBeanList.size() > 0) {
                        id_nodata_ll.setVisibility(View.GONE);
                        id_zlv.setVisibility(View.VISIBLE);
                    } else {
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    // Assumes 10 items per page. With pageNo 3, a total of 25 items is less than
                    // 30 and stops load-more, while 30 items leaves it enabled.
                    if (goodsBeanList.size() < pageNo * 10) {
                        id_zlv.stopLoadMore();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        // A failed refresh only reports failure. A failed later page rolls pageNo back; for
        // example, page 3 failing sets it to 2, so the next loadMore asks for 3 again.
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int requestCode) {

    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    public void onNetError(int requestCode) {
        // Same handling as onError: the refresh failure message, or a page rollback with load-more
        // stopped.
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }
}
