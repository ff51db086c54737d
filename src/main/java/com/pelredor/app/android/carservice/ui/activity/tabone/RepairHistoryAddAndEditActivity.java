/*
 * Lets the user create a new repair-history record or edit an existing one, then submits it to the
 * server. onCreate reads the "type" extra. A value of 1 means add; any other value means edit, and
 * then the serialized RepairHistoryBean from the intent pre-fills the form through setBaseData.
 * The car brand and model come back from SelectCarActivity through onActivityResult, and the date
 * and plate prefix come from dialog callbacks. The work content can come from a scan result.
 * Tapping the right title-bar text validates with checkInput and calls the add or update API. On
 * success, onSuccess refreshes the list and detail screens through their static listeners and
 * closes this screen.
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
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.RepairHistoryBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.SelectCarActivity;
import com.pelredor.app.android.carservice.ui.dialog.DatePickerDialog;
import com.pelredor.app.android.carservice.ui.dialog.ProvincialReferedDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RepairHistoryAddAndEditActivity extends BaseTiltleBarActivity
		implements DatePickerDialog.datePickerListener, ProvincialReferedDialog.provincialReferedListener,
		XutilsHttpUtilListener {
	/**
	 * Holds this activity as its Context for dialogs, toasts and API calls, and is cast back to
	 * Activity when finishing.
	 */
	private Context TAG;
	/**
	 * Shown just before each request, and dismissed in onSuccess, onError and onNetError.
	 */
	private Dialog customProgressDialog;

	@ViewInject(R.id.id_carbrand)
	private TextView id_carbrand;

	@ViewInject(R.id.id_provincialrefered)
	private TextView id_provincialrefered;

	@ViewInject(R.id.id_provincialrefered_et)
	private EditText id_provincialrefered_et;

	@ViewInject(R.id.id_cardistance)
	private EditText id_cardistance;

	@ViewInject(R.id.id_address)
	private EditText id_address;

	@ViewInject(R.id.id_technicianname)
	private EditText id_technicianname;

	@ViewInject(R.id.id_workcontent)
	private EditText id_workcontent;

	@ViewInject(R.id.id_date)
	private TextView id_date;

	// 声明请求码，
	private static final int SCANNING_REQUEST_CODE = 1;

	/**
	 * 1 means add and any other value means edit; onClick compares it with ADDMAINTAINHISTORY, so
	 * the two must keep the same value.
	 */
	private int type = 1;

	/**
	 * Passed to each API call and handed back to onSuccess as the flag, so one callback can tell
	 * the add response from the update response.
	 */
	private final int ADDMAINTAINHISTORY = 1, UPDATEMAINTAINHISTORY = 2;

	/**
	 * Must both be non-empty for checkInput to pass; filled from the bean in edit mode or from the
	 * SelectCarActivity result.
	 */
	private String brandId;
	private String modelId;
	/**
	 * Only used to build the car label after a car is picked.
	 */
	private String brandName;
	private String modelName;

	/**
	 * Set only in edit mode; its history id names the record that the update request changes.
	 */
	private RepairHistoryBean repairHistoryBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseTitleBarContentView(R.layout.activity_repair_history_edit_add);
		setBaseTitleBarRightText("完成");
		TAG = this;
		customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

		// Caller decides the mode; RepairHistoryDetailActivity sends 2 together with the bean.
		type = this.getIntent().getExtras().getInt("type");
		if (type == 1) {
			setBaseTitleBarCenterText("新增履历");
		} else {
			setBaseTitleBarCenterText("修改履历");
			repairHistoryBean = (RepairHistoryBean) getIntent().getSerializableExtra("repairHistoryBean");
			setBaseData();
		}
	}

	/**
	 * 绑定数据
	 */
	private void setBaseData() {
		// Copying the ids lets an edit be saved without picking the car again, since checkInput
		// tests these fields and not the label.
		brandId = repairHistoryBean.getBrandId();
		modelId = repairHistoryBean.getModelId();
		// The label needs both names; if either is empty, placeholder text is shown instead.
		if (TextUtils.isEmpty(repairHistoryBean.getBrandName())
				|| TextUtils.isEmpty(repairHistoryBean.getModelName())) {
			id_carbrand.setText("数据错误");
		} else {
			id_carbrand.setText(repairHistoryBean.getBrandName() + repairHistoryBean.getModelName());
		}
		// Plate prefix falls back to the default prefix "粤" when the record has none.
		id_provincialrefered.setText(
				TextUtils.isEmpty(repairHistoryBean.getCar_plate()) ? "粤" : repairHistoryBean.getCar_plate());
		if (TextUtils.isEmpty(repairHistoryBean.getPlate_num())) {
			id_provincialrefered_et.setText("数据错误");
		} else {
			id_provincialrefered_et.setText(repairHistoryBean.getPlate_num());
		}

		if (TextUtils.isEmpty(repairHistoryBean.getMileage())) {
			id_cardistance.setText("数据错误");
		} else {
			id_cardistance.setText(repairHistoryBean.getMileage());
		}

		if (TextUtils.isEmpty(repairHistoryBean.getAddTime())) {
			id_date.setText("数据错误");
		} else {
			id_date.setText(repairHistoryBean.getAddTime());
		}

		if (TextUtils.isEmpty(repairHistoryBean.getAddress())) {
			id_address.setText("数据错误");
		} else {
			id_address.setText(repairHistoryBean.getAddress());
		}

		if (TextUtils.isEmpty(repairHistoryBean.getNickName())) {
			id_technicianname.setText("数据错误");
		} else {
			id_technicianname.setText(repairHistoryBean.getNickName());
		}

		if (TextUtils.isEmpty(repairHistoryBean.getContent())) {
			id_workcontent.setText("数据错误");
		} else {
			id_workcontent.setText(repairHistoryBean.getContent());
		}

	}

	/**
	 * Tests the fields in a fixed order, toasts only the first problem and returns false; returns
	 * true only when every value is non-empty. For example, with everything filled but an empty
	 * date, it toasts the date message and no request is sent.
	 */
	private boolean checkInput(String provincialrefered, String plateNumber, String cardistance, String technicianname,
							   String address, String workcontent, String date) {
		boolean flag = false;

		if (TextUtils.isEmpty(brandId) || TextUtils.isEmpty(modelId)) {
			ToastUtil.customToastShortError(TAG, "请选择车型");
		} else if (TextUtils.isEmpty(provincialrefered) || TextUtils.isEmpty(plateNumber)) {
			ToastUtil.customToastShortError(TAG, "请将车牌填写完整");
		} else if (TextUtils.isEmpty(cardistance)) {
			ToastUtil.customToastShortError(TAG, "请输入行车里程");
		} else if (TextUtils.isEmpty(date)) {
			ToastUtil.customToastShortError(TAG, "请选择维修时间");
		} else if (TextUtils.isEmpty(address)) {
			ToastUtil.customToastShortError(TAG, "请输入作业地点");
		} else if (TextUtils.isEmpty(technicianname)) {
			ToastUtil.customToastShortError(TAG, "请输入作业技师");
		} else if (TextUtils.isEmpty(workcontent)) {
			ToastUtil.customToastShortError(TAG, "请输入作业内容");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Right title-bar text ("完成") saves; values are trimmed, so input that is only spaces
			// counts as empty.
			case R.id.layout_titlebar_right_ll:

				String provincialrefered = id_provincialrefered.getText().toString().trim();
				String plateNumber = id_provincialrefered_et.getText().toString().trim();
				String cardistance = id_cardistance.getText().toString().trim();
				String technicianname = id_technicianname.getText().toString().trim();
				String address = id_address.getText().toString().trim();
				String workcontent = id_workcontent.getText().toString().trim();
				String date = id_date.getText().toString().trim();

				// The progress dialog is shown only after validation passes, so a failed check
				// leaves no spinner to dismiss.
				if (checkInput(provincialrefered, plateNumber, cardistance, technicianname, address, workcontent, date)) {
					customProgressDialog.show();
					// Add is tied to the logged-in user; update is addressed by the bean's history
					// id instead.
					if (type == ADDMAINTAINHISTORY) {
						API.addMaintainHistory(TAG, MyApplication.getLoginUserId(), brandId, modelId, provincialrefered,
								plateNumber, cardistance, technicianname, address, workcontent, date, this,
								ADDMAINTAINHISTORY, false);

					} else {
						API.updateMaintainHistory(TAG, repairHistoryBean.getHistoryId(), brandId, modelId,
								provincialrefered, plateNumber, cardistance, technicianname, address, workcontent, date,
								this, UPDATEMAINTAINHISTORY, false);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 选择时间
	 *
	 * @param view
	 */
	@Event(R.id.date_ll)
	private void date_ll(View view) {
		// The chosen value comes back through datePicker.
		new DatePickerDialog(TAG, this);
	}

	@Override
	public void datePicker(String datetime) {
		id_date.setText(datetime);
	}

	/**
	 * 选择简称
	 *
	 * @param view
	 */
	@Event(R.id.id_provincialrefered)
	private void provincialrefered(View view) {
		// Passes the current prefix to the dialog; the choice returns through
		// provincialReferedResult.
		new ProvincialReferedDialog(TAG, id_provincialrefered.getText().toString().trim(), this);
	}

	@Event(R.id.car_ll)
	private void car_ll(View v) {
		Intent intent = new Intent(this, SelectCarActivity.class);
		// Request code 100 is matched in onActivityResult, which also expects result code 100.
		startActivityForResult(intent, 100);
	}

	/**
	 * 扫描
	 *
	 * @param v
	 */
	@Event(R.id.qrcode)
	private void qrcode(View v) {
		Intent intent = new Intent();
		intent.setClass(TAG, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNING_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, for example after backing out, leaves the form unchanged.
		if (data != null) {
			switch (requestCode) {
				case SCANNING_REQUEST_CODE:
					if (resultCode == RESULT_OK) {
						String result = data.getExtras().getString("result");
						// The scanned text replaces anything already typed as work content.
						id_workcontent.setText(result);
					}
					break;
				case 100:
					// Only result code 100 is accepted here, not RESULT_OK.
					if (resultCode == 100) {
						brandId = "";
						brandId = data.getStringExtra("brandId");
						brandName = "";
						brandName = data.getStringExtra("brandName");
						modelId = "";
						modelId = data.getStringExtra("modelId");
						modelName = "";
						modelName = data.getStringExtra("modelName");
						// Unlike setBaseData, this label puts a space between brand and model.
						id_carbrand.setText(brandName + " " + modelName);
					}
					break;
			}
		}
	}

	/**
	 * 将简称加入
	 */
	@Override
	public void provincialReferedResult(String provincialRefered) {
		id_provincialrefered.setText(provincialRefered);
	}

	@Override
	public void onCancelled(CancelledException cancelledException, int flag) {
	}

	@Override
	public void onError(Throwable throwable, boolean isOnCallback, int flag) {
		// Only the spinner is cleared; no message is shown, and the user can tap save again.
		customProgressDialog.dismiss();
	}

	@Override
	public void onFinished(int flag) {
	}

	@Override
	public void onSuccess(JSONBean jsonBean, int flag) {
		customProgressDialog.dismiss();
		switch (flag) {
			case ADDMAINTAINHISTORY:
				// Result 1 means success. The list screen is refreshed if its listener is
				// registered, then this screen closes; other results toast the server message and
				// keep the form.
				if (jsonBean.getResult() == 1) {
					if (null != RepairHistoryActivity.repairHistoryListener) {
						RepairHistoryActivity.repairHistoryListener.repairHistory();
					}
					ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
					ActivityUtil.finishActivity((Activity) TAG);
				} else {
					ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
				}
				break;
			case UPDATEMAINTAINHISTORY:
				if (jsonBean.getResult() == 1) {
					if (null != RepairHistoryActivity.repairHistoryListener) {
						RepairHistoryActivity.repairHistoryListener.repairHistory();
					}
					// After an update, the detail screen re-queries, so it shows the new values
					// when this screen closes.
					if (null != RepairHistoryDetailActivity.repairHistoryDetailListener) {
						RepairHistoryDetailActivity.repairHistoryDetailListener.repairHistoryDetail();
					}
					ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
					ActivityUtil.finishActivity((Activity) TAG);
				} else {
					ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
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
