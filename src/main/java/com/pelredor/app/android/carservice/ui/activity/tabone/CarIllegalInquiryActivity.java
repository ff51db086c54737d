/*
 * Lets the user pick a province prefix from a dialog and enter a plate number, then queries
 * violations for that car and lists the returned records. Clicking the prefix opens
 * ProvincialReferedDialog with the current text, and the chosen value comes back through
 * provincialReferedResult. The inquiry button checks the plate, shows the progress dialog and
 * calls API.queryIllegal. Its reply reaches onSuccess tagged with QUERYILLEGAL. The adapter holds
 * illegalList itself, so results are written into that same list rather than replacing it.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.CarIllegalBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.CarIllegalInquiryAdapter;
import com.pelredor.app.android.carservice.ui.dialog.ProvincialReferedDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 违章查询：选择省份简称、输入车牌号后查询该车的违章记录。
 */
public class CarIllegalInquiryActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener,
        ProvincialReferedDialog.provincialReferedListener {
    @ViewInject(R.id.id_provincialrefered)
    private TextView id_provincialrefered;
    @ViewInject(R.id.id_plate_et)
    private EditText id_plate_et;
    @ViewInject(R.id.id_lv)
    private ListView id_lv;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;

    /**
     * This activity used as the Context for the dialogs, the adapter, toasts and API calls; it is
     * set in onCreate.
     */
    private Context TAG;
    /**
     * Shared with the adapter, so it must be changed in place and never reassigned, or the adapter
     * keeps showing the old list.
     */
    private List<CarIllegalBean> illegalList = new ArrayList<>();
    private CarIllegalInquiryAdapter mAdapter;
    /**
     * Request code passed to the API and echoed back to onSuccess to choose the handling branch.
     */
    private final int QUERYILLEGAL = 1;//违章查询
    private Dialog customProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_car_illegal_inquiry);
        setBaseTitleBarCenterText("违章查询");
        // Assigned before the progress dialog and adapter are built, since both are created with
        // it.
        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        mAdapter = new CarIllegalInquiryAdapter(TAG, illegalList);
        id_lv.setAdapter(mAdapter);
    }

    // 车牌省简称
    @Event(R.id.id_provincialrefered)
    private void provincialrefered(View view) {
        new ProvincialReferedDialog(TAG, id_provincialrefered.getText().toString().trim(), this);
    }

    @Override
    public void provincialReferedResult(String result) {
        id_provincialrefered.setText(result);
    }

    /**
     * 查询
     *
     * @param view
     */
    @Event(R.id.id_inquiry_btn)
    private void inquiry(View view) {
        String plateNumber = id_plate_et.getText().toString().trim();
        // Only the plate is required; the prefix is sent as whatever the label currently shows,
        // trimmed.
        if (TextUtils.isEmpty(plateNumber)) {
            ToastUtil.customToastShortError(TAG, "请输入车牌号码");
            return;
        }
        customProgressDialog.show();
        API.queryIllegal(TAG, id_provincialrefered.getText().toString().trim(), plateNumber, this, QUERYILLEGAL, false);
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestCode) {
        switch (requestCode) {
            case QUERYILLEGAL:
                // Dismissed before the result is checked, so both success and failure replies
                // close it.
                customProgressDialog.dismiss();
                if (jsonBean.getResult() == 1) {
                    illegalList.clear();
                    // Clearing and then adding keeps the adapter's list reference while replacing
                    // its contents; data holds the array text, which is parsed again into beans.
                    illegalList.addAll(JSON.parseArray(jsonBean.getData(), CarIllegalBean.class));
                    mAdapter.notifyDataSetChanged();
                    // Exactly one of the list and the no-data layout is visible; for example, zero
                    // records hide the list and show the no-data layout.
                    id_lv.setVisibility(illegalList.size() > 0 ? View.VISIBLE : View.GONE);
                    id_nodata_ll.setVisibility(illegalList.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    // On a failure reply, the previous results stay on screen and the server's
                    // message is shown.
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        // Errors only close the progress dialog, leaving the list as it was; onNetError below does
        // the same.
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
