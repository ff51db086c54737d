/*
 * Shows fault entries in a grid and opens a detail screen for the tapped entry. onCreate creates
 * the progress dialog, attaches the adapter to faultList, registers the click listener and then
 * queries faults once. A successful response replaces faultList in place and switches between the
 * grid and the empty-state layout. A tap passes the whole FaultBean to FaultDisplayDetailActivity
 * through a Bundle.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.FaultBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.FaultDisplayAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

//故障显示
public class FaultDisplayActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

    @ViewInject(R.id.id_gv)
    private GridView id_gv;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;

    private Context TAG;
    /**
     * Shared with mAdapter and only changed in place, so the adapter's reference stays valid.
     */
    private List<FaultBean> faultList = new ArrayList<>();
    private FaultDisplayAdapter mAdapter;
    /**
     * The only request code. onSuccess ignores any other code.
     */
    private final int QUERYFAULT = 1;//查询故障现象
    private Dialog customProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_faultdisplay);
        setBaseTitleBarCenterText("故障显示");
        TAG = FaultDisplayActivity.this;
        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);
        // Created before queryFault, which shows it immediately.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        initAdapter();
        initEvent();
        // Runs after the adapter and listener are set, so the result lands in an attached list.
        queryFault();
    }

    //查询故障现象
    private void queryFault() {
        customProgressDialog.show();
        API.queryFault(TAG, this, QUERYFAULT, true);
    }

    //事件监听
    private void initEvent() {
        id_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The key "faultBean" must match the one FaultDisplayDetailActivity reads, and
                // FaultBean must stay Serializable. i indexes faultList, the list the
                // adapter shows.
                bundle.putSerializable("faultBean", faultList.get(i));
                ActivityUtil.StartActivity((Activity) TAG, FaultDisplayDetailActivity.class, bundle);
            }
        });
    }

    private void initAdapter() {
        mAdapter = new FaultDisplayAdapter(TAG, faultList);
        id_gv.setAdapter(mAdapter);
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestCode) {
        switch (requestCode) {
            case QUERYFAULT:
                // Dismissed inside the QUERYFAULT case, so a response with another code would
                // leave it showing.
                customProgressDialog.dismiss();
                // Any result other than 1 leaves the grid unchanged.
                if (jsonBean.getResult() == 1) {
                    //清空所有数据
                    if (faultList.size() > 0) {
                        faultList.clear();
                    }
                    // Here data is a JSON array string parsed directly into FaultBean items.
                    faultList.addAll(JSON.parseArray(jsonBean.getData(), FaultBean.class));
                    mAdapter.notifyDataSetChanged();
                    // An empty array hides the grid and shows the "no data" layout.
                    if (faultList.size() > 0) {
                        id_nodata_ll.setVisibility(View.GONE);
                        id_gv.setVisibility(View.VISIBLE);
                    } else {
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_gv.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        // Errors and network failures only close the dialog and show no message.
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int requestCode) {

    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    public void onNetError(int requestCode) {
        customProgressDialog.dismiss();
    }
}
