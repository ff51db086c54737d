/*
 * Shows a paged, pull-to-refresh list of technicians that the user narrows with four drop-down
 * filters (type, car brand, city, sort order) and a name keyword returned by
 * TechnicianSearchActivity. onCreate fetches the option lists for the type, city and car popups,
 * then requests page 1 of the technicians. Every reply comes back through onSuccess, onError or
 * onNetError and is routed by its int tag. Each filter pick or search result stores its value in a
 * field and calls refresh(), which resets pageNo to 1 and sends one query carrying all current
 * filters, the stored coordinates and pageNo; load-more increments pageNo, and a failed later page
 * steps it back.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.IndexTechnicianBean;
import com.pelredor.app.android.carservice.bean.PCBean;
import com.pelredor.app.android.carservice.bean.TechnicianCarBean;
import com.pelredor.app.android.carservice.bean.TechnicianSortBean;
import com.pelredor.app.android.carservice.bean.TechnicianTypeBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.TabOneListViewAdapter;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianAddressAdapter;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianCarAdapter;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianSortAdapter;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianTypeAdapter;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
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
 * Implements XutilsHttpUtilListener so that the API calls below, which all pass this activity,
 * deliver their replies to the callbacks at the end, told apart by the tag argument.
 */
public class TechnicianAreaActivity extends BaseTiltleBarActivity implements
		XutilsHttpUtilListener {
	
	/**
	 * The activity itself as a Context, assigned in onCreate before any setup method reads it; it
	 * is passed to the API calls, adapters, inflater and preference reads.
	 */
	private Context TAG;

	/**
	 * Created in initData and reused by every popup to inflate its content view.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * The filter bar; each popup drops down below it.
	 */
	private LinearLayout parentView;
	/**
	 * Each field is replaced by a new PopupWindow every time its filter is opened; the touch and
	 * item listeners read the field to dismiss the popup on screen.
	 */
	private PopupWindow technicianPopupWindow, carPopupWindow,
			addressPopupWindow, sortPopupWindow;

	@ViewInject(R.id.id_zlv)
	private ZrcListView id_zlv;
	/**
	 * Created in initListView and used only to delay the load-more success state by one second.
	 */
	private Handler handler;
	/**
	 * Shows indexTechnicianList; onSuccess changes that list and then calls notifyDataSetChanged
	 * on this adapter, and the type filter switches its service-advisor flag.
	 */
	private TabOneListViewAdapter mAdapter;
	
	@ViewInject(R.id.id_nodata_ll)
	private LinearLayout id_nodata_ll;

	// 类型Up
	@ViewInject(R.id.id_nodata)
	private TextView id_nodata;
	@ViewInject(R.id.id_technician_tv)
	private TextView id_technician_tv;
	/**
	 * Options for the type popup, filled by the QUERYTECHNICIANTYPE reply; it is empty until that
	 * reply succeeds, so an earlier open shows no rows.
	 */
	private List<TechnicianTypeBean> technicianList = new ArrayList<TechnicianTypeBean>();
	/**
	 * selected*Position fields are positions in the matching option list, with -1 meaning nothing is
	 * picked. They are passed to the popup adapters to mark the current choice.
	 */
	private int selectedTypePosition = -1;
	/**
	 * Id of the chosen type, sent as a query filter; onActivityResult leaves it unchanged.
	 */
	private String technicianType = "";
	/**
	 * Tags 1 to 4 are the request codes passed to API and matched in onSuccess; they must stay
	 * distinct, since one switch decides which list a reply fills.
	 */
	private final int QUERYTECHNICIANTYPE = 1;
	// 类型Down

	// 车类型Up
	@ViewInject(R.id.id_car_tv)
	private TextView id_car_tv;
	/**
	 * Filled from the brandList array inside the QUERYCARBRANDS reply.
	 */
	private List<TechnicianCarBean> carList = new ArrayList<TechnicianCarBean>();
	private int selectedCarPosition = -1;
	/**
	 * Id of the chosen brand; onActivityResult puts it back to its starting value.
	 */
	private String technicianCar = "";
	private final int QUERYCARBRANDS = 3;
	// 车类型Down

	// 地址Up
	@ViewInject(R.id.id_address_tv)
	private TextView id_address_tv;
	/**
	 * Cities for the province id saved under MAPPROVENCE_AID; if none is saved it stays empty and
	 * the address popup has no rows.
	 */
	private List<PCBean> addressList = new ArrayList<PCBean>();
	private int selectedAddressPosition = -1;
	/**
	 * Aid of the chosen city, sent as the area filter.
	 */
	private String technicianAddress = "";
	private final int QUERYCITY = 2;
	// 地址Down

	// 排序Up
	@ViewInject(R.id.id_sort_tv)
	private TextView id_sort_tv;
	/**
	 * Rebuilt with three fixed options each time the sort popup opens.
	 */
	private List<TechnicianSortBean> sortList = new ArrayList<TechnicianSortBean>();
	/**
	 * Starts at 0, with technicianSort at "0", which matches the first option added in
	 * setSortPopupWindow, so the default sort shows as picked.
	 */
	private int selectedSortPosition = 0;
	private String technicianSort = "0";
	// 排序Down

	private String lng, lat;
	
	private final int QUERYTECHNICIANLIST = 4;

	/**
	 * Search keyword set in onActivityResult and sent with every list query.
	 */
	private String name = "";
	/**
	 * Page requested or last loaded, starting at 1; onSuccess and the error callbacks read it when
	 * the reply arrives, so it must still hold the requested page at that point.
	 */
	private int pageNo = 1;
	
//	是否服务顾问
	private boolean isServiceAdvisor = false;
	/**
	 * Rows of all pages loaded since the last refresh; a page 1 reply replaces them and later
	 * pages append.
	 */
	private List<IndexTechnicianBean> indexTechnicianList = new ArrayList<IndexTechnicianBean>();
	
	/**
	 * The order matters: initData reads the coordinates and views the list query needs,
	 * getJsonData fetches the popup options, and initListView builds the adapter before it sends
	 * the first page request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseTitleBarContentView(R.layout.activity_technician_area);
		setBaseTitleBarCenterText("选择技师");
		setBaseTitleBarRightImage(R.mipmap.technician_search);
		setBaseTitleBarRightText("搜索");

		TAG = this;

		initData();
		getJsonData();
		initListView();
	}
	
	/**
	 * Sends the option-list requests; their replies only refill the popup lists and never touch
	 * the technician list.
	 */
	private void getJsonData(){
		API.queryTechnicianType(TAG, this, QUERYTECHNICIANTYPE, true);
		String provinceAid = SharedPreferencesUtil.readString(TAG, "MAPPROVENCE_AID");
		// The city request needs a province id, so it is skipped when none is stored.
		if(!TextUtils.isEmpty(provinceAid)){
			Log.e("MAPPROVENCE_AID", provinceAid);
			API.queryCitys(TAG, provinceAid, this, QUERYCITY, true);  
		}
		API.queryCarBrands(TAG, "", this, QUERYCARBRANDS, true);
	}
	
	/**
	 * All filters travel in one request, so changing any one of them goes through refresh() to
	 * restart from page 1.
	 */
	private void getTechnicianListData(){
		API.queryTechnician(TAG, technicianType, name, technicianCar, technicianAddress, technicianSort, lng, lat, String.valueOf(pageNo), this, QUERYTECHNICIANLIST, false);
	}
	
	private void initData() {
		layoutInflater = LayoutInflater.from(TAG);
		parentView = (LinearLayout) findViewById(R.id.id_select_ll);

		// Read once here and sent unchanged with every list query while the activity lives.
		lng = SharedPreferencesUtil.readString(TAG, "MAPLNG");
		lat = SharedPreferencesUtil.readString(TAG, "MAPLAT");

		// 初始无数据显示
		id_nodata.setText("暂无数据");
		id_nodata.setVisibility(View.VISIBLE);
	}
	
	private void initListView(){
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

		// Built while isServiceAdvisor is still false; the type filter changes the flag later
		// through setServiceAdvisor.
		mAdapter = new TabOneListViewAdapter(TAG, indexTechnicianList, isServiceAdvisor, 0);
		id_zlv.setAdapter(mAdapter);
		
		// Requests page 1 at once so the list fills on open.
		refresh();
	}
	
	/**
	 * Going back to page 1 makes the QUERYTECHNICIANLIST reply clear the rows already shown.
	 */
	private void refresh(){
		pageNo = 1;
		getTechnicianListData();
	}
	
	/**
	 * Steps to the next page before asking; if the request fails, onError or onNetError undoes the
	 * step. For example, a failed pageNo 3 goes back to 2, and the next load-more asks for page 3
	 * again.
	 */
	public void loadMore(){
		pageNo++;
		getTechnicianListData();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Opens the search screen with request code 100, which onActivityResult checks.
		case R.id.layout_titlebar_right_ll:
			startActivityForResult(new Intent(TAG, TechnicianSearchActivity.class), 100);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only non-null data with both request and result code 100 is used. It sets the keyword,
		// resets the car, city and sort filters to their starting values while keeping the chosen
		// type, turns the adapter's service-advisor flag off, and reloads from page 1.
		if (data!=null) {
            if (requestCode == 100 && resultCode == 100) {
            	name = data.getExtras().getString("name");
				
				selectedCarPosition = -1;
				technicianCar = "";
				selectedAddressPosition = -1;
				technicianAddress = "";
				selectedSortPosition = 0;
				technicianSort = "0";
				
				mAdapter.setServiceAdvisor(false);
				refresh();
            }
        }
	}

	@Event(value = R.id.id_technician_tv)
	private void openTechnicianPop(View view) {
		setTechnicianPopupWindow();
	}

	@Event(value = R.id.id_car_tv)
	private void openCarPop(View view) {
		setCarPopupWindow();
	}

	@Event(value = R.id.id_address_tv)
	private void openAddress(View view) {
		setAddressPopupWindow();
	}

	@Event(value = R.id.id_sort_tv)
	private void openSortPop(View view) {
		setSortPopupWindow();
	}

	// 类型Up
	private void setTechnicianPopupWindow() {
		// Builds a new full-screen focusable popup on each open, and the adapter is told which row
		// is currently chosen.
		View contentView = layoutInflater.inflate(
				R.layout.popupwindow_technician_car_address_sort, null);
		ListView id_pop_lv = (ListView) contentView.findViewById(R.id.id_pop_lv);
		id_pop_lv.setAdapter(new TechnicianTypeAdapter(TAG, technicianList, selectedTypePosition));

		technicianPopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		technicianPopupWindow.setAnimationStyle(R.style.downAnimationFade);
		technicianPopupWindow.showAsDropDown(parentView);
		technicianPopupWindow.setOutsideTouchable(false);
		// A touch that reaches the content view itself dismisses the popup; returning false leaves
		// the event unconsumed.
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (technicianPopupWindow != null
						&& technicianPopupWindow.isShowing()) {
					technicianPopupWindow.dismiss();
				}
				return false;
			}
		});
		id_pop_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position, the id sent to the server and the label shown all come from the
				// same row, so the three stay in step.
				selectedTypePosition = position;
				technicianType = technicianList.get(position).getId();
				id_technician_tv.setText(technicianList.get(position).getName());
				technicianPopupWindow.dismiss();
				
				// The flag is true only for the type whose name equals this literal. It is passed
				// to the adapter before the reload, so the new rows are drawn with it.
				if (technicianList.get(position).getName().equals("服务顾问")) {
					isServiceAdvisor = true;
				} else {
					isServiceAdvisor = false;
				}
				mAdapter.setServiceAdvisor(isServiceAdvisor);
				refresh();
			}
		});
	}

	// 类型Down

	private void setCarPopupWindow() {
		// Same pattern as the type popup, over carList and selectedCarPosition.
		View contentView = layoutInflater.inflate(
				R.layout.popupwindow_technician_car_address_sort, null);
		ListView id_pop_lv = (ListView) contentView.findViewById(R.id.id_pop_lv);
		id_pop_lv.setAdapter(new TechnicianCarAdapter(TAG, carList, selectedCarPosition));

		carPopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		carPopupWindow.setAnimationStyle(R.style.downAnimationFade);
		carPopupWindow.showAsDropDown(parentView);
		carPopupWindow.setOutsideTouchable(false);
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (carPopupWindow != null && carPopupWindow.isShowing()) {
					carPopupWindow.dismiss();
				}
				return false;
			}
		});
		id_pop_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedCarPosition = position;
				technicianCar = carList.get(position).getId();
				id_car_tv.setText(carList.get(position).getName());
				carPopupWindow.dismiss();
				
				refresh();
			}
		});
	}

	private void setAddressPopupWindow() {
		// Same pattern again, over addressList; the city's aid is the value sent.
		View contentView = layoutInflater.inflate(
				R.layout.popupwindow_technician_car_address_sort, null);
		ListView id_pop_lv = (ListView) contentView.findViewById(R.id.id_pop_lv);
		id_pop_lv.setAdapter(new TechnicianAddressAdapter(TAG, addressList, selectedAddressPosition));

		addressPopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		addressPopupWindow.setAnimationStyle(R.style.downAnimationFade);
		addressPopupWindow.showAsDropDown(parentView);
		addressPopupWindow.setOutsideTouchable(false);
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (addressPopupWindow != null && addressPopupWindow.isShowing()) {
					addressPopupWindow.dismiss();
				}
				return false;
			}
		});
		id_pop_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedAddressPosition = position;
				technicianAddress = addressList.get(position).getAid();
				id_address_tv.setText(addressList.get(position).getAname());
				addressPopupWindow.dismiss();
				
				refresh();
			}
		});
	}

	private void setSortPopupWindow() {
		// Same popup pattern, but its options are built here rather than fetched.
		View contentView = layoutInflater.inflate(
				R.layout.popupwindow_technician_car_address_sort, null);
		ListView id_pop_lv = (ListView) contentView.findViewById(R.id.id_pop_lv);

		// The three fixed options are rebuilt on every open. Clearing first stops duplicates, and
		// selectedSortPosition indexes this order.
		if (sortList.size() > 0) {
			sortList.clear();
		}
		sortList.add(new TechnicianSortBean("0", "默认排序"));
		sortList.add(new TechnicianSortBean("1", "附近优先"));
		sortList.add(new TechnicianSortBean("2", "评分最高"));
		id_pop_lv.setAdapter(new TechnicianSortAdapter(TAG, sortList, selectedSortPosition));

		sortPopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		sortPopupWindow.setAnimationStyle(R.style.downAnimationFade);
		sortPopupWindow.showAsDropDown(parentView);
		sortPopupWindow.setOutsideTouchable(false);
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (sortPopupWindow != null && sortPopupWindow.isShowing()) {
					sortPopupWindow.dismiss();
				}
				return false;
			}
		});
		id_pop_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedSortPosition = position;
				// The chosen id, "0", "1" or "2", becomes technicianSort for the query.
				technicianSort = sortList.get(position).getId();
				id_sort_tv.setText(sortList.get(position).getName());
				sortPopupWindow.dismiss();
				
				refresh();
			}
		});
	}
	
	@Override
	public void onCancelled(CancelledException cancelledException, int tag) {
	}

	/**
	 * Only failures of the technician list are handled; a failed option request leaves its popup
	 * list as it was. A failed page 1 shows the refresh failure, and a failed later page undoes
	 * loadMore's increment and stops load-more.
	 */
	@Override
	public void onError(Throwable throwable, boolean isOnCallback, int tag) {
		if (tag == QUERYTECHNICIANLIST) {
			if (pageNo == 1) {
				id_zlv.setRefreshFail("加载失败");
			} else {
				pageNo--;
				id_zlv.stopLoadMore();
			}
		}
	}

	@Override
	public void onFinished(int tag) {
	}

	@Override
	public void onSuccess(JSONBean jsonBean, int tag) {
		// Each tag fills one list; the option lists are replaced only when result is 1, so a
		// failed reply keeps the previous options.
		switch (tag) {
		case QUERYTECHNICIANTYPE:
			if (jsonBean.getResult() == 1) {
				if (technicianList.size() > 0) {
					technicianList.clear();
				}
				technicianList.addAll(JSON.parseArray(jsonBean.getData(), TechnicianTypeBean.class));
			}
			break;
		case QUERYCITY:
			if (jsonBean.getResult() == 1) {
				if (addressList.size() > 0) {
					addressList.clear();
				}
				addressList.addAll(JSON.parseArray(jsonBean.getData(), PCBean.class));
			}
			break;
		case QUERYCARBRANDS:
			if (jsonBean.getResult() == 1) {
				// The list is cleared before parsing, so data that is not an object holding
				// brandList leaves no brands.
				try {
					if (carList.size() > 0) {
						carList.clear();
					}
					JSONObject jsonObject = new JSONObject(jsonBean.getData());
					carList.addAll(JSON.parseArray(jsonObject.getString("brandList"), TechnicianCarBean.class));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case QUERYTECHNICIANLIST:
			// Page 1 ends the refresh and switches load-more back on, which an earlier short page
			// may have stopped; this happens whatever the result code.
			if (pageNo == 1) {
				if (indexTechnicianList.size() > 0) {
					indexTechnicianList.clear();
					// Shown empty until this page's rows arrive; a refusal adds none.
					mAdapter.notifyDataSetChanged();
					id_nodata_ll.setVisibility(View.VISIBLE);
					id_zlv.setVisibility(View.GONE);
				}
				id_zlv.setRefreshSuccess("加载成功");
				id_zlv.startLoadMore();
			} else {
				// For later pages, the load-more success state is shown one second after the
				// reply.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						id_zlv.setLoadMoreSuccess();
					}
				}, 1000);
			}
			if (jsonBean.getResult() == 1) {
				indexTechnicianList.addAll(JSON.parseArray(jsonBean.getData(), IndexTechnicianBean.class));
				mAdapter.notifyDataSetChanged();
				
				// The rows of a successful response decide which of the placeholder and the list shows.
				if (indexTechnicianList.size() > 0) {
					id_nodata_ll.setVisibility(View.GONE);
					id_zlv.setVisibility(View.VISIBLE);
				} else {
					id_nodata_ll.setVisibility(View.VISIBLE);
					id_zlv.setVisibility(View.GONE);
				}
				
				// The check treats 10 rows as a full page. For example, pageNo 2 with 17 rows held
				// is under 20, so load-more stops; with 20 rows it stays on.
				if (indexTechnicianList.size() < pageNo * 10) {
					id_zlv.stopLoadMore();
				}
			}
			break;
		}
	}

	@Override
	public void onNetError(int tag) {
		if (tag == QUERYTECHNICIANLIST) {
			if (pageNo == 1) {
				id_zlv.setRefreshFail("加载失败");
			} else {
				pageNo--;
				id_zlv.stopLoadMore();
			}
		}
	}

}
