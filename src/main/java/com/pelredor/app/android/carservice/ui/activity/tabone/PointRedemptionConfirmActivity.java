/*
 * Shows one points-redeemable item with the user's delivery address and, after the user confirms,
 * submits it as a points order. onCreate reads scoreGoodsId and requests the order data. onSuccess
 * turns the goodsInfo and address in that response into beans, and setData shows them on screen.
 * Picking another address goes through AddressActivity and onActivityResult. The confirm button
 * opens OkCancleDialog, and its ok() callback checks login, address and stock before sending
 * submitScoreOrder. Both requests share one progress dialog: it is shown before each call and
 * dismissed in onSuccess, onError and onNetError.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.AddressBean;
import com.pelredor.app.android.carservice.bean.ScoreGoodsBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.AddressActivity;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 积分兑换确认订单
 */
public class PointRedemptionConfirmActivity extends BaseTiltleBarActivity implements OkCancleDialog.okCancleListener, XutilsHttpUtilListener {
    /**
     * Holds this activity as a Context and is passed to every API, toast, dialog and image call,
     * so the (Activity) casts below always hold.
     */
    private Context TAG;
    @ViewInject(R.id.id_name)
    private TextView id_name;
    @ViewInject(R.id.id_address)
    private TextView id_address;
    @ViewInject(R.id.id_goodsiv)
    private ImageView id_goodsiv;
    @ViewInject(R.id.id_goodsname)
    private TextView id_goodsname;
    @ViewInject(R.id.id_goodsscore)
    private TextView id_goodsscore;
    @ViewInject(R.id.id_message)
    private EditText id_message;
    @ViewInject(R.id.id_pricetoscore)
    private TextView id_pricetoscore;
    /**
     * A single dialog serves both requests, so whichever response arrives first dismisses it.
     */
    private Dialog customProgressDialog;
    private String scoreGoodsId;
    private ScoreGoodsBean scoreGoodsBean;
    private AddressBean addressBean;

