/*
 * Lists the logged-in user's orders, filtered by the int extra "type" (0 all, 1 awaiting payment,
 * 2 awaiting receipt, 3 awaiting review), with pull-to-refresh and load-more paging. Requests go
 * through API with the flags QUERYMYORDER, DELORDER or CONFIRMRECIVE, and onSuccess, onError and
 * onNetError branch on that flag. The adapter calls orderAllDo to delete an order or confirm
 * receipt. A progress dialog shows while that request runs, and a successful reply reloads page 1.
 * The public static listener fields are pointed at this instance in onCreate, so code that holds
 * them can trigger a reload through orderUpdate or orderCommendUpdate.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.OrderAllBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.OrderAllDeleteConfirmListener;
import com.pelredor.app.android.carservice.inter.OrderCommendUpdateListener;
import com.pelredor.app.android.carservice.inter.OrderUpdateListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.OrderAllAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

/**
 * Title: 订单管理子界面
 */
public class OrderAllActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, OrderUpdateListener, OrderAllDeleteConfirmListener, OrderCommendUpdateListener {

	private Context TAG;
	private Handler handler;

	/**
	 * Assigned to this instance in onCreate, so they refer to the most recently created
	 * OrderAllActivity.
	 */
	public static OrderUpdateListener orderUpdateListener;
	public static OrderCommendUpdateListener orderCommendUpdateListener;

	@ViewInject(R.id.id_nodata)
	private TextView id_nodata;
	@ViewInject(R.id.id_nodata_ll)
	private LinearLayout id_nodata_ll;

	@ViewInject(R.id.id_zlv)
	private ZrcListView id_zlv;

	private OrderAllAdapter mAdapter;
	private final int QUERYMYORDER = 1;
	private final int DELORDER = 2;
	private final int CONFIRMRECIVE = 3;
	/**
	 * Read from the intent in onCreate. A value outside 0 to 3 leaves the title unset, and
	 * queryMyOrder then sends no request.
	 */
	private int type = 0;
	private int pageNo = 1;
	private List<OrderAllBean> orderList = new ArrayList<>();
	/**
	 * Gates refresh. It is set to true in onCreate and onResume and to false in onDestroy, so
	 * reloads through the static listeners send nothing after this activity is destroyed. loadMore
	 * does not check it.
	 */
	private boolean showFlag = true;

	private Dialog customProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseTitleBarContentView(R.layout.activity_order);
		TAG = this;
		orderUpdateListener = this;
		orderCommendUpdateListener = this;

		showFlag = true;
		// The launching intent must carry extras; if getExtras() returns null, this line throws a
		// NullPointerException. A missing "type" key reads as 0, which means all orders.
		type = getIntent().getExtras().getInt("type");
		// A single dialog is created here and reused: orderAllDo shows it, and the response and
		// error handlers dismiss it.
		customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

