/*
 * Shows a paged, pull-to-refresh list of JudgeListBean entries for the technician whose id arrives
 * in the launching Intent's extras under techId. Pull-refresh resets pageNo to 1 and load-more
 * increments it; both send the same judge request. Every reply returns through the listener
 * callbacks, where page 1 replaces the entries and later pages append.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.JudgeListBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianCommendAdapter;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

public class TechnicianCommendActivity extends BaseTiltleBarActivity implements
		XutilsHttpUtilListener {

	private Context TAG;

	@ViewInject(R.id.id_zlv)
	private ZrcListView id_zlv;
	private Handler handler;
	private TechnicianCommendAdapter mAdapter;
	
	/**
	 * Inflated from the detail layout in onCreate and handed to the adapter, its only user here.
	 */
	private View parentView;
	
	private String techId;

	private final int TECHNICIANJUDGE = 1;

	private int pageNo = 1;

	private List<JudgeListBean> judgeList = new ArrayList<JudgeListBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseTitleBarContentView(R.layout.activity_technician_commend);
		setBaseTitleBarCenterText("客户评价");

		TAG = this;

		parentView = LayoutInflater.from(TAG).inflate(
				R.layout.activity_technician_detail, null);
		
		// The extras must hold techId; it is sent with every page request.
		techId = getIntent().getExtras().getString("techId");

		initListView();
	}

	/**
	 * pageNo is read when the request is built, so refresh and loadMore set it first.
	 */
	private void technicianJudge() {
		API.technicianJudge(TAG, techId, String.valueOf(pageNo), this,
				TECHNICIANJUDGE, false);
	}

	private void initListView() {
		handler = new Handler();
		new ZrcListViewInit(TAG, id_zlv, true);

		// 顶部刷新
		id_zlv.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		// 加载更多(底部刷新)
		id_zlv.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		mAdapter = new TechnicianCommendAdapter(TAG, judgeList, parentView);
		id_zlv.setAdapter(mAdapter);

		id_zlv.refresh();
	}

	private void refresh() {
		pageNo = 1;
		technicianJudge();
	}

	public void loadMore() {
		pageNo++;
		technicianJudge();
	}

	@Override
	public void onCancelled(CancelledException cancelledException, int tag) {

	}

	/**
	 * The tag is not checked, since this screen sends only one kind of request. A failed later
	 * page steps pageNo back so the next load-more asks for it again.
	 */
	@Override
	public void onError(Throwable throwable, boolean isOnCallback, int tag) {
		if (pageNo == 1) {
			id_zlv.setRefreshFail("加载失败");
		} else {
			pageNo--;
			id_zlv.stopLoadMore();
		}
	}

	@Override
	public void onFinished(int tag) {

	}

	@Override
	public void onNetError(int tag) {
		if (pageNo == 1) {
			id_zlv.setRefreshFail("加载失败");
		} else {
			pageNo--;
			id_zlv.stopLoadMore();
		}
	}

	@Override
	public void onSuccess(JSONBean jsonBean, int tag) {
		switch (tag) {
		case TECHNICIANJUDGE:
			// Page 1 clears old entries and switches load-more back on before the result code is
			// checked.
			if (pageNo == 1) {
				if (judgeList.size() > 0) {
					judgeList.clear();
					mAdapter.notifyDataSetChanged();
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

			if (jsonBean.getResult() == 1) {
				judgeList.addAll(JSON.parseArray(jsonBean.getData(),
						JudgeListBean.class));
				mAdapter.notifyDataSetChanged();

				// For example, pageNo 3 with 25 entries held is under 30, so load-more stops.
				if (judgeList.size() < pageNo * 10) {
					id_zlv.stopLoadMore();
				}
			} else {
				// On a failed page 1 the old reviews are already cleared (and the list shows
				// that), and the server message is shown.
				ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
			}
			break;
		}
	}
}
