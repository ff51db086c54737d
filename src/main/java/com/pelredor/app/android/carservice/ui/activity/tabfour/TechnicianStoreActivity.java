/*
 * Loads the stores linked to the logged-in user and lists them with the first one checked.
 * onCreate sets up the adapter in initListView, which starts the query through refresh. onSuccess
 * parses the response into technicianDetailBean, and setTechnicianDetail rebuilds the shared list
 * and switches between the list and the no-data layout. Errors only close the progress dialog.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.TechnicianDetailBean;
import com.pelredor.app.android.carservice.bean.TechnicianStoreBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianStoreAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

/*
 * 技师门店管理
 */
public class TechnicianStoreActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    /**
     * This activity itself, used as the Context for requests, the dialog and toasts.
     */
    private Context TAG;

    @ViewInject(R.id.id_zlv)
    private ListView id_zlv;
    private TechnicianStoreAdapter mAdapter;
    private Dialog customProgressDialog;

    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;


    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;

    /**
     * Request code sent with the store query and matched in onSuccess.
     */
    private final int QUERYTECHSTORE = 1;
    private TechnicianDetailBean technicianDetailBean;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<TechnicianStoreBean> technicianStoreList = new ArrayList<TechnicianStoreBean>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_technician_store);
        setBaseTitleBarCenterText("我的门店");
        TAG = this;
        // Sets the no-data text up front; whether the no-data block shows is decided later in
        // setTechnicianDetail.
        id_nodata.setText("暂无数据");
        id_nodata.setVisibility(View.VISIBLE);
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // Must run after customProgressDialog is created, because it sends the query at once, and
        // the query shows the dialog.
        initListView();
    }

    private void queryTechStore() {
        customProgressDialog.show();
        // The query is keyed by MyApplication.getLoginUserId(), not by an intent extra.
        API.queryTechStore(TAG, MyApplication.getLoginUserId(), this, QUERYTECHSTORE, false);
    }


    private void setTechnicianDetail() {
        // Clearing first keeps a repeated refresh from appending the same stores twice.
        if (technicianStoreList.size() > 0) {
            technicianStoreList.clear();
        }
        // A missing or empty store list adds nothing, so the no-data layout shows below.
        if (!TextUtils.isEmpty(technicianDetailBean.getStoreList())) {
            technicianStoreList.addAll(JSON.parseArray(technicianDetailBean.getStoreList(), TechnicianStoreBean.class));
        }
        // Marks only index 0 as checked: three stores get the flags true, false, false, and an
        // empty list skips the loop.
        for (int i = 0; i < technicianStoreList.size(); i++) {
            if (i == 0) {
                technicianStoreList.get(i).setChecked(true);
            } else {
                technicianStoreList.get(i).setChecked(false);
            }
        }
        mAdapter.notifyDataSetChanged();
        // An empty list hides the ListView and shows the no-data block; one or more stores do the
        // reverse.
        if (technicianStoreList.size() > 0) {
            id_nodata_ll.setVisibility(View.GONE);
            id_zlv.setVisibility(View.VISIBLE);
        } else {
            id_nodata_ll.setVisibility(View.VISIBLE);
            id_zlv.setVisibility(View.GONE);
        }

    }

    private void initListView() {
        mAdapter = new TechnicianStoreAdapter(TAG, technicianStoreList);
        id_zlv.setAdapter(mAdapter);
        refresh();
    }

    /**
     * Reloading goes through here and just sends the store query again.
     */
    private void refresh() {
        queryTechStore();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int type) {

    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int type) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int type) {
        customProgressDialog.dismiss();
        switch (type) {

            case QUERYTECHSTORE://查询门店
                // Result 1 is success; any other result shows the server message as an error toast
                // and leaves the list unchanged.
                if (jsonBean.getResult() == 1) {
                    technicianDetailBean = JSON.parseObject(jsonBean.getData(), TechnicianDetailBean.class);
                    setTechnicianDetail();
                } else {
                    ToastUtil.customToastShortError(this, jsonBean.getMsg());
                }
                break;


        }
    }

    @Override
    public void onNetError(int type) {
        // A network failure only closes the dialog, so whatever was shown stays.
        customProgressDialog.dismiss();
    }


}