		initData();
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showFlag = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		showFlag = false;
	}

	/**
	 * 查询我的订单列表 参数： userId ; pageNo ; state 为空则查询全部
	 */
	private void queryMyOrder() {
		// Maps type to the state sent to the server: type 0 sends an empty state (all orders), and
		// types 1, 2 and 3 send "0", "2" and "3".
		if (type == 0) {
			//全部订单
			API.queryMyOrder(TAG, MyApplication.getLoginUserId(), "", String.valueOf(pageNo), this, QUERYMYORDER, false);
		} else if (type == 1) {
			//待付款
			API.queryMyOrder(TAG, MyApplication.getLoginUserId(), "0", String.valueOf(pageNo), this, QUERYMYORDER, false);
		} else if (type == 2) {
			//待收货
			API.queryMyOrder(TAG, MyApplication.getLoginUserId(), "2", String.valueOf(pageNo), this, QUERYMYORDER, false);
		} else if (type == 3) {
			//待评价
			API.queryMyOrder(TAG, MyApplication.getLoginUserId(), "3", String.valueOf(pageNo), this, QUERYMYORDER, false);
		}
	}

	private void initData() {
		if (type == 0) {// 全部
			setBaseTitleBarCenterText("全部订单");
		}
		if (type == 1) {// 待付款
			setBaseTitleBarCenterText("待付款");
		}
		if (type == 2) {// 待收货
			setBaseTitleBarCenterText("待收货");
		}
		if (type == 3) {// 待评价
			setBaseTitleBarCenterText("待评价");
		}

		id_nodata.setText("暂无数据");
		id_nodata.setVisibility(View.VISIBLE);
	}

	private void initListView() {
		handler = new Handler();

		new ZrcListViewInit(TAG, id_zlv, true);

		id_zlv.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 加载更多回调
		id_zlv.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		// The adapter gets this activity as its OrderAllDeleteConfirmListener, which is how row
		// actions reach orderAllDo.
		mAdapter = new OrderAllAdapter(TAG, orderList, this);
		id_zlv.setAdapter(mAdapter);
		id_zlv.refresh();
	}

	private void refresh() {
		if (showFlag) {
			pageNo = 1;
			queryMyOrder();
		}
	}

	public void loadMore() {
		pageNo++;
		queryMyOrder();
	}

	@Override
	public void onSuccess(JSONBean json, int flag) {
		switch (flag) {
			case QUERYMYORDER:
				// Page 1 is handled before the result is checked, so a refresh clears the old
				// orders and shows the empty view even when the server then reports failure.
				if (pageNo == 1) {
					if (orderList.size() > 0) {
						orderList.clear();
						mAdapter.notifyDataSetChanged();
						id_nodata_ll.setVisibility(View.VISIBLE);
						id_zlv.setVisibility(View.GONE);
					}

					id_zlv.setRefreshSuccess("加载成功");
					id_zlv.startLoadMore();
				} else {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							id_zlv.setLoadMoreSuccess();
						}
					}, 1000);
				}

				// When result is not 1, the server's message is shown as an error toast.
				if (json.getResult() == 1) {
					orderList.addAll(JSON.parseArray(json.getData(), OrderAllBean.class));
					mAdapter.notifyDataSetChanged();

					if (orderList.size() > 0) {
						id_nodata_ll.setVisibility(View.GONE);
						id_zlv.setVisibility(View.VISIBLE);
					} else {
						id_nodata_ll.setVisibility(View.VISIBLE);
						id_zlv.setVisibility(View.GONE);
					}

					// Page size is taken as 10: on page 3 with 25 orders in total, 25 < 30, so
					// load-more stops.
					if (orderList.size() < pageNo * 10) {
						id_zlv.stopLoadMore();
					}
				} else {
					ToastUtil.customToastShortError(TAG, json.getMsg());
				}
				break;
			case DELORDER:
				// Dismisses the dialog that orderAllDo showed before sending the request.
				customProgressDialog.dismiss();
				if (json.getResult() == 1) {
					ToastUtil.customToastShortSuccess(TAG, json.getMsg());
					// Reloads page 1 so the deleted order disappears; nothing is sent if showFlag
					// is false.
					refresh();
				} else {
					ToastUtil.customToastShortError(TAG, json.getMsg());
				}
				break;
			case CONFIRMRECIVE:
				customProgressDialog.dismiss();
				if (json.getResult() == 1) {
					ToastUtil.customToastShortSuccess(TAG, json.getMsg());
					// Reloads page 1 so the order's new state shows after receipt is confirmed.
					refresh();
				} else {
					ToastUtil.customToastShortError(TAG, json.getMsg());
				}
				break;
		}
	}

	@Override
	public void orderUpdate() {
		refresh();
	}

	@Override
	public void orderAllDo(String orderId, int action) {
		// Action 1 deletes the order and action 2 confirms receipt; both replies arrive in
		// onSuccess under their own flags.
		customProgressDialog.show();
		switch (action) {
			case 1:// 删除订单
				API.delOrder(TAG, orderId, this, DELORDER, false);
				break;
			case 2:// 确认收货
				API.confirmRecive(TAG, orderId, this, CONFIRMRECIVE, false);
				break;
		}
	}

	@Override
	public void orderCommendUpdate() {
		refresh();
	}

	@Override
	public void onCancelled(CancelledException cex, int flag) {

	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback, int flag) {
		// Dismisses the dialog for every flag, even list queries where it was never shown. Only a
		// QUERYMYORDER failure changes the paging state.
		customProgressDialog.dismiss();
		if (flag == QUERYMYORDER) {
			if (pageNo == 1) {
				id_zlv.setRefreshFail("加载失败");
			} else {
				pageNo--;
				id_zlv.stopLoadMore();
			}
		}
	}

	@Override
	public void onFinished(int flag) {

	}

	@Override
	public void onNetError(int flag) {
		customProgressDialog.dismiss();
		if (flag == QUERYMYORDER) {
			// As in onError, a failed later page undoes the pageNo increment so that the next
			// load-more retries the same page.
			if (pageNo == 1) {
				id_zlv.setRefreshFail("加载失败");
			} else {
				pageNo--;
				id_zlv.stopLoadMore();
			}
		}
	}

}
