/*
 * Shows the logged-in user's current points and a paged list of point records, which can be
 * filtered to all records, income or spending. Pull-to-refresh and load-more on the ZrcListView
 * both call queryUserScore, which reads the shared pageNo and type fields. Replies come back
 * through onSuccess, onError or onNetError with flag QUERYUSERSCORE. When pageNo is 1 the old list
 * is replaced; a later page is appended, and on failure pageNo is rolled back. Each filter tab
 * handler sets type, restyles the three tabs and restarts from page 1.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.ScoreBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.MyScoreAdapter;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

/**
 * Title: 我的积分
 */
public class MyScoreActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

	/**
	 * Holds this activity as a Context for the API, list setup and adapter; it is assigned in
	 * onCreate, so it is null before then.
	 */
	private Context TAG;
	private int pageNo = 1;
	private final int QUERYUSERSCORE = 1;

	private Handler handler;
	/**
	 * Starts at 2, so the first load asks for all records; only the three tab handlers change it,
	 * and each then reloads from page 1.
	 */
	private int type = 2;
	private String totalScore;
	private String nowScore;

	@ViewInject(R.id.id_nodata)
	private TextView id_nodata;
	@ViewInject(R.id.id_nodata_ll)
	private LinearLayout id_nodata_ll;
	@ViewInject(R.id.id_zlv)
	private ZrcListView id_zlv;
	@ViewInject(R.id.id_totalscore)
	private TextView id_totalscore;

	@ViewInject(R.id.id_all)
	private TextView id_all;
	@ViewInject(R.id.id_income)
	private TextView id_income;
	@ViewInject(R.id.id_pay)
	private TextView id_pay;

	/**
	 * The adapter is given this same list instance, so it is only changed in place (clear, addAll)
	 * and then notifyDataSetChanged is called.
	 */
	private List<ScoreBean> scoreList = new ArrayList<>();
	private MyScoreAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseTitleBarContentView(R.layout.activity_myscore);
		setBaseTitleBarCenterText("我的积分");
		TAG = this;

		id_nodata.setText("暂无数据");
		id_nodata.setVisibility(View.VISIBLE);

		// initListView uses the injected id_zlv, so it must run after initBaseTitleBarContentView
		// has set up the views.
		initListView();
	}

	/**
	 * 查询用户积分列表 参数：userId, pageNo, type 2全部 1收入 0支出
	 */
	private void queryUserScore() {
		API.queryUserScore(TAG, MyApplication.getLoginUserId(),
				String.valueOf(pageNo), String.valueOf(type), this,
				QUERYUSERSCORE, true);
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

		// Wraps the shared scoreList rather than a copy, so later changes to scoreList reach the
		// adapter.
		mAdapter = new MyScoreAdapter(TAG, scoreList);
		id_zlv.setAdapter(mAdapter);
		id_zlv.refresh();
	}

	private void refresh() {
		// Page 1 tells onSuccess to clear the current records and report a refresh rather than a
		// load-more.
		pageNo = 1;
		queryUserScore();
	}

	public void loadMore() {
		// Incremented before the request; onError and onNetError decrement it again, so after a
		// failure the next load-more asks for the same page.
		pageNo++;
		queryUserScore();
	}

	/**
	 * 点击全部
	 */
	@Event(value = { R.id.id_all })
	private void all(View view) {
		// Tapping the tab that is already active does nothing, so no request is sent.
		if (type == 2) {
		} else {
			type = 2;

			id_all.setTextColor(getResources().getColor(R.color.white));
			id_all.setBackgroundColor(getResources().getColor(R.color.brown_text));

			id_income.setTextColor(getResources().getColor(R.color.text_color));
			id_income.setBackgroundColor(getResources().getColor(R.color.white));

			id_pay.setTextColor(getResources().getColor(R.color.text_color));
			id_pay.setBackgroundColor(getResources().getColor(R.color.white));

			refresh();
		}
	}

	/**
	 * 点击收入
	 */
	@Event(value = { R.id.id_income })
	private void income(View view) {
		if (type == 1) {
		} else {
			type = 1;

			id_all.setTextColor(getResources().getColor(R.color.text_color));
			id_all.setBackgroundColor(getResources().getColor(R.color.white));

			id_income.setTextColor(getResources().getColor(R.color.white));
			id_income.setBackgroundColor(getResources().getColor(R.color.brown_text));

			id_pay.setTextColor(getResources().getColor(R.color.text_color));
			id_pay.setBackgroundColor(getResources().getColor(R.color.white));

			refresh();
		}
	}

	/**
	 * 点击支出
	 */
	@Event(value = { R.id.id_pay })
	private void pay(View view) {
		if (type == 0) {
		} else {
			type = 0;

			id_all.setTextColor(getResources().getColor(R.color.text_color));
			id_all.setBackgroundColor(getResources().getColor(R.color.white));

			id_income.setTextColor(getResources().getColor(R.color.text_color));
			id_income.setBackgroundColor(getResources().getColor(R.color.white));

			id_pay.setTextColor(getResources().getColor(R.color.white));
			id_pay.setBackgroundColor(getResources().getColor(R.color.brown_text));

			refresh();
		}
	}

	@Override
	public void onSuccess(JSONBean json, int flag) {
		switch (flag) {
			case QUERYUSERSCORE:
				try {
					// Only result 1 changes the list, the score text or the paging state.
					if (json.getResult() == 1) {
						// A first page replaces the old records instead of being appended to them.
						if (pageNo == 1) {
							if (scoreList.size() > 0) {
								scoreList.clear();
							}

							id_zlv.setRefreshSuccess("加载成功");
							id_zlv.startLoadMore();
						} else {
							// Load-more success is reported to the list view 1000 ms later through
							// the handler created in initListView.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									id_zlv.setLoadMoreSuccess();
								}
							}, 1000);
						}

						// The data string must be a JSON object with keys totalScore, nowScore and
						// scoreList; a missing key throws JSONException, which is caught below.
						JSONObject jo = new JSONObject(json.getData());
						totalScore = jo.getString("totalScore");
						nowScore = jo.getString("nowScore");

						// An empty or null nowScore is shown as "0". totalScore is stored but not
						// displayed.
						if (TextUtils.isEmpty(nowScore)) {
							id_totalscore.setText("0");
						} else {
							id_totalscore.setText(nowScore);
						}

						String scoreListJson = jo.getString("scoreList");
						scoreList.addAll(JSON.parseArray(scoreListJson, ScoreBean.class));
						mAdapter.notifyDataSetChanged();

						if (scoreList.size() > 0) {
							id_nodata_ll.setVisibility(View.GONE);
							id_zlv.setVisibility(View.VISIBLE);
						} else {
							id_nodata_ll.setVisibility(View.VISIBLE);
							id_zlv.setVisibility(View.GONE);
						}

						// Page size is taken as 10: after page 2 with 17 records in total, 17 <
						// 20, so load-more stops; with 20 records it stays on.
						if (scoreList.size() < pageNo * 10) {
							id_zlv.stopLoadMore();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
		}
	}

	@Override
	public void onCancelled(CancelledException cex, int flag) {

	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback, int flag) {
		// A failed first page marks the refresh as failed. A failed later page undoes the pageNo
		// increment and stops load-more.
		if (pageNo == 1) {
			id_zlv.setRefreshFail("加载失败");
		} else {
			pageNo--;
			id_zlv.stopLoadMore();
		}
	}

	@Override
	public void onFinished(int flag) {

	}

	@Override
	public void onNetError(int flag) {
		if (pageNo == 1) {
			id_zlv.setRefreshFail("加载失败");
		} else {
			pageNo--;
			id_zlv.stopLoadMore();
		}
	}
}
