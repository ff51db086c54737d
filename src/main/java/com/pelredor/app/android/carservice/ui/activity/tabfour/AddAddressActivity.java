/*
 * Creates or edits a delivery address. The "type" intent extra selects the mode: 0 starts with
 * empty fields, and any other value fills them from a Serializable AddressBean. Text watchers make
 * the submit button respond only when all four fields are filled and the phone passes a format
 * check; the region text and its aid come back from PcActivity. Submitting calls the save or the
 * update API, and on a successful reply the address list is told to refresh and the screen closes.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.AddressBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddAddressActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    private Context TAG;
    @ViewInject(R.id.id_name)
    private EditText id_name;
    @ViewInject(R.id.id_telphone)
    private EditText id_telphone;
    @ViewInject(R.id.id_pc)
    private TextView id_pc;
    @ViewInject(R.id.id_address)
    private EditText id_address;
    @ViewInject(R.id.id_submit)
    private TextView id_submit;
    private Dialog customProgressDialog;
    /**
     * Region text most recently returned by PcActivity.
     */
    private String address;
    private int type = 0;
    /**
     * Set only in edit mode; its addressId identifies the record to update.
     */
    private AddressBean addressBean;
    private boolean isChanged = false;
    /**
     * Request codes matched in onSuccess to tell the save and update replies apart.
     */
    private final int SAVEADDRESS = 1;
    private final int UPDATEADDRESS = 2;
    /**
     * Area id sent with the address; it is copied from the bean in edit mode and replaced whenever
     * PcActivity returns a region.
     */
    private String aid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_add_address);
        // getExtras() must not be null; a missing "type" key reads as 0 and gives create mode.
        type = getIntent().getExtras().getInt("type");
        if (type == 0) {
            setBaseTitleBarCenterText("创建收货地址");
        } else {
            setBaseTitleBarCenterText("修改收货地址");
            addressBean = (AddressBean) getIntent().getExtras().getSerializable("addressBean");
            // initData fills the fields before initEvent adds the watchers, so filling them runs
            // no check and the submit button gets no listener until the user edits a field or
            // picks a region.
            initData();
        }
        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        initEvent();
    }

    /**
     * 监听输入变化
     */
    private void initEvent() {
        // Every text change in name, phone or address re-runs checkDataIsChange once editing is
        // done.
        id_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkDataIsChange();
            }
        });
        id_telphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkDataIsChange();
            }
        });
        id_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkDataIsChange();
            }
        });
    }

    /**
     * 检查是否改变
     */
    private void checkDataIsChange() {
        String name = id_name.getText().toString().trim();
        String telphone = id_telphone.getText().toString().trim();
        String address = id_address.getText().toString().trim();
        String pc = id_pc.getText().toString().trim();
        // All four fields must be non-empty after trimming; the phone then needs exactly 11
        // characters starting with "1", so a 10-character entry or one starting with "0" leaves
        // the button grey.
        if (!TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(telphone)
                && !TextUtils.isEmpty(address)
                && !TextUtils.isEmpty(pc)) {
            // telphone is known to be non-empty here, so it has a first character.
            String telFirst = telphone.substring(0, 1);
            if (telphone.length() == 11 && telFirst.equals("1")) {
                isChanged = true;
                id_submit.setBackgroundResource(R.drawable.shape_round_blue_bg);
                // The button gets this activity as its click listener only while the input is
                // valid; otherwise the listener is removed, so a grey button ignores taps.
                id_submit.setOnClickListener(this);
            } else {
                isChanged = false;
                id_submit.setBackgroundResource(R.drawable.shape_round_gray_bg);
                id_submit.setOnClickListener(null);
            }
        } else {
            isChanged = false;
            id_submit.setBackgroundResource(R.drawable.shape_round_gray_bg);
            id_submit.setOnClickListener(null);
        }
    }

    /**
     * 校验输入
     */
    private boolean checkInput() {
        // Reports only the first empty field, in the order name, phone, address, region, and
        // returns false; the phone format is not checked here because the button responds only
        // after checkDataIsChange has accepted it.
        boolean flag = false;
        String name = id_name.getText().toString().trim();
        String telphone = id_telphone.getText().toString().trim();
        String address = id_address.getText().toString().trim();
        String pc = id_pc.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.customToastShortError(TAG, "请输入收货人姓名");
        } else if (TextUtils.isEmpty(telphone)) {
            ToastUtil.customToastShortError(TAG, "请输入手机号码");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtil.customToastShortError(TAG, "请输入详细地址");
        } else if (TextUtils.isEmpty(pc)) {
            ToastUtil.customToastShortError(TAG, "请选择所在地区");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 初始化传递进来的数据
     */
    private void initData() {
        if (TextUtils.isEmpty(addressBean.getName())) {
            // The "数据错误" placeholder is non-empty, so it passes checkInput() and can be submitted as
            // it is.
            id_name.setText("数据错误");
        } else {
            id_name.setText(addressBean.getName());
        }
        if (TextUtils.isEmpty(addressBean.getPhone())) {
            id_telphone.setText("数据错误");
        } else {
            id_telphone.setText(addressBean.getPhone());
        }
        // The region line needs all three names; if any is missing the whole line shows the
        // placeholder, while aid is still copied from the bean below.
        if (TextUtils.isEmpty(addressBean.getPname())
                || TextUtils.isEmpty(addressBean.getCname())
                || TextUtils.isEmpty(addressBean.getAname())) {
            id_pc.setText("数据错误");
        } else {
            id_pc.setText(addressBean.getPname() + " " + addressBean.getCname() + " " + addressBean.getAname());
        }
        if (TextUtils.isEmpty(addressBean.getAddress())) {
            id_address.setText("数据错误");
        } else {
            id_address.setText(addressBean.getAddress());
        }
        aid = addressBean.getAid();
    }

    /**
     * 选择省市区
     *
     * @param view
     */
    @Event(value = R.id.id_pc)
    private void selectPc(View view) {
        // Request code 100 is matched in onActivityResult together with result code 100.
        Intent intent = new Intent(this, PcActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View v) {
        // The base activity handles the click first, then the submit id is checked here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_submit:
                if (checkInput()) {
                    customProgressDialog.show();
                    // Values are trimmed the same way as in the checks; the region text itself is
                    // not sent, only aid.
                    String name = id_name.getText().toString().trim();
                    String telphone = id_telphone.getText().toString().trim();
                    String address = id_address.getText().toString().trim();
                    if (type == 0) {
                        // In create mode aid comes only from PcActivity, since checkInput rejects
                        // an empty region and only a returned region fills it.
                        API.saveAddress(TAG, MyApplication.getLoginUserId(), aid, name, telphone,
                                "0", address, AddAddressActivity.this, SAVEADDRESS, false);
                    } else {
                        // Edit mode also sends the record's addressId from the bean passed in.
                        API.updateAddress(TAG, addressBean.getAddressId(), MyApplication.getLoginUserId(),
                                aid, name, telphone, "0", address, this, UPDATEADDRESS, false);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply with data and result code 100 is used; returning without data keeps the
        // earlier region and aid.
        if (data != null && requestCode == 100 && resultCode == 100) {
            address = "";
            aid = "";
            address = data.getStringExtra("address");
            aid = data.getStringExtra("aid");
            id_pc.setText(address);
            // id_pc has no text watcher, so the button state has to be re-checked here after the
            // region changes.
            checkDataIsChange();
        }
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestCode) {
        customProgressDialog.dismiss();
        switch (requestCode) {
            case SAVEADDRESS:
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                    // The static listener on AddressActivity is called only when one is set, so
                    // the address list refreshes before this screen closes.
                    if (AddressActivity.updateAddressListener != null) {
                        AddressActivity.updateAddressListener.updateAddress();
                    }
                    finish();
                } else {
                    // On any result other than 1 the server message is shown and the form stays
                    // open for another try.
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
            case UPDATEADDRESS:
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                    if (AddressActivity.updateAddressListener != null) {
                        AddressActivity.updateAddressListener.updateAddress();
                    }
                    finish();
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        // Errors only close the dialog; the form keeps its values and the button keeps its
        // listener, so it can be submitted again.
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
