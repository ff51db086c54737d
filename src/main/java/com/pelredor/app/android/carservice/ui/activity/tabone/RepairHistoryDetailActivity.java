/*
 * Shows one repair-history record fetched by id, and lets the user delete it or open it for
 * editing. onCreate reads "historyId", registers this instance in the static
 * repairHistoryDetailListener and starts the query. onSuccess parses the record into
 * repairHistoryBean and fills the views. Edit launches RepairHistoryAddAndEditActivity with type 2
 * and the bean; after a successful update, that activity calls repairHistoryDetail(), which runs
 * the query again. Delete asks for confirmation through OkCancleDialog. ok() sends the request,
 * and on success the list screen is notified and this screen finishes.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.RepairHistoryBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.RepairHistoryDetailListener;
import com.pelredor.app.android.carservice.ui.activity.BaseActivity;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RepairHistoryDetailActivity extends BaseActivity
		implements OkCancleDialog.okCancleListener, XutilsHttpUtilListener, RepairHistoryDetailListener {
	private Context TAG;
	private Dialog customProgressDialog;
	/**
	 * Static so the edit screen can reach the current detail screen and make it reload; set to
	 * this instance in onCreate.
	 */
	public static RepairHistoryDetailListener repairHistoryDetailListener;

	@ViewInject(R.id.id_carbrand)
	private TextView id_carbrand;

	@ViewInject(R.id.id_provincialrefered)
	private TextView id_provincialrefered;

	@ViewInject(R.id.id_cardistance)
	private TextView id_cardistance;

	@ViewInject(R.id.id_address)
	private TextView id_address;

	@ViewInject(R.id.id_technicianname)
	private TextView id_technicianname;

	@ViewInject(R.id.id_workcontent)
	private EditText id_workcontent;

	@ViewInject(R.id.id_date)
	private TextView id_date;

	private String historyId;

	/**
	 * Flags passed with each API call and handed back to onSuccess to tell query responses from
	 * delete responses.
	 */
	private final int QUERYHISTORYDETAIL = 1, DELMAINTAINHISTORY = 2;

	/**
	 * Stays null until a query succeeds; edit passes whatever it holds at that moment.
	 */
	private RepairHistoryBean repairHistoryBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_history_detail);
		// Injection runs after setContentView so the annotated view fields and @Event handlers
		// bind to inflated views.
		x.view().inject(this);
		TAG = this;
		repairHistoryDetailListener = this;
		customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

		historyId = this.getIntent().getExtras().getString("historyId");
		queryHistoryDetail();
	}

	/**
	 * Used both for the first load and for reloads triggered through repairHistoryDetail.
	 */
	private void queryHistoryDetail() {
		customProgressDialog.show();
		API.queryHistoryDetail(TAG, historyId, this, QUERYHISTORYDETAIL, false);
	}

	/**
	 * 赋值
	 */
	private void setRepairHistoryData() {
		if (TextUtils.isEmpty(repairHistoryBean.getBrandName())
				|| TextUtils.isEmpty(repairHistoryBean.getModelName())) {
			id_carbrand.setText("数据错误");
		} else {
			id_carbrand.setText(repairHistoryBean.getBrandName() + repairHistoryBean.getModelName());
		}
		if (TextUtils.isEmpty(repairHistoryBean.getCar_plate())
				|| TextUtils.isEmpty(repairHistoryBean.getPlate_num())) {
			id_provincialrefered.setText("数据错误");
		} else {
			// Prefix and number are joined without a separator and shown only when both exist.
			id_provincialrefered.setText(repairHistoryBean.getCar_plate() + repairHistoryBean.getPlate_num());
		}

		if (TextUtils.isEmpty(repairHistoryBean.getMileage())) {
			id_cardistance.setText("数据错误");
		} else {
			// Mileage is shown with a unit, for example "12000" becomes "12000km".
			id_cardistance.setText(repairHistoryBean.getMileage() + "km");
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

	@Event(R.id.layout_titlebar_left_ll)
	private void leftBack(View view) {
		this.finish();
	}

	/**
	 * 删除履历
	 *
	 * @param view
	 */
	@Event(R.id.delete)
	private void delete(View view) {
		new OkCancleDialog(TAG, "确定删除该履历？", "确认", "取消", this);
	}

	/**
	 * 修改履历
	 *
	 * @param view
	 */
	@Event(R.id.edit)
	private void edit(View view) {
		Bundle bundle = new Bundle();
		// Type 2 puts the add/edit screen into edit mode and makes it read the bean.
		bundle.putInt("type", 2);
		bundle.putSerializable("repairHistoryBean", repairHistoryBean);
		ActivityUtil.StartActivity((Activity) TAG, RepairHistoryAddAndEditActivity.class, bundle);
	}

	@Override
	public void ok(Dialog dialog) {
		dialog.dismiss();
		customProgressDialog.show();
		// Delete uses the id from the launching intent, so it works even if the detail query
		// failed.
		API.delMaintainHistory(TAG, historyId, this, DELMAINTAINHISTORY, false);

	}

	@Override
	public void cancle(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onCancelled(CancelledException cancelledException, int flag) {
	}

	@Override
	public void onError(Throwable throwable, boolean isOnCallback, int flag) {
		customProgressDialog.dismiss();
	}

	@Override
	public void onFinished(int flag) {
	}

	@Override
	public void onSuccess(JSONBean jsonBean, int flag) {
		customProgressDialog.dismiss();
		switch (flag) {
		case QUERYHISTORYDETAIL:
			if (jsonBean.getResult() == 1) {
				// The data string is parsed into a bean that replaces the previous one, then
				// shown.
				repairHistoryBean = JSON.parseObject(jsonBean.getData(), RepairHistoryBean.class);
				setRepairHistoryData();
			} else {
				ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
			}
			break;
		case DELMAINTAINHISTORY:
			if (jsonBean.getResult() == 1) {
				// The list screen is refreshed before finishing so the deleted record disappears
				// there.
				if (null != RepairHistoryActivity.repairHistoryListener) {
					RepairHistoryActivity.repairHistoryListener.repairHistory();
				}
				ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
				finish();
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

	@Override
	public void repairHistoryDetail() {
		// Callback from the edit screen after a successful update; it reloads the record from the
		// server.
		queryHistoryDetail();
	}
}
