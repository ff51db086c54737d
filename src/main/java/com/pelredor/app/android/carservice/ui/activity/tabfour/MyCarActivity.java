/*
 * Lets the logged-in user view, add or edit a single car profile. On creation it asks the server
 * for the user's cars. The first car returned fills the form and the stored fields, and sets
 * carFlag so that the submit button sends an update instead of an add. Brand and model come back
 * together from SelectCarActivity, the plate province and registration date come from dialogs, and
 * the rest comes from text fields. Every request shows the shared progress dialog, and the
 * listener callbacks, told apart by request code, dismiss it; a successful add or update queries
 * again so the form matches the server.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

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
import com.pelredor.app.android.carservice.bean.MyCarBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.dialog.DatePickerDialog;
import com.pelredor.app.android.carservice.ui.dialog.ProvincialReferedDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的爱车
 */
public class MyCarActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, ProvincialReferedDialog.provincialReferedListener,
        DatePickerDialog.datePickerListener {

    /**
     * Holds this activity as its Context. It is set in onCreate before the progress dialog or any
     * request uses it.
     */
    private Context TAG;

    /**
     * Shared by all three requests: shown before each call and dismissed in onSuccess, onError,
     * onCancelled or onNetError.
     */
    private Dialog customProgressDialog;

    // 接口
    private final int QUERYMYCAR = 1;
    /**
     * Request codes given to API and handed back in the listener callbacks, so onSuccess can
     * choose the branch. Each must stay distinct from QUERYMYCAR and from the other.
     */
    private final int ADDMYCAR = 2;
    private final int UPDATEMYCAR = 3;

    @ViewInject(R.id.id_brandname_iv)
    private ImageView id_brandname_iv;      // 品牌logo
    @ViewInject(R.id.id_brandname_tv)
    private TextView id_brandname_tv;       // 品牌

    @ViewInject(R.id.id_modelname_iv)
    private ImageView id_modelname_iv;      // 系别logo
    @ViewInject(R.id.id_modelname_tv)
    private TextView id_modelname_tv;       // 系别

    @ViewInject(R.id.id_provincialrefered)
    private TextView id_provincialrefered;  // 车牌省简称
    @ViewInject(R.id.id_platenumber_et)
    private EditText id_platenumber_et;     // 车牌号
    @ViewInject(R.id.id_framenumber_et)
    private EditText id_framenumber_et;     // 车架号
    @ViewInject(R.id.id_enginenumber_et)
    private EditText id_enginenumber_et;     // 发动机号

    @ViewInject(R.id.id_platetime_tv)
    private TextView id_platetime_tv;       // 上牌时间
    @ViewInject(R.id.id_addMyCar)
    private TextView id_addMyCar;           // 添加我的爱车

    /**
     * The brand and model IDs are what the add and update requests send. The names are only kept
     * for the unchanged-field check in addMyCar(View).
     */
    private String brandId;                 // 品牌ID
    private String brandName;               // 名称
    private String modelId;                 // 系别ID
    private String modelName;               // 系别名称

    /**
     * Form values read at submit time, or loaded from the queried car, and passed straight to the
     * add or update request. Empty strings are passed as they are.
     */
    private String carPlate;                // 牌照省份
    private String plateNumber;             // 牌照编号
    private String frameNumber;             // 车架号
    private String engineNumber;            // 发动机号
    private String plateTime;               // 上牌时间

    /**
     * The first car returned by the query. It stays null until a query finds a car, and it is only
     * read when carFlag is 2, which is set in the same step.
     */
    private MyCarBean myCarBean;

    /**
     * Starts at 1, so a user with no saved car submits an add. onSuccess switches it to 2 once a
     * queried car fills the form.
     */
    private int carFlag = 1;                //　１的时候代表添加车子，２的时候代表修改车子


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_mycar);
        setBaseTitleBarCenterText("我的爱车");
        TAG = this;
        // Created before queryMyCar, which shows it at once.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        queryMyCar();
    }

    private void queryMyCar() {
        customProgressDialog.show();
        // The reply arrives in onSuccess under QUERYMYCAR. On failure only the progress dialog is
        // dismissed, and the form stays empty.
        API.queryMyCar(TAG, MyApplication.getLoginUserId(), this, QUERYMYCAR, false);
    }

    @Event(R.id.id_addMyCar)
    private void addMyCar(View view) {
        // Brand and model are checked by ID, which is set either by the query or by a
        // SelectCarActivity result. The plate number is the only typed field that must be
        // non-empty.
        if (TextUtils.isEmpty(brandId)) {
            ToastUtil.customToastShortError(TAG, "请选择车辆品牌");
            return;
        }
        if (TextUtils.isEmpty(modelId)) {
            ToastUtil.customToastShortError(TAG, "请选择车辆系别");
            return;
        }
        carPlate = id_provincialrefered.getText().toString().trim();
        plateNumber = id_platenumber_et.getText().toString().trim();
        if(TextUtils.isEmpty(plateNumber)) {
            ToastUtil.customToastShortError(TAG, "请输入车牌号码");
            return;
        }
        frameNumber = id_framenumber_et.getText().toString().trim();
        engineNumber = id_enginenumber_et.getText().toString().trim();
        plateTime = id_platetime_tv.getText().toString().trim();

        if (carFlag == 1) {
            addMyCar();
        } else {
            // Counts the fields that match the loaded car. A stored field that is empty never
            // counts, so it always forces an update. Names, not IDs, stand for brand and model;
            // this works because both change together in onActivityResult.
            int sum = 0;
            if (!TextUtils.isEmpty(myCarBean.getBrandName()) && myCarBean.getBrandName().equals(brandName)) {
                sum++;
            }
            if (!TextUtils.isEmpty(myCarBean.getModelName()) && myCarBean.getModelName().equals(modelName)) {
                sum++;
            }
            if (!TextUtils.isEmpty(myCarBean.getCarPlate()) && myCarBean.getCarPlate().equals(carPlate)) {
                sum++;
            }
            if (!TextUtils.isEmpty(myCarBean.getPlateNumber()) && myCarBean.getPlateNumber().equals(plateNumber)) {
                sum++;
            }
            if (!TextUtils.isEmpty(myCarBean.getFrameNumber()) && myCarBean.getFrameNumber().equals(frameNumber)) {
                sum++;
            }
            if (!TextUtils.isEmpty(myCarBean.getEngineNumber()) && myCarBean.getEngineNumber().equals(engineNumber)) {
                sum++;
            }
            if (!TextUtils.isEmpty(myCarBean.getPlateTime()) && myCarBean.getPlateTime().equals(plateTime)) {
                sum++;
            }
            // Nothing is sent only when all seven fields match. Example: the user edits only the
            // engine number, so sum is 6 and updateMyCar runs; with every field unchanged, sum is
            // 7 and the tap does nothing.
            if (sum < 7) {
                updateMyCar();
            }
        }
    }

    private void addMyCar() {
        customProgressDialog.show();
        API.addMyCar(TAG, MyApplication.getLoginUserId(), brandId, modelId, carPlate, plateNumber, frameNumber, engineNumber, plateTime, this, ADDMYCAR, false);
    }

    private void updateMyCar() {
        customProgressDialog.show();
        // The car is identified by the queried car's user car ID, so this needs myCarBean to be
        // set, which carFlag 2 ensures.
        API.updateMyCar(TAG, myCarBean.getUserCarId(), brandId, modelId, carPlate, plateNumber, frameNumber, engineNumber, plateTime, this, UPDATEMYCAR, false);
    }

    // 车牌省简称
    @Event(R.id.id_provincialrefered)
    private void provincialrefered(View view) {
        // The current province is passed in so the dialog can start from it. The choice comes back
        // through provincialReferedResult.
        new ProvincialReferedDialog(TAG, id_provincialrefered.getText().toString().trim(), this);
    }

    @Override
    public void provincialReferedResult(String result) {
        id_provincialrefered.setText(result);
    }

    // 上牌时间
    @Event(R.id.id_platetime_ll)
    private void platetimeLl(View view) {
        // The picked date comes back through datePicker and is read from the text view at submit.
        new DatePickerDialog(TAG, this);
    }

    @Override
    public void datePicker(String datetime) {
        id_platetime_tv.setText(datetime);
    }

    @Event(R.id.id_brandname_ll)
    private void brandnameLl(View view) {
        // The brand row and the model row both open the same picker with request code 100, since
        // one selection returns brand and model together.
        Intent intent = new Intent(TAG, SelectCarActivity.class);
        startActivityForResult(intent, 100);
    }

    @Event(R.id.id_modelname_ll)
    private void modelnameLl(View view) {
        Intent intent = new Intent(TAG, SelectCarActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 100 that carries data is accepted, so cancelling the picker keeps
        // the previous brand and model. Both logos are loaded at 300 by 300 and made visible.
        if(data != null && requestCode == 100 && resultCode == 100) {
            brandId = data.getStringExtra("brandId");
            brandName = data.getStringExtra("brandName");
            String brandImg = data.getStringExtra("brandImg");
            GlideUtil.loadNetImage(TAG, id_brandname_iv, brandImg, 300, 300);
            id_brandname_iv.setVisibility(View.VISIBLE);

            modelId = data.getStringExtra("modelId");
            modelName = data.getStringExtra("modelName");
            String modelImg = data.getStringExtra("modelImg");
            GlideUtil.loadNetImage(TAG, id_modelname_iv, modelImg, 300, 300);
            id_modelname_iv.setVisibility(View.VISIBLE);

            id_brandname_tv.setText(brandName);
            id_modelname_tv.setText(modelName);
        }
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, int requestCode) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int requestCode) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    public void onSuccess(JSONBean json, int requestCode) {
        customProgressDialog.dismiss();
        switch (requestCode) {
            case QUERYMYCAR:
                // A result other than 1 leaves the form and carFlag unchanged. Only the first car
                // in the list is used.
                if(json.getResult() == 1) {
                    List<MyCarBean> myCarList = JSON.parseArray(json.getData(), MyCarBean.class);
                    if(myCarList.size() != 0) {
                        myCarBean = myCarList.get(0);

                        brandId = myCarBean.getBrandId();
                        brandName = myCarBean.getBrandName();
                        modelId = myCarBean.getModelId();
                        modelName = myCarBean.getModelName();
                        carPlate = myCarBean.getCarPlate();
                        plateNumber = myCarBean.getPlateNumber();
                        frameNumber = myCarBean.getFrameNumber();
                        engineNumber = myCarBean.getEngineNumber();
                        plateTime = myCarBean.getPlateTime();

                        String logo = myCarBean.getLogo();
                        GlideUtil.loadNetImage(TAG, id_brandname_iv, logo, 300, 300);
                        id_brandname_iv.setVisibility(View.VISIBLE);
                        id_brandname_tv.setText(brandName);
                        String modelImage = myCarBean.getModelImage();
                        GlideUtil.loadNetImage(TAG, id_modelname_iv, modelImage, 300, 300);
                        id_modelname_iv.setVisibility(View.VISIBLE);
                        id_modelname_tv.setText(modelName);

                        // A car with no saved province shows a fixed default abbreviation, which
                        // is then submitted unless the user changes it.
                        id_provincialrefered.setText(TextUtils.isEmpty(carPlate) ? "粤" : carPlate);
                        id_platenumber_et.setText(TextUtils.isEmpty(plateNumber) ? "" :plateNumber);
                        id_framenumber_et.setText(TextUtils.isEmpty(frameNumber) ? "" :frameNumber);
                        id_enginenumber_et.setText(TextUtils.isEmpty(engineNumber) ? "" :engineNumber);
                        id_platetime_tv.setText(TextUtils.isEmpty(plateTime) ? "" :plateTime);
                        // Setting carFlag to 2 here is what sends the next submit to updateMyCar.
                        id_addMyCar.setText("修改车辆");

                        carFlag = 2;
                    } else {
                        id_addMyCar.setText("添加车辆");
                        carFlag = 1;
                    }
                }
                break;
            case ADDMYCAR:
                if(json.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, json.getMsg());
                    // Querying again reloads the saved car, so after a successful add the screen
                    // enters edit mode through the QUERYMYCAR branch.
                    queryMyCar();
                } else {
                    ToastUtil.customToastShortError(TAG, json.getMsg());
                }
                break;
            case UPDATEMYCAR:
                if(json.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, json.getMsg());
                    queryMyCar();
                } else {
                    ToastUtil.customToastShortError(TAG, json.getMsg());
                }
                break;
        }
    }

    @Override
    public void onNetError(int requestCode) {
        customProgressDialog.dismiss();
    }
}
