/*
 * Shows the progress steps of a refund or exchange request and, at the step with status "4", lets
 * the user submit a courier company and waybill number. onCreate reads the request id from the
 * "refundId" intent extra and queries its steps. onSuccess routes the reply by request code,
 * parses it into list and draws it through showSteps. Tapping the revealed waybill button opens
 * the input row; okBtn validates it with checkInput, and submitWaybill posts it, closing the
 * screen on a successful reply. One progress dialog is shown before each request and dismissed in
 * onSuccess, onError and onNetError.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.ExchangeProcessBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

public class ExchangeProcessActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    private EditText editText_company,editText_mun;
    private LinearLayout stepsLayout;
    private LinearLayout progressLayout;
    private TextView time,content;
    /**
     * Id of the request being viewed, taken from the intent and sent with both API calls.
     */
    private String refundId;
    private Context TAG;
    private TextView waybillButton;
    private LinearLayout waybillLayout;
    private Dialog customProgressDialog;
    /**
     * Request codes echoed back in the listener callbacks, letting onSuccess tell the query reply
     * from the submit reply.
     */
    private final int QUERYREFUNDMSG = 1;
    private final int SUBMITREFUNDWAYBILL = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_refund_process);
        setBaseTitleBarCenterText("申请进度");
        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        initView();
        Intent intent = getIntent();
        refundId = intent.getStringExtra("refundId");
        queryRefundMsg();
    }

    private void initView() {
        stepsLayout = (LinearLayout) findViewById(R.id.refund_my_linear);
        time= (TextView)findViewById(R.id.refund_c_time);
        content= (TextView)findViewById(R.id.refund_c_content);
        editText_company= (EditText)findViewById(R.id.editText_conpay);
        editText_mun= (EditText)findViewById(R.id.editText_mun);
        waybillButton= (TextView) findViewById(R.id.refund_cha_tian);
        waybillLayout= (LinearLayout) findViewById(R.id.refund_ti_linear);
        // The waybill entry starts hidden. onSuccess reveals waybillButton for status "4", and
        // tapping it swaps the button for the input row.
        waybillButton.setVisibility(View.GONE);
        waybillLayout.setVisibility(View.GONE);
        progressLayout= (LinearLayout) findViewById(R.id.id_linear);
        waybillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waybillButton.setVisibility(View.GONE);
                waybillLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void queryRefundMsg() {
        customProgressDialog.show();
        API.queryRefundMsg(TAG,refundId,this,QUERYREFUNDMSG,false);
    }

    /**
     * Both fields are trimmed before sending; okBtn calls this only after checkInput has rejected
     * blank entries.
     */
    private void submitWaybill(){
        String companyName=editText_company.getText().toString().trim();
        String waybill=editText_mun.getText().toString().trim();
        customProgressDialog.show();
        API.submitRefundWaybill(TAG,refundId,companyName,waybill,this,SUBMITREFUNDWAYBILL,false);

    }

    /**
     * Draws list in order: every entry but the last is inflated as a row appended to stepsLayout,
     * and the last entry fills the fixed time and content views as the newest step. For three
     * entries, entries 0 and 1 become rows and entry 2 fills the top. With one entry the else
     * branch fills only the top views; onSuccess calls this only when list is non-empty.
     */
    private void showSteps(){
        if (list.size()>1) {
            for (int i = 0; i < list.size(); i++) {
                if (i==list.size()-1){
                    time.setText(list.get(i).getAddTime());
                    content.setText(list.get(i).getContent());
                    //初始化最新
                }else {
                    //初始化
                    View view=LayoutInflater.from(this).inflate(R.layout.refund_line_linear_,null);
                    // These locals shadow the time and content fields, so the row's own views are
                    // filled here and the fields keep the newest step.
                    TextView time= (TextView) view.findViewById(R.id.refund_child_time);
                    TextView content= (TextView) view.findViewById(R.id.refund_child_content);
                    time.setText(list.get(i).getAddTime());
                    content.setText(list.get(i).getContent());
                    stepsLayout.addView(view);
                }
            }
        }else {
            time.setText(list.get(0).getAddTime());
            content.setText(list.get(0).getContent());
        }
    }

    /**
     * Steps parsed from the query reply; onSuccess appends to it and treats the last element as
     * the current status.
     */
    private List<ExchangeProcessBean> list = new ArrayList<ExchangeProcessBean>();

    /**
     * 点击确定触发事件，进行条件判断
     */
    public void okBtn(View view){
        if (checkInput()){
            submitWaybill();
        }
    }
    /**
     * 判断是否出入物流公司和快递单号
     */
    public boolean checkInput(){
        // The company is checked before the waybill number, so each tap shows at most one toast,
        // naming the first blank field.
        boolean flag=false;
        if (editText_company.getText().toString().trim().equals("")){
            Toast.makeText(this,"请输入物流公司名称",Toast.LENGTH_SHORT).show();

        }else {
            if (editText_mun.getText().toString().trim().equals("")){
                Toast.makeText(this,"请输入快递单号",Toast.LENGTH_SHORT).show();

            }else {
                flag=true;
            }
        }
        return flag;
    }

    @Override
    public void onCancelled(Callback.CancelledException exception, int requestCode) { }

    @Override
    public void onError(Throwable exception, boolean isOnCallback, int requestCode) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int requestCode) { }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestCode) {
        switch (requestCode) {
            case QUERYREFUNDMSG:
                customProgressDialog.dismiss();
                if (jsonBean.getResult() == 1) {
                    list.addAll(JSON.parseArray(jsonBean.getData(),ExchangeProcessBean.class));
                    if (list.size()>0){
                        showSteps();
                        //第四阶段快递
                        if (list.get(list.size()-1).getStatus().equals("4")){
                            waybillButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A result other than 1 hides the whole progress layout instead of showing a
                    // message.
                    progressLayout.setVisibility(View.GONE);
                }
                break;
            case SUBMITREFUNDWAYBILL:
                customProgressDialog.dismiss();
                // On success the activity closes; on failure it stays open with the server message
                // and keeps the entered values for another try.
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG,jsonBean.getMsg());
                    finish();
                } else {
                    ToastUtil.customToastShortError(TAG,jsonBean.getMsg());
                }
                break;
        }
    }



    @Override
    public void onNetError(int requestCode) {
        customProgressDialog.dismiss();
    }
}
