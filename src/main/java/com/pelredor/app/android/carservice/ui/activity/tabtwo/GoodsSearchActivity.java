/*
 * Shows a search screen with a text field and two grids of keywords: recent searches read back
 * from stored history, and popular keywords fetched from the server. onCreate injects the views,
 * binds each grid's adapter to a list the activity owns, wires the listeners and starts the
 * popular-keyword request. onResume reloads the history list each time the screen comes back to
 * the front. Pressing send or Enter with a term, or tapping a keyword in either grid, opens
 * ShopListActivity with that term under the "keyword" extra, and the request result returns
 * through the listener callbacks tagged with the HOTSEARCH flag.
 */
package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.HotSearchBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseActivity;
import com.pelredor.app.android.carservice.ui.adapter.SearchGvAdapter;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.StringUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类注释：商品搜索
 */
public class GoodsSearchActivity extends BaseActivity implements OkCancleDialog.okCancleListener, AdapterView.OnItemClickListener, XutilsHttpUtilListener {

    //搜索
    @ViewInject(R.id.id_et)
    private EditText id_et;

    //最近搜索
    @ViewInject(R.id.id_nearby_gv)
    private GridView id_nearby_gv;
    /**
     * Wraps historyList itself, so a refresh must change that same list and then call
     * notifyDataSetChanged rather than replace the list.
     */
    private SearchGvAdapter searchGvAdapter;

    //热门搜索
    @ViewInject(R.id.id_hot_gv)
    private GridView id_hot_gv;
    private SearchGvAdapter searchHotAdapter;
    /**
     * Request flag passed to the hot search call and handed back to onSuccess, where it selects
     * the branch that parses the result.
     */
    private final int HOTSEARCH = 1;

    //最近搜索集合,热门搜索集合
    private List<String> historyList = new ArrayList<>();
    /**
     * Filled from hotSearchList by initHotData; onItemClick reads it by grid position, so its
     * order must match what the hot grid shows.
     */
    private List<String> hotList = new ArrayList<>();

    //上下文对象
    private Context TAG;

    //进度条
    private Dialog customProgressDialog;

    //热门搜索实体类
    private List<HotSearchBean> hotSearchList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);
        // Must run before any use of the annotated views, since id_et and both grids stay null
        // until injection and the adapter setup below would fail; it also hooks up the @Event
        // click methods.
        x.view().inject(this);
        // Holds the activity itself, which is what makes the later (Activity) TAG casts valid.
        TAG = this;
        //进度环
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        //初始化最近搜索
        initNearByGv();
        //初始化热门搜索
        initHotGv();
        //初始化事件
        initEvent();
        //热门搜索
        hotSearch();
    }

    /**
     * 热门搜索
     */
    private void hotSearch() {
        // The dialog is closed in onSuccess, onError and onNetError; onCancelled and onFinished
        // leave it as it is.
        customProgressDialog.show();
        API.hotSearch(TAG, this, HOTSEARCH, true);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        //设置条目监听
        id_nearby_gv.setOnItemClickListener(this);
        id_hot_gv.setOnItemClickListener(this);

        //ime事件
        id_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For keyboard actions the event can be null, so it is checked before its key code
                // is read.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // Trimmed before the check, so input of only spaces counts as empty and shows
                    // the error toast instead of searching.
                    String content = id_et.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.customToastShortError(TAG, "请输入搜索内容");
                    } else {
                        //进行搜索
                        Bundle bundle = new Bundle();
                        bundle.putString("keyword", content);
                        ActivityUtil.StartActivity((Activity) TAG, ShopListActivity.class, bundle);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search screen is started.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新最近搜索
        initData();
    }

    /**
     * 刷新最近搜索
     */
    private void initData() {
        // Clearing and refilling keeps the adapter's list instance. For example, returning twice
        // with history [a, b] still shows two entries, not four.
        if (historyList.size() > 0) {
            historyList.clear();
        }
        historyList.addAll(StringUtil.getSearchHistory(TAG));
        searchGvAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化热门搜索
     */
    private void initHotGv() {
        searchHotAdapter = new SearchGvAdapter(TAG, hotList);
        id_hot_gv.setAdapter(searchHotAdapter);
    }

    /**
     * 初始化最近搜索
     */
    private void initNearByGv() {
        searchGvAdapter = new SearchGvAdapter(TAG, historyList);
        id_nearby_gv.setAdapter(searchGvAdapter);
    }

    /**
     * 热门搜索预处理
     */
    private void initHotData() {
        // Copies each bean's keyword in server order, so grid positions line up with
        // hotSearchList.
        for (int i = 0; i < hotSearchList.size(); i++) {
            hotList.add(hotSearchList.get(i).getKeyword());
        }
        searchHotAdapter.notifyDataSetChanged();
    }

    /**
     * 取消
     *
     * @param view
     */
    @Event(R.id.id_cancle)
    private void cancle(View view) {
        finish();
    }

    /**
     * 删除最近搜索
     *
     * @param view
     */
    @Event(R.id.id_delete)
    private void deleteNearBy(View view) {
        // Nothing is cleared here; the dialog reports back through ok or cancle on this activity.
        new OkCancleDialog(TAG, "是否清除最近搜索？", "确定", "取消", this);
    }

    /**
     * 确定
     *
     * @param dialog
     */
    @Override
    public void ok(Dialog dialog) {
        dialog.dismiss();
        // Overwrites the stored history under "SEARCHHISTORY", after which initData reloads the
        // recent grid from storage.
        SharedPreferencesUtil.save(TAG, "SEARCHHISTORY", "");
        //刷新最近搜索
        initData();
        searchGvAdapter.notifyDataSetChanged();
    }

    /**
     * 取消
     *
     * @param dialog
     */
    @Override
    public void cancle(Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * 条目点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, so the parent's view id decides which list the position
        // indexes into.
        if (parent.getId() == R.id.id_nearby_gv) {
            //最近搜索
            Bundle bundle = new Bundle();
            bundle.putString("keyword", historyList.get(position));
            ActivityUtil.StartActivity((Activity) TAG, ShopListActivity.class, bundle);
        } else if (parent.getId() == R.id.id_hot_gv) {
            //热门搜索
            Bundle bundle = new Bundle();
            bundle.putString("keyword", hotList.get(position));
            ActivityUtil.StartActivity((Activity) TAG, ShopListActivity.class, bundle);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        // Dismissing on failure as well keeps the progress dialog from staying up when the request
        // errors.
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {
        customProgressDialog.dismiss();
        // Only HOTSEARCH is handled; any other flag does nothing beyond the dismissal above.
        switch (flag) {
            case HOTSEARCH:
                // A result of 1 is taken as success; any other value leaves the popular list
                // unchanged.
                if (jsonBean.getResult() == 1) {
                    if (hotSearchList.size() > 0) {
                        hotSearchList.clear();
                    }
                    // fastjson parses the data string as a JSON array of HotSearchBean.
                    hotSearchList.addAll(JSON.parseArray(jsonBean.getData(), HotSearchBean.class));
                    //初始化热门搜索数据
                    initHotData();
                }
                break;
        }
    }

    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
    }
}