    /**
     * SCOREORDERDATA and SUBMITSCOREORDER are handed to the API calls as tags, and onSuccess
     * switches on them, so the two values must stay distinct.
     */
    private final int SCOREORDERDATA=1;
    private final int SUBMITSCOREORDER=2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBaseTitleBarContentView(R.layout.activity_point_redemption_confirm);
        setBaseTitleBarCenterText("确认订单");
        TAG = this;
        // 加载动画
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        //所要兑换的商品ID
        scoreGoodsId = getIntent().getStringExtra("scoreGoodsId");
        // Until this request succeeds, scoreGoodsBean stays null, and okConfirm ignores taps.
        scoreOrderData();

    }



    /**
     * 获取用户积分兑换商城信息
     */
    private void scoreOrderData() {
        customProgressDialog.show();
        API.scoreOrderData(TAG, MyApplication.getLoginUserId(), scoreGoodsId, this, SCOREORDERDATA, false);
    }

    /**
     * 设置控件的内容
     */
    private void setData() {
        // With no goods bean, the name, score and price lines all show the error text rather than
        // stale values.
        if (scoreGoodsBean != null) {
            //商品图片
            if (!TextUtils.isEmpty(scoreGoodsBean.getIndexImg())) {
                GlideUtil.loadNetImage(TAG, id_goodsiv, scoreGoodsBean.getIndexImg(), 200, 200);
            }
            //商品名称
            if (TextUtils.isEmpty(scoreGoodsBean.getGoodsName())) {
                id_goodsname.setText("数据错误");
            } else {
                id_goodsname.setText(scoreGoodsBean.getGoodsName());
            }
            //商品积分
            if (TextUtils.isEmpty(scoreGoodsBean.getScore())) {
                id_goodsscore.setText("数据错误");
                id_pricetoscore.setText("数据错误");
            } else {
                id_goodsscore.setText(scoreGoodsBean.getScore() + "积分");
                id_pricetoscore.setText("本次兑换将消耗" + scoreGoodsBean.getScore() + "积分");
            }
        }else {
            id_goodsname.setText("数据错误");
            id_goodsscore.setText("数据错误");
            id_pricetoscore.setText("数据错误");
        }
        //地址
        if(addressBean!=null){
            // An address counts as usable only when all six fields are non-empty; for example, an
            // address missing only its district name is still rejected.
            if(TextUtils.isEmpty(addressBean.getName())||TextUtils.isEmpty(addressBean.getPhone())
                    ||TextUtils.isEmpty(addressBean.getPname())||TextUtils.isEmpty(addressBean.getCname())
                    ||TextUtils.isEmpty(addressBean.getAname())||TextUtils.isEmpty(addressBean.getAddress())){
                id_name.setText("请选择收货地址");
                id_address.setText("");
                // Not one to send goods to: ok() asks for an address until one is picked.
                addressBean = null;

            }else {
                id_name.setText(addressBean.getName()+"  "+addressBean.getPhone());
                id_address.setText(addressBean.getPname()+" "+addressBean.getCname()+" "+addressBean.getAname()+" "+addressBean.getAddress());
            }
        }else {
            // A null address changes only the name line, so id_address keeps whatever text it
            // already had.
            id_name.setText("数据错误");
        }

    }

    /**
     * 提交订单
     */
    @Event(R.id.id_ok)
    private void okConfirm(View view) {
        // Nothing to confirm until the order data has arrived.
        if (scoreGoodsBean == null) {
            return;
        }
        new OkCancleDialog(TAG, "本次兑换将消耗" + scoreGoodsBean.getScore() + "积分", "确认兑换", "取消", this);
    }

    /**
     * 收货地址
     */
    @Event(R.id.id_address_ll)
    private void addressLl(View view) {
        Intent intent = new Intent(TAG, AddressActivity.class);
        intent.putExtra("type",1);
        // Request code 100 must match the check in onActivityResult; the extra type=1 is read by
        // AddressActivity.
        startActivityForResult(intent,100);
    }
    /**
     * Activity返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            // Any other request or result code, or a missing Intent, leaves the current address in
            // place.
            if(requestCode==100&&resultCode==100){
                addressBean=(AddressBean) data.getSerializableExtra("addressBean");
                if(addressBean!=null){
                    // setData redraws the goods as well, and it nulls addressBean again if the
                    // picked address is incomplete.
                    setData();
                }
            }
        }
    }

    @Override
    public void ok(Dialog dialog) {
        dialog.dismiss();
        // Submission goes ahead only when checkIsLogin passes.
        if(ActivityUtil.checkIsLogin((Activity) TAG)){
            if (addressBean == null) {
                ToastUtil.customToastShortError(TAG, "请选择收货地址");
                return;
            }
            // goodsNum is parsed as a decimal int; for example, "0" gives the out-of-stock toast
            // and sends no request.
            if(Integer.parseInt(scoreGoodsBean.getGoodsNum())>0){
                customProgressDialog.show();
                // Sends the chosen address id, goods id, score and the typed message; the tag
                // routes the reply to the SUBMITSCOREORDER case.
                API.submitScoreOrder(TAG,MyApplication.getLoginUserId(),addressBean.getAddressId(),scoreGoodsBean.getScoreGoodsId(),scoreGoodsBean.getScore(),
                        id_message.getText().toString(),this,SUBMITSCOREORDER,false);
            }else {
                ToastUtil.customToastShortError(TAG,"商品数量不足");
            }
        }
    }

    @Override
    public void cancle(Dialog dialog) {
        dialog.dismiss();
    }



    @Override
    public void onSuccess(JSONBean jsonBean, int tag) {
        // Dismissed before branching, so both tags and both result values close the dialog.
        customProgressDialog.dismiss();
        switch (tag) {
            case SCOREORDERDATA:
                try {
                    if (jsonBean.getResult() == 1) {
                        // data is a JSON string; getString throws JSONException when goodsInfo or
                        // address is missing, and the catch then leaves both beans untouched and
                        // nothing drawn.
                        JSONObject jsonObject = new JSONObject(jsonBean.getData());
                        String goodsInfo = jsonObject.getString("goodsInfo");
                        String address = jsonObject.getString("address");
                        scoreGoodsBean = JSON.parseObject(goodsInfo, ScoreGoodsBean.class);
                        addressBean=JSON.parseObject(address, AddressBean.class);
                        setData();
                    } else {
                        ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                        // A failed lookup closes the screen, because there is nothing to confirm.
                        ActivityUtil.finishActivity((Activity) TAG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SUBMITSCOREORDER:
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                    // Only a successful submit closes the screen; a failure keeps it open so the
                    // user can try again.
                    ActivityUtil.finishActivity((Activity) TAG);
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int tag) {
        // Failures only stop the spinner; no message is shown and no retry is made.
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int tag) {

    }

    @Override
    public void onFinished(int tag) {

    }

    @Override
    public void onNetError(int tag) {
        customProgressDialog.dismiss();
    }
}
