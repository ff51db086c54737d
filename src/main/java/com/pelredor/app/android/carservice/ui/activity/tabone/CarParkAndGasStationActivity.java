/*
 * Lists parking lots (type 1) or gas stations (any other type) within 5 km of the saved position,
 * using AMap POI search in pages of ten. refresh and loadMore set currentPage and call initSearch,
 * which builds a new query and search each time. onPoiSearched appends each page to poiItems,
 * which the adapter shows, and drives the list's refresh and load-more states. The query field
 * holds the latest request so that replies to earlier searches can be told apart.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.CarParkAndGasStationAdapter;
import com.pelredor.app.android.carservice.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

/**
 * 停车场 / 加油站
 */
public class CarParkAndGasStationActivity extends BaseTiltleBarActivity implements PoiSearch.OnPoiSearchListener {
    private Context TAG;
    /**
     * Replaced on every search. onPoiSearched compares the reply's query with it and drops replies
     * to earlier searches.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private int type;   //1 停车场 其他 加油站
    private String title;
    private PoiResult poiResult; // poi返回的结果
    /**
     * Zero-based page number sent to AMap. refresh resets it, loadMore raises it, and a failed
     * load-more lowers it back.
     */
    private int currentPage = 0;
    private List<PoiItem> poiItems = new ArrayList<>();
    private CarParkAndGasStationAdapter mAdapter;
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_car_park);
        TAG = this;
        // The intent must carry extras. The title chosen here is also the POI type searched for.
        type = getIntent().getExtras().getInt("type");
        if (type == 1) {
            title = "停车场";
        } else {
            title = "加油站";
        }
        setBaseTitleBarCenterText(title);
        initListView();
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
        id_zlv.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        mAdapter = new CarParkAndGasStationAdapter(TAG, poiItems);
        id_zlv.setAdapter(mAdapter);
        // Starts the first search directly rather than through the list's pull-down.
        refresh();
    }

    private void refresh() {
        currentPage = 0;
        initSearch();
    }

    public void loadMore() {
        currentPage++;
        initSearch();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_right_ll:
                ToastUtil.toastShort(TAG, "新增履历");
                break;
            default:
                break;
        }
    }

    /**
     * 以当前位置为中心进行周边POI搜索
     */
    private void initSearch() {
        // Uses an empty keyword, so results are chosen by the type named in title within
        // MyApplication's city.
        query = new PoiSearch.Query("", title, MyApplication.getCity());
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查询页码
        // Coordinates arrive as text. Empty text falls back to 0, and non-numeric text makes
        // Double.parseDouble throw NumberFormatException.
        Double lat = TextUtils.isEmpty(MyApplication.getLat()) ? 0 : Double.parseDouble(MyApplication.getLat());
        Double lng = !TextUtils.isEmpty(MyApplication.getLng()) ? Double.parseDouble(MyApplication.getLng()) : 0;
        LatLonPoint lp = new LatLonPoint(lat, lng);
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));// 设置搜索区域为以lp点为圆心，其周围5000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // 1000 is the AMap success code. Any other code shows an error toast with the code, ends
        // the refresh or load-more and leaves the list unchanged.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // The first page replaces the list and ends the pull-down, which turns
                    // load-more on. Later pages are appended and report load-more done after one
                    // second.
                    if (currentPage == 0) {
                        if (poiItems.size() > 0) {
                            poiItems.clear();
                        }
                        id_zlv.setRefreshSuccess("加载成功"); // 通知加载成功
                        id_zlv.startLoadMore();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                id_zlv.setLoadMoreSuccess();
                            }
                        }, 1000);
                    }
                    poiItems.addAll(poiResult.getPois());// 取得当前页的poiitem数据，页数从数字0开始
                    // With ten per page, a short total ends load-more. For example, on currentPage
                    // 1 with 14 items in all, 14 < 20 stops it.
                    if (poiItems.size() < (currentPage + 1) * 10) {
                        id_zlv.stopLoadMore(); // 不足一页，没有更多了
                    }
                    poiResult.getSearchSuggestionCitys();
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // A success code with no result only shows a toast; the list and its refresh state
                // stay as they were.
                ToastUtil.customToastShortError(TAG, "暂无查询结果");
            }
        } else {
            ToastUtil.customToastShortError(TAG, "rCode:" + rcode);
            if (currentPage == 0) {
                id_zlv.setRefreshFail("加载失败");
            } else {
                // Rolls back the loadMore increment so the same page is asked for next time.
                currentPage--;
                id_zlv.stopLoadMore();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
