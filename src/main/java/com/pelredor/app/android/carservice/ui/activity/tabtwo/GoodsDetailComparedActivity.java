/*
 * Loads the comparison list for one goods item once, and switches between the list and a no-data
 * layout. onCreate reads goodsId, builds the progress dialog, and sets the empty-state text. It
 * then binds the adapter and calls refresh(), which goes to queryGoodsContrast to show the dialog
 * and send the request. onError, onNetError and onSuccess all close the dialog. A successful
 * result replaces the list contents and picks which view is visible.
 */
package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.GoodsContrastBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.GoodsDetailComparedAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品详情-商品对比
 */
public class GoodsDetailComparedActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

    /** 全局上下文 **/
    private Context TAG;
    /** 商品id **/
    private String goodsId;
    /** 圆形进度条 **/
    private Dialog customProgressDialog;

    /** 列表Adapter **/
    private GoodsDetailComparedAdapter mAdapter;

    /** 业务数据 **/
    private List<GoodsContrastBean> goodsContrastList;
    /** 请求标识 **/
    private final int QUERYGOODSCONTRAST = 1;

    /** 列表 **/
    @ViewInject(R.id.id_zlv)
    private ListView id_zlv;
    /** 无数据提示 **/
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    /** 无数据布局 **/
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;

    /**
     * The list is created here so the adapter built in initListView can share it from the start.
     */
    public GoodsDetailComparedActivity() {
        goodsContrastList = new ArrayList<GoodsContrastBean>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_goods_detail_compared);
        setBaseTitleBarCenterText("商品对比");
        /** 全局上下文 **/
        TAG = this;
        // The start intent must carry extras with "goodsId". Otherwise getExtras() returns null.
        goodsId = getIntent().getExtras().getString("goodsId");
        // Built before initListView, because the first request calls show() on it.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // The no-data message is set up front. The layout switch in onSuccess decides whether it
        // is actually seen.
        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);

        initListView();
    }

    private void queryGoodsContrast() {
        customProgressDialog.show();
        API.queryGoodsContrast(TAG, goodsId, this, QUERYGOODSCONTRAST, false);
    }

    /**
     * 初始化ListView <br/>
     */
    private void initListView() {
        // The adapter keeps this same list instance, so onSuccess clears and refills it in place
        // and then notifies the adapter.
        mAdapter = new GoodsDetailComparedAdapter(TAG, goodsContrastList);
        id_zlv.setAdapter(mAdapter);
        refresh();
    }

    /**
     * 刷新 <br/>
     */
    private void refresh() {
        queryGoodsContrast();
    }

    /** 取消 **/
    @Override
    public void onCancelled(CancelledException cancelledException, int flag) {

    }

    /** 请求错误 **/
    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int flag) {
        // Only the dialog is closed on failure. The list and empty-state views stay as they were.
        customProgressDialog.dismiss();
    }

    /** 结束 **/
    @Override
    public void onFinished(int flag) {

    }

    /** 请求成功 返回数据 **/
    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {
        customProgressDialog.dismiss();
        /** 分类 **/
        switch (flag) {
        /** 商品对比列表 **/
        case QUERYGOODSCONTRAST:
            // Any result other than 1 changes nothing on screen and shows no message.
            if (jsonBean.getResult() == 1) {
                // Old rows are cleared before adding, so a repeat request replaces the data rather
                // than appending to it.
                if (goodsContrastList.size() > 0) {
                    goodsContrastList.clear();
                }
                goodsContrastList.addAll(JSON.parseArray(jsonBean.getData(), GoodsContrastBean.class));
                mAdapter.notifyDataSetChanged();
                // Chooses the view from the final row count. For example, an empty JSON array
                // gives 0 rows, so the no-data layout is shown and the list is hidden.
                if (goodsContrastList.size() > 0) {
                    id_nodata_ll.setVisibility(View.GONE);
                    id_zlv.setVisibility(View.VISIBLE);
                } else {
                    id_nodata_ll.setVisibility(View.VISIBLE);
                    id_zlv.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    /** 网络错误 **/
    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
    }

}
