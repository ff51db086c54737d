/*
 * Lists the user's points-redemption orders in a pull-to-refresh list that loads further pages on
 * demand. Pulling down calls refresh, which resets pageNo to 1, and load-more increments pageNo;
 * both then call queryScoreOrder with the current page. onSuccess clears the list for page 1,
 * appends each page's rows, and stops load-more once fewer rows than pageNo times ten have
 * arrived. Failures end the refresh or step pageNo back. The static deleteUpdateListener lets the
 * order detail screen trigger a refresh after it deletes an order.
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
import com.pelredor.app.android.carservice.bean.MyPointRedemptionBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.DeleteUpdateListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.MyPointRedemptionAdapter;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

//我的换购界面
public class MyPointRedemptionActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener,DeleteUpdateListener{
    private Context TAG;
    private final int QUERYSCOREORDER = 1;
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;                 //无数据
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;                        //暂无数据
    private Handler handler;
    /**
     * Page number sent to the server, starting at 1. onSuccess and the error callbacks check
     * whether it is 1 to tell a refresh from a load-more.
     */
    private int pageNo = 1;
    private MyPointRedemptionAdapter mAdapter;
    private List<MyPointRedemptionBean> myPointRedemptionList = new ArrayList<MyPointRedemptionBean>();
    /**
     * Set to this instance in onCreate. MyPointRedemptionDetailActivity reads it in its own
     * onCreate and calls deleteUpdate after a successful delete.
     */
    public static DeleteUpdateListener deleteUpdateListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_discount_zone);
        setBaseTitleBarCenterText("我的换购");
        TAG = MyPointRedemptionActivity.this;
        deleteUpdateListener = this;
        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);
        initListView();
    }
    //查询积分订单
    private void queryScoreOrder() {
        API.queryScoreOrder(TAG, MyApplication.getLoginUserId(), String.valueOf(pageNo), MyPointRedemptionActivity.this, QUERYSCOREORDER, false);
    }
    private void initListView() {
        handler = new Handler();
        new ZrcListViewInit(MyPointRedemptionActivity.this, id_zlv, true);
        //下拉监听
        id_zlv.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        //加载更多监听
        id_zlv.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        mAdapter = new MyPointRedemptionAdapter(TAG, myPointRedemptionList);
        id_zlv.setAdapter(mAdapter);
        id_zlv.refresh();
    }
    private void refresh() {
        pageNo = 1;
        queryScoreOrder();
    }
    public void loadMore() {
        pageNo++;
        queryScoreOrder();
    }
    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {
        switch (flag) {
            case QUERYSCOREORDER:
                // Page 1 is a refresh: old rows are dropped before the new page is added, and
                // load-more is started again in case an earlier page stopped it.
                if (pageNo == 1) {
                    if (myPointRedemptionList.size() > 0)
                        myPointRedemptionList.clear();
                    mAdapter.notifyDataSetChanged();
                    id_nodata_ll.setVisibility(View.VISIBLE);
                    id_zlv.setVisibility(View.GONE);
                    id_zlv.setRefreshSuccess("加载成功"); // 通知加载成功
                    id_zlv.startLoadMore(); // 开启LoadingMore功能
                } else {
                    // Later pages end the load-more indicator after a one-second delay, using the
                    // handler created in initListView.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            id_zlv.setLoadMoreSuccess();
                        }// 通知加载成功
                    }, 1000);
                }
                // If the result is not 1, the refresh or load-more indicator is still finished
                // above; a page 1 leaves the list empty, later pages leave it as it was.
                if (jsonBean.getResult() == 1) {
                    myPointRedemptionList.addAll(JSON.parseArray(jsonBean.getData(),MyPointRedemptionBean.class));
                    mAdapter.notifyDataSetChanged();
                    if(myPointRedemptionList.size()>0){
                        id_nodata_ll.setVisibility(View.GONE);
                        id_zlv.setVisibility(View.VISIBLE);
                    }else{
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    // Treats a full page as ten rows. For example, on page 2 with 17 rows in
                    // total, 17 < 20, so load-more stops; with exactly 20 rows it stays on.
                    if(myPointRedemptionList.size()<pageNo*10){
                        id_zlv.stopLoadMore();
                    }
                }
                break;
        }

    }
    @Override
    public void onNetError(int flag) {
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            // Steps the page back, so the next load-more asks for the same page again.
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        if (pageNo == 1) {
            id_zlv.setRefreshFail("加载失败");
        } else {
            // Same recovery as onNetError.
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onFinished(int flag) {

    }

    /**
     * 收到删除操作通知
     */
    @Override
    public void deleteUpdate() {
        // Called by the detail screen after a delete; reloads from page 1 so the removed order
        // disappears.
        refresh();
    }
}
