/*
 * Shows roadside-rescue contacts in a grid and lets the user call one. onCreate sizes the banner,
 * binds the adapter to the shared list, sets the item click listener and starts the query.
 * onSuccess replaces the list contents with the parsed RescueBean items and notifies the adapter.
 * Tapping an item opens a DialTelDialog for that item's phone number.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.RescueBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.DiaTelListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.RoadsideAssistanceAdapter;
import com.pelredor.app.android.carservice.ui.dialog.DialTelDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ScreenUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ViewInject;

/**
 * 道路救援
 */
public class RoadsideAssistanceActivity extends BaseTiltleBarActivity
        implements DiaTelListener, XutilsHttpUtilListener {
    private Context TAG;
    private Dialog customProgressDialog;

    @ViewInject(R.id.id_banner)
    private ImageView id_banner;

    @ViewInject(R.id.id_gv)
    private GridView id_gv;
    private RoadsideAssistanceAdapter mAdapter;

    private final int QUERYRESCUE = 1;
    /**
     * This single list instance is also held by the adapter; it is only changed in place so the
     * adapter keeps seeing it.
     */
    private List<RescueBean> list = new ArrayList<RescueBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_roadside_assistance);
        setBaseTitleBarCenterText("道路救援");
        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        initBanner();
        initGv();
        initEvent();
        queryRescue();
    }

    private void initEvent() {
        id_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so it picks the tapped
                // contact.
                telPhone(list.get(position).getPhone());
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initGv() {
        mAdapter = new RoadsideAssistanceAdapter(TAG, list);
        id_gv.setAdapter(mAdapter);
    }

    /**
     * 联网查询
     */
    private void queryRescue() {
        customProgressDialog.show();
        API.queryRescue(TAG, this, QUERYRESCUE, false);
    }

    /**
     * 拨打电话
     * 
     * @param phone
     */
    private void telPhone(String phone) {
        // Position 0 is passed and diaTelListener does nothing, so the dialog handles the call by
        // itself.
        new DialTelDialog(TAG, phone, 0, this);
    }

    /**
     * 设置banner条的尺寸
     */
    private void initBanner() {
        int width = ScreenUtil.getScreenWidth(TAG);
        // Keeps the banner at a 2:1 ratio, for example a 1080-pixel-wide screen gives a 540-pixel
        // height.
        int height = width / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        id_banner.setLayoutParams(params);
    }

    @Override
    public void diaTelListener(int position) {
    }

    @Override
    public void onCancelled(CancelledException cancelledException, int flag) {
        // The spinner is dismissed in every callback, including onFinished, so it closes however
        // the request ends.
        customProgressDialog.dismiss();
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {
        customProgressDialog.dismiss();
        switch (flag) {
        case QUERYRESCUE:
            // Any result other than 1 leaves the current list as it is and shows no message.
            if (jsonBean.getResult() == 1) {
                // Clearing first stops a repeated query from adding duplicate entries.
                if (list.size() > 0) {
                    list.clear();
                }
                list.addAll(JSON.parseArray(jsonBean.getData(), RescueBean.class));
                mAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
    }

}
