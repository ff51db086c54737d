/*
 * Lets the user pick one of a technician's stores for an order being built. onCreate reads the
 * return type, the order bean and the chosen services from the intent, binds the adapter and asks
 * the server for the technician's stores. onSuccess parses the reply, and setTechnicianDetail
 * fills the header and refills the store list with the first store checked. The commit button's
 * handler, selectStores, writes the checked store into the order bean, then either returns it to
 * the caller or opens the confirm page. The store list is shared with the adapter, so it is
 * changed in place, never replaced.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.ServiceListBean;
import com.pelredor.app.android.carservice.bean.TechnicianDetailBean;
import com.pelredor.app.android.carservice.bean.TechnicianOrderBean;
import com.pelredor.app.android.carservice.bean.TechnicianStoreBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianSelectStoresAdapter;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomListView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//维修师选择门店
public class TechnicianSelectStoresActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener{

    /**
     * Holds this activity as a Context, set in onCreate; it is passed to the dialog, API calls and
     * toasts, and cast back to Activity to start the confirm page.
     */
    private Context TAG;
    @ViewInject(R.id.id_store)
    private CustomListView id_store;

    @ViewInject(R.id.id_head)
    private CircularImage id_head;
    @ViewInject(R.id.id_name)
    private TextView id_name;
    @ViewInject(R.id.id_ratingbar)
    private RatingBar id_ratingbar;
    @ViewInject(R.id.id_item_score)
    private TextView id_item_score;
    @ViewInject(R.id.id_worknum)
    private TextView id_worknum;
    @ViewInject(R.id.id_ordernum)
    private TextView id_ordernum;
    @ViewInject(R.id.id_commendnum)
    private TextView id_commendnum;
    @ViewInject(R.id.id_sv)
    private ScrollView id_sv;

    private Dialog customProgressDialog;
    private TechnicianSelectStoresAdapter mAdapter;
    private TechnicianDetailBean technicianDetailBean;
    //查询门店
    private final int QUERYTECHSTORE=1;
    /**
     * Comes from the order bean, not straight from the extras.
     */
    private String techId;
    //门店选择返回类型 1:选择后直接返回，其他:进入确认页
    private int type=1;
    //门店列表
    private List<TechnicianStoreBean> technicianStoreList=new ArrayList<>();
    /**
     * Read from the extras and changed by selectStores before being sent on, so the caller or the
     * confirm page gets the chosen store in it.
     */
    private TechnicianOrderBean technicianOrderBean;
    private List<ServiceListBean> serviceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_technician_select_stores);
        setBaseTitleBarCenterText("选择门店");
        TAG = this;
        // Shown by queryTechStore and dismissed by onSuccess, onError and onNetError.
        customProgressDialog=new CustomProgressDialog().getProgressDialog(TAG);
        // The intent must carry extras; if "type" is absent getInt gives 0, which takes the
        // confirm-page branch in selectStores.
        type=getIntent().getExtras().getInt("type");
        technicianOrderBean=(TechnicianOrderBean)getIntent().getExtras().getSerializable("technicianOrderBean");
        techId=technicianOrderBean.getTechId();
        // Not used on this screen; it is only carried forward to the confirm page.
        serviceList=(List<ServiceListBean>)getIntent().getExtras().getSerializable("selectServiceList");
        // The adapter is bound before the query starts, so the reply handler has an adapter to
        // notify.
        initAdapter();
        queryTechStore();
    }

    //查询技师门店
    private void queryTechStore(){
        customProgressDialog.show();
        // The QUERYTECHSTORE mark comes back in onSuccess, which uses it to route the reply.
        API.queryTechStore(TAG,techId,this,QUERYTECHSTORE,false);
    }

    //设置维修师信息
    private void setTechnicianDetail() {
        //头像
        if(!TextUtils.isEmpty(technicianDetailBean.getHead())){
            GlideUtil.loadNetImage(TAG,id_head,technicianDetailBean.getHead(),200,200);
        }
        if(!TextUtils.isEmpty(technicianDetailBean.getNickName())){
            id_name.setText(technicianDetailBean.getNickName());
        }else{
            id_name.setText("匿名");
        }
        if(!TextUtils.isEmpty(technicianDetailBean.getJudgeStar())){
            // The same star string drives the bar and the score text, e.g. "4.5" gives a rating of
            // 4.5 and the text "4.5".
            id_ratingbar.setRating(Float.parseFloat(technicianDetailBean.getJudgeStar()));
            id_item_score.setText(technicianDetailBean.getJudgeStar());
        }else{
            id_ratingbar.setRating(0);
            id_item_score.setText("0");
        }
        if(!TextUtils.isEmpty(technicianDetailBean.getWorkingYears())){
            // Adds the years suffix, e.g. "3" shows as "3年".
            id_worknum.setText(technicianDetailBean.getWorkingYears()+"年");
        }else{
            id_worknum.setText("0年");
        }
        if(!TextUtils.isEmpty(technicianDetailBean.getOrderNum())){
            id_ordernum.setText(technicianDetailBean.getOrderNum());
        }else{
            id_ordernum.setText("0");
        }
        if(!TextUtils.isEmpty(technicianDetailBean.getJudgeNum())){
            id_commendnum.setText(technicianDetailBean.getJudgeNum());
        }else{
            id_commendnum.setText("0");
        }

        // Clearing and refilling keeps the list instance the adapter was built with.
        if(technicianStoreList.size()>0){
            technicianStoreList.clear();
        }
        // The store list arrives as a JSON array string inside the detail and is parsed into store
        // beans here.
        technicianStoreList.addAll(JSON.parseArray(technicianDetailBean.getStoreList(),TechnicianStoreBean.class));
        // Only the first store starts checked, so a non-empty list always has a default choice; an
        // empty list leaves nothing checked.
        for(int i=0;i<technicianStoreList.size();i++){
            if(i==0){
                technicianStoreList.get(i).setChecked(true);
            }else{
                technicianStoreList.get(i).setChecked(false);
            }
        }
        mAdapter.notifyDataSetChanged();
        // Returns to the top once the list has grown under the header.
        id_sv.smoothScrollTo(0, 0);
    }

    private void initAdapter(){
        mAdapter=new TechnicianSelectStoresAdapter(TAG,technicianStoreList);
        id_store.setAdapter(mAdapter);
    }

    //选择门店
    @Event(R.id.id_commit_store)
    private void selectStores(View v){
        // Only the first checked store is used; the loop stops at it, and its id, address and week
        // overwrite those in the order bean.
        boolean isHasSelect=false;
        for(int i=0;i<technicianStoreList.size();i++){
            if(technicianStoreList.get(i).isChecked()){
                isHasSelect=true;
                String techStoreId=technicianStoreList.get(i).getTechStoreId();
                String address=technicianStoreList.get(i).getStoreAddress();
                String week=technicianStoreList.get(i).getWeek();
                technicianOrderBean.setTechStoreId(techStoreId);
                technicianOrderBean.setAddress(address);
                technicianOrderBean.setWeek(week);
                break;
            }
        }
        if(isHasSelect){
            // Type 1 hands the updated order bean back (result code 100, key "technicianOrderBean")
            // and closes this screen. Any other type opens the confirm page with the updated
            // order bean and the service list, now under the key "serviceList".
            if(type==1){
                setResult(100, new Intent().putExtra("technicianOrderBean", technicianOrderBean));
                finish();
            }else{
                Bundle bundle = new Bundle();
                bundle.putSerializable("technicianOrderBean", technicianOrderBean);
                bundle.putSerializable("serviceList",(Serializable) serviceList);
                ActivityUtil.StartActivity((Activity) TAG, TechnicianConfirmActivity.class, bundle);
                finish();
            }
        }else{
            // Reached when no store is checked, for example when the server sent an empty store
            // list.
            ToastUtil.customToastShortError(TAG,"请选择门店");
        }
    }

    @Override
    public void onSuccess(JSONBean jsonbean, int mark) {
        // The dialog is dismissed before the mark is examined, so every reply closes it.
        customProgressDialog.dismiss();
        switch (mark) {
            case QUERYTECHSTORE:
                // A result of 1 means success; any other value shows the server's message and
                // leaves the screen as it was.
                if (jsonbean.getResult() == 1) {
                    technicianDetailBean = JSON.parseObject(jsonbean.getData(),TechnicianDetailBean.class);
                    setTechnicianDetail();
                } else {
                    ToastUtil.customToastShortError(TAG, jsonbean.getMsg());
                }
                break;
        }
    }

    /**
     * Nothing to do here, because the other callbacks already dismiss the dialog.
     */
    @Override
    public void onFinished(int mark) {
    }


    @Override
    public void onCancelled(Callback.CancelledException cex, int mark) {
    }


    /**
     * Only closes the dialog; no message is shown and the list stays as it was.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback, int mark) {
        customProgressDialog.dismiss();

    }


    /**
     * Same handling as onError: the dialog closes and nothing else changes.
     */
    @Override
    public void onNetError(int mark) {
        customProgressDialog.dismiss();
    }
}
