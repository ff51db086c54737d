/*
 * Shows the logged-in user's messages in a ZrcListView with pull-to-refresh and load-more, ten per
 * page as the end-of-list check assumes. Both gestures end in queryMyMessage, which sends the
 * current pageNo: refresh resets it to 1, and loadMore increments it first. onSuccess clears the
 * list on page 1, appends each accepted page to userMessageList and switches between the list and
 * the no-data view. The callbacks tell a refresh reply from a load-more reply only by pageNo.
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
import com.pelredor.app.android.carservice.bean.UserMessageBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.MessageAdapter;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

public class MessageActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener{
    private Context TAG;
    private final int QUERYMYMESSAGE = 1;
    private List<UserMessageBean> userMessageList = new ArrayList<>();
    private MessageAdapter mAdapter;
    /**
     * Page last requested, starting at 1; the callbacks read it to decide whether a reply belongs
     * to a refresh or a load-more.
     */
    private int pageNo = 1;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;
    /**
     * Created in initListView; onSuccess posts the delayed end of a load-more through it.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_message);
        setBaseTitleBarCenterText("我的消息");
        TAG = this;
        // The no-data text is set up front. onSuccess shows id_nodata_ll in place of the list
        // whenever a load leaves it empty, also when page 1 is refused.
        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);
        initListView();
    }

    private void queryMyMessage() {
        API.queryMyMessage(TAG, MyApplication.getLoginUserId(), String.valueOf(pageNo), this, QUERYMYMESSAGE, false);
    }

    /**
     * The adapter wraps userMessageList itself, so onSuccess edits that list and then notifies the
     * adapter rather than replacing it. id_zlv.refresh() is called last, after both start
     * listeners and the adapter are in place.
     */
    private void initListView() {
        handler = new Handler();
        new ZrcListViewInit(TAG,id_zlv,true);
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
        mAdapter = new MessageAdapter(TAG,userMessageList);
        id_zlv.setAdapter(mAdapter);
        id_zlv.refresh();
    }

    private void refresh() {
        pageNo = 1;
        queryMyMessage();
    }

    public void loadMore() {
        pageNo++;
        queryMyMessage();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int requestCode) {

    }

    /**
     * A failed refresh shows 加载失败 and ends its indicator; a failed load-more takes back its page
     * and turns load-more off until the next refresh. No network (onNetError) does the same.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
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
            case QUERYMYMESSAGE:
                // Page 1 resets the view before the result is checked: the old messages are
                // cleared and the no-data view replaces the list until accepted data arrives
                // below.
                if (pageNo == 1) {
                    if (userMessageList.size() > 0) {
                        userMessageList.clear();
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
                // view stay, and for a later page pageNo keeps its step.
                if (jsonBean.getResult() == 1) {
                    // The reply's data field is parsed as a JSON array of UserMessageBean and
                    // appended after any earlier pages.
                    userMessageList.addAll(JSON.parseArray(jsonBean.getData(),UserMessageBean.class));
                    mAdapter.notifyDataSetChanged();
                    if (userMessageList.size() > 0) {
                        id_nodata_ll.setVisibility(View.GONE);
                        id_zlv.setVisibility(View.VISIBLE);
                    } else {
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    // A short page ends load-more. If page 2 returns four items, the list holds
                    // 14, below 2*10, so stopLoadMore is called; a full first page of 10 is not
                    // below 1*10 and leaves load-more on.
                    if (userMessageList.size() < pageNo*10) {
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
