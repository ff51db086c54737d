/*
 * Shows the logged-in user's shipping addresses in a list and keeps that list in step with the
 * server. onCreate builds the adapter over a shared addressList and starts the first query.
 * onSuccess routes each reply by its request code: a query reply refills addressList in place, and
 * a successful delete or set-default reply triggers a new query. The static listener fields are
 * pointed at this activity, so code outside it can ask for a refresh or a default change. One
 * progress dialog is shown before every request and dismissed when the reply, an error or a
 * network failure arrives.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.AddressBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.DeleteAddressListener;
import com.pelredor.app.android.carservice.inter.SetDefaultAddressListener;
import com.pelredor.app.android.carservice.inter.UpdateAddressListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.AddressAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

/**
 * 收获地址列表界面
 */
public class AddressActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener,DeleteAddressListener,UpdateAddressListener,SetDefaultAddressListener {

    /**Context*/
    private Context TAG;
    /**数据是否为空*/
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    /**收获地址列表*/
    @ViewInject(R.id.id_zlv)
    private ListView id_zlv;
    /**收获地址列表Adapter*/
    private AddressAdapter mAdapter;
    /**
     * Request codes are passed to each API call and handed back in onSuccess, which uses them to
     * tell replies apart, so the three values must stay distinct.
     */
    private final int QUERYADDRESS = 1;//查询收获地址列表
    private final int DELADDRESS = 2;//删除收获地址
    private final int SETDEFAULTADDRESS = 3;//设置默认收获地址
    /**收获地址列表数据*/
    private List<AddressBean> addressList = new ArrayList<>();
    /**类型*/
    private int type = 0;
    /**
     * A single dialog is shared by all three requests. Each request shows it, and onSuccess,
     * onError and onNetError dismiss it.
     */
    private Dialog customProgressDialog;
    /**接口回调*/
    public static UpdateAddressListener updateAddressListener;//修改地址
    /**
     * After onCreate, both static fields hold this instance, so other code can call updateAddress
     * or setDefaultAddress on the live screen. Nothing here clears them.
     */
    public static SetDefaultAddressListener setDefaultAddressListener;//设置默认地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_address);
        setBaseTitleBarCenterText("地址管理");
        setBaseTitleBarRightText("新增");

        TAG = this;
        // The listeners are assigned before initListView, so they are already set when the first
        // query goes out.
        updateAddressListener = this;
        setDefaultAddressListener = this;
        // When the intent has no "type" extra, type is 0. The value is only handed to the adapter.
        type = getIntent().getIntExtra("type",0);

        // The empty-state text is visible from the start and is hidden only when a query returns
        // at least one address.
        id_nodata.setText("暂无收货地址");
        id_nodata.setVisibility(View.VISIBLE);

        // The dialog must exist before initListView, because refresh calls show() on it at once.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

        initListView();
    }

    /**
     * 查询收获地址列表
     */
    private void queryAddress(){
        customProgressDialog.show();
        API.queryAddress(TAG,MyApplication.getLoginUserId(),this,QUERYADDRESS,false);
    }

    /**
     * 初始化收获地址列表
     */
    private void initListView() {
        // The adapter receives the same addressList instance, so later updates change that list in
        // place and then notify the adapter instead of replacing it.
        mAdapter = new AddressAdapter(TAG,addressList,this,type);
        id_zlv.setAdapter(mAdapter);
        refresh();
    }

    /**
     * 刷新收获地址列表
     */
    private void refresh(){
        // Every reload goes through here: the first load, a successful delete, a successful
        // set-default and updateAddress.
        queryAddress();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_titlebar_right_ll://新增按钮
                //跳转到添加地址界面
                Bundle bundle = new Bundle();
                // The add screen is opened with type 0.
                bundle.putInt("type",0);
                ActivityUtil.StartActivity((Activity)TAG, AddAddressActivity.class,bundle);
                break;
        }
    }

    @Override
    public void onSuccess(JSONBean json, int requestCode) {
        // The dialog is closed for every request code, whatever result the server reports.
        customProgressDialog.dismiss();
        switch (requestCode){
            case QUERYADDRESS://查询收获地址列表
                // When a query's result is not 1, the list and the views stay as they were and no
                // message is shown.
                if(json.getResult()==1){
                    // Clearing before addAll makes a refresh replace the rows. Without it, 3 old
                    // rows plus 2 fetched rows would show as 5.
                    if(addressList.size()>0){
                        addressList.clear();
                    }

                    List<AddressBean> tempList = JSON.parseArray(json.getData(), AddressBean.class);
                    addressList.addAll(tempList);

                    mAdapter.notifyDataSetChanged();

                    // An empty array from the server leaves the list empty, which takes the else
                    // branch and shows the no-data layout.
                    if(addressList.size()>0){
                        id_nodata_ll.setVisibility(View.GONE);
                        id_zlv.setVisibility(View.VISIBLE);
                    }else {
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                }
                break;
            case DELADDRESS://删除收获地址
                if(json.getResult()==1){
                    // A successful delete starts a new query, which shows the dialog again. The
                    // toast shows the server's own message.
                    refresh();
                    ToastUtil.customToastShortSuccess(TAG,json.getMsg());
                }else {
                    ToastUtil.customToastShortError(TAG,json.getMsg());
                }
                break;
            case SETDEFAULTADDRESS://设置默认收获地址
                if(json.getResult()==1){
                    refresh();
                    ToastUtil.customToastShortSuccess(TAG,json.getMsg());
                }else {
                    ToastUtil.customToastShortError(TAG,json.getMsg());
                }
                break;
        }
    }

    @Override
    public void onFinished(int requestCode) {}

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        // On an error the dialog is closed and the current list is kept, with no message shown.
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int requestCode) {}

    @Override
    public void onNetError(int requestCode) {
        customProgressDialog.dismiss();
    }

    @Override
    public void deleteAddress(String addressId) {
        customProgressDialog.show();
        API.delAddress(TAG,addressId,this,DELADDRESS,false);
    }

    @Override
    public void updateAddress() {
        // This callback only reloads the list from the server.
        refresh();
    }

    @Override
    public void setDefaultAddress(String addressId) {
        customProgressDialog.show();
        // Setting a default sends both the address id and the logged-in user id. The reply comes
        // back under SETDEFAULTADDRESS.
        API.setAddressDefault(TAG,addressId,MyApplication.getLoginUserId(),this,SETDEFAULTADDRESS,false);
    }
}
