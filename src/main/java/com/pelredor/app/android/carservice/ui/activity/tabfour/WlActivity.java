/*
 * Shows the courier name and waybill number passed in the intent, with the tracking entries
 * fetched for the intent's orderId. onCreate fills the header, attaches WlAdapter to the shared
 * wlList and sends the query. onSuccess appends the parsed entries. An error, a network failure or
 * an empty data field hides the list and shows the no-data block.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.WlBean;
import com.pelredor.app.android.carservice.bean.WlDataBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.WlAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomListView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

/*
 * 查看我的物流
 */
public class WlActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    /**
     * This activity itself, used as the Context for the adapter, the dialog and the request.
     */
    private Context TAG;
    @ViewInject(R.id.id_lv)
    private CustomListView id_lv;
    private WlAdapter mAdapter;
    @ViewInject(R.id.id_name)
    private TextView id_name;
    @ViewInject(R.id.id_number)
    private TextView id_number;
    @ViewInject(R.id.id_wv)
    private WebView id_wv;

    private Dialog customProgressDialog;
    private String wlName;
    private String waybill;//物流编号

    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;

    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    private String orderId;

    /**
     * Request code sent with the logistics query and matched in onSuccess.
     */
    private final int QUERYLOGISTICS = 1;

    /**
     * Passed to WlAdapter by reference, so entries are appended to this same instance.
     */
    private List<WlDataBean> wlList = new ArrayList<WlDataBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_wl);
        setBaseTitleBarCenterText("查看物流");
        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

        // getExtras() must be non-null; wlName, waybill and orderId are all read from it.
        wlName = getIntent().getExtras().getString("wlName");
        waybill = getIntent().getExtras().getString("waybill");
        orderId = getIntent().getExtras().getString("orderId");


        // The error text appears only when both name and waybill are empty; if either is present,
        // both are shown as given.
        if (TextUtils.isEmpty(wlName)&&TextUtils.isEmpty(waybill)){
            id_name.setText("快递名称：数据错误");
            id_number.setText("快递单号：数据错误");
        }else{
            id_name.setText("快递名称：" + wlName);
            id_number.setText("快递单号：" + waybill);
        }

        // The adapter is attached before the query is sent so the response has something to
        // notify.
        initAdapter();
        queryLogistics();
    }

    private void initAdapter() {
        mAdapter = new WlAdapter(TAG, wlList);
        id_lv.setAdapter(mAdapter);
    }

    private void queryLogistics() {
        customProgressDialog.show();
        API.queryLogistics(TAG, orderId, this, QUERYLOGISTICS, false);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int type) {
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int flag) {
        // Any request error replaces the list with the no-data block.
        customProgressDialog.dismiss();
        id_lv.setVisibility(View.GONE);
        id_nodata_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinished(int type) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int type) {
        customProgressDialog.dismiss();
        switch (type) {

            case QUERYLOGISTICS: {//查询物流

                // Only result 1 is handled; any other result closes the dialog and changes nothing
                // else on screen.
                if (jsonBean.result == 1) {

                    // The data field holds a nested object, and that object's own data string is
                    // parsed again into the entry list.
                    WlBean wlBean = JSON.parseObject(jsonBean.getData(), WlBean.class);
                    if (!TextUtils.isEmpty(wlBean.getData())) {
                        // Appends without clearing; queryLogistics is sent only from onCreate, so
                        // the list is filled by a single response.
                        wlList.addAll(JSON.parseArray(wlBean.getData(),WlDataBean.class));
                        mAdapter.notifyDataSetChanged();
                        id_lv.setVisibility(View.VISIBLE);
                    } else {
                        id_lv.setVisibility(View.GONE);
                        id_nodata_ll.setVisibility(View.VISIBLE);
                    }

                }

            }
            break;
        }
    }

    @Override
    public void onNetError(int type) {
        // A network failure is shown the same way as a request error: no list, only the no-data
        // block.
        customProgressDialog.dismiss();
        id_lv.setVisibility(View.GONE);
        id_nodata_ll.setVisibility(View.VISIBLE);
    }
}
