/*
 * Shows the logged-in user's saved goods and services as a paged pull-to-refresh list and lets the
 * user remove one. pageNo and shopList are shared by refresh, loadMore and onSuccess: refresh
 * resets to page 1, loadMore moves to the next page, and each successful reply appends its items,
 * with page 1 clearing the list first. A tap opens the matching detail screen by item type. A long
 * press asks for confirmation, then cancels that collection and reloads from page 1, while a
 * failed later page steps pageNo back so the next load asks for the same page.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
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
import com.pelredor.app.android.carservice.bean.GoodsListBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.ServiceGoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.adapter.MyCollectAdapter;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleMoreTypeDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, ZrcListView.OnItemClickListener,
        ZrcListView.OnItemLongClickListener, OkCancleMoreTypeDialog.OkCancleMoreTypeListener {

    /**
     * This activity as its Context, used for requests, dialogs, toasts and the adapter.
     */
    private Context TAG;

    /**
     * Shown only when cancelling a collection. List queries rely on the list's own refresh and
     * load-more indicators instead.
     */
    private Dialog customProgressDialog;

    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;             // 没有数据
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;

    private final int QUERYUSERCOLLECT = 1; // 查询用户收藏
    private final int CANCELCOLLECT = 2;    // 取消收藏

    /**
     * Used only to delay ending the load-more indicator after a later page arrives.
     */
    private Handler handler;
    private MyCollectAdapter mAdapter;
    /**
     * The page last requested, starting at 1. A failed later page undoes the increment, so it
     * stays equal to the number of pages loaded.
     */
    private int pageNo = 1;
    /**
     * Backing list shared with the adapter, so it is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    private List<GoodsListBean> shopList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_mycollect);
        setBaseTitleBarCenterText("我的收藏");
        TAG = this;
        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        initListView();
    }

    private void queryUserCollect() {
        // No progress dialog is shown here. The list's indicators show progress, and onSuccess
        // handles the reply under QUERYUSERCOLLECT.
        API.queryUserCollect(TAG, MyApplication.getLoginUserId(), String.valueOf(pageNo), this, QUERYUSERCOLLECT, false);
    }

    private void cancelCollect(String collId) {
        customProgressDialog.show();
        API.cancelCollect(TAG, collId, this, CANCELCOLLECT, false);
    }

    private void initListView() {
        handler = new Handler();
        new ZrcListViewInit(TAG, id_zlv, true);
        //设置刷新回调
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
        mAdapter = new MyCollectAdapter(TAG, shopList);
        id_zlv.setAdapter(mAdapter);
        id_zlv.setOnItemClickListener(this);
        id_zlv.setOnItemLongClickListener(this);

        // Starts the refresh listener, so the first page loads right after setup.
        id_zlv.refresh();
    }

    private void refresh() {
        pageNo = 1;
        queryUserCollect();
    }

    public void loadMore() {
        pageNo++;
        queryUserCollect();
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, int requestCode) {

    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int requestCode) {
        customProgressDialog.dismiss();
        if (requestCode == QUERYUSERCOLLECT) {
            if (pageNo == 1) {
                id_zlv.setRefreshFail("加载失败");
            } else {
                // Undoing the increment from loadMore makes the next load-more ask for the same
                // page. Example: page 3 fails, pageNo goes back to 2, and the retry asks for page
                // 3 again.
                pageNo--;
                id_zlv.stopLoadMore();
            }
        }
    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    public void onSuccess(JSONBean json, int requestCode) {
        switch (requestCode) {
            case QUERYUSERCOLLECT:
                // Page 1 replaces the whole list. The list is cleared and the empty state is shown
                // until the items below arrive, and load-more is turned back on in case an earlier
                // short page turned it off.
                if (pageNo == 1) {
                    if (shopList.size() > 0) {
                        shopList.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    id_nodata_ll.setVisibility(View.VISIBLE);
                    id_zlv.setVisibility(View.GONE);
                    id_zlv.setRefreshSuccess("加载成功");
                    id_zlv.startLoadMore(); // 开启LoadingMore功能
                } else {
                    // Later pages end the load-more indicator after a one-second delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id_zlv.setLoadMoreSuccess();
                        }
                    }, 1000);
                }
                // Items are appended only when result is 1. Otherwise a later page leaves the list
                // as it was, and page 1 leaves it empty with the empty-state view shown.
                if (json.getResult() == 1) {
                    shopList.addAll(JSON.parseArray(json.getData(), GoodsListBean.class));
                    mAdapter.notifyDataSetChanged();
                    if (shopList.size() > 0) {
                        id_nodata_ll.setVisibility(View.GONE);
                        id_zlv.setVisibility(View.VISIBLE);
                    } else {
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }

                    // Assumes ten items per page. Example: after page 2 the list holds 14 items,
                    // 14 < 20, so load-more stops; with 20 items it stays on.
                    if (shopList.size() < pageNo * 10) { // 如果小于pageNo*10表示没有更多数据
                        id_zlv.stopLoadMore();
                    }
                }
                break;
            case CANCELCOLLECT:
                customProgressDialog.dismiss();
                if(json.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, json.getMsg());
                    refresh();
                } else {
                    ToastUtil.customToastShortError(TAG, json.getMsg());
                }
                break;
        }
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", shopList.get(position).getGoodsId());
        // Type 1 opens the goods detail and type 2 the service goods detail, and any other type
        // does nothing. Both screens receive only the goods ID.
        if(shopList.get(position).getType().equals("1")) {
            ActivityUtil.StartActivity((Activity) TAG, GoodsDetailActivity.class, bundle);
        } else if(shopList.get(position).getType().equals("2")) {
            ActivityUtil.StartActivity((Activity) TAG, ServiceGoodsDetailActivity.class, bundle);
        }
    }

    @Override
    public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {
        // Type 1 and the position come back in ok or cancle. Returning true marks the long press
        // as handled.
        new OkCancleMoreTypeDialog(TAG, "是否取消收藏？", "是", "否",
                MyCollectActivity.this, 1, position);
        return true;
    }

    @Override
    public void onNetError(int requestCode) {
        customProgressDialog.dismiss();
        // Handled the same way as onError, so a dropped connection also restores pageNo.
        if (requestCode == QUERYUSERCOLLECT) {
            if (pageNo == 1) {
                id_zlv.setRefreshFail("加载失败");
            } else {
                pageNo--;
                id_zlv.stopLoadMore();
            }
        }
    }

    @Override
    public void ok(Dialog d, int type, int position) {
        d.dismiss();
        // The position is the one captured at the long press, so it indexes shopList as the list
        // stood then. A successful cancel reloads from page 1.
        cancelCollect(shopList.get(position).getCollId());
    }

    @Override
    public void cancle(Dialog d, int type, int position) {
        d.dismiss();
    }

}
