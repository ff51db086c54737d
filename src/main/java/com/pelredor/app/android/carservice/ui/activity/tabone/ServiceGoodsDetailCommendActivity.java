/*
 * Shows a customer review list in a ZrcListView that supports pull-to-refresh and load-more,
 * backed by GoodsDetailCommendAdapter over judgeList. initListView sets up the view, routes the
 * refresh and load-more callbacks to refresh() and loadMore(), and then triggers an initial
 * refresh.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.JudgeListBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.GoodsDetailCommendAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

public class ServiceGoodsDetailCommendActivity extends BaseTiltleBarActivity{
	private Handler handler;
	private Context TAG;
	@ViewInject(R.id.id_zlv)
	private ZrcListView id_zlv;//评论列表
	private GoodsDetailCommendAdapter mAdapter;//评论适配器
	private List<JudgeListBean> judgeList = new ArrayList<JudgeListBean>();//评论数据
	private View parentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseTitleBarContentView(R.layout.activity_servicegoods_detail_commend);
		setBaseTitleBarCenterText("客户评价");
		TAG=this;
		// Inflates a separate, unattached copy of the layout, used only as the parent view handed
		// to the adapter.
		parentView = LayoutInflater.from(TAG).inflate(R.layout.activity_servicegoods_detail_commend, null);
		initListView();
	}

	private void initListView() {
		handler=new Handler();
		new ZrcListViewInit(TAG, id_zlv, true);
		id_zlv.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		id_zlv.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		// The adapter keeps a reference to judgeList, so new reviews must be added to this same
		// list.
		mAdapter = new GoodsDetailCommendAdapter(TAG, judgeList,parentView);
		id_zlv.setAdapter(mAdapter);
		// Called after both listeners are set, so the first refresh is handled by them.
		id_zlv.refresh();
	}
	private void refresh() {

	}
	public void loadMore() {

	}

}
