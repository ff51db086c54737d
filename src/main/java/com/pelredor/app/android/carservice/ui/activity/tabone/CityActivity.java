/*
 * Lets the user pick a province and then a city, saves the choice to shared preferences and looks
 * up the city's coordinates before closing. Provinces and cities come from two API requests,
 * routed by request code into provincesList and cityList, each bound to its own ListView. A city
 * pick writes the names and ids, notifies TabOneFragment's listener and starts an AMap geocode
 * search, whose reply saves MAPLNG and MAPLAT and finishes the activity. On open, the cities of a
 * previously saved province are loaded at once.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.PCBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.CityAdapter;
import com.pelredor.app.android.carservice.ui.fragment.TabOneFragment;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * function:区域选择模块
 */
public class CityActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, AdapterView.OnItemClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private Context TAG;
    /**
     * Names picked on this page. selectedProvince stays null when the city list came from the
     * saved province id.
     */
    private String selectedProvince, selectedCity;
    /**
     * Request codes handed back as way, which route each reply to its own list.
     */
    private final int QUERYPROVINCES = 1;
    private final int QUERYCITY = 2;
    private List<PCBean> provincesList = new ArrayList<>();
    private List<PCBean> cityList = new ArrayList<>();
    @ViewInject(R.id.id_lv1)
    private ListView id_lv1;
    @ViewInject(R.id.id_address)
    private TextView id_address;
    @ViewInject(R.id.id_lv2)
    private ListView id_lv2;
    private CityAdapter provinceAdapter, cityAdapter;
    /**
     * One dialog is shared by both requests. The first reply or failure dismisses it, even if the
     * other request is still running.
     */
    private Dialog customProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_city);
        setBaseTitleBarCenterText("区域选择");
        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // Listeners and adapters are set before initData and queryProvinces send requests whose
        // replies call notifyDataSetChanged on these adapters.
        initEvent();
        initAdapter();
        initData();
        queryProvinces();
    }

    private void initAdapter() {
        provinceAdapter = new CityAdapter(TAG, 0, provincesList);
        id_lv1.setAdapter(provinceAdapter);
        cityAdapter = new CityAdapter(TAG, 1, cityList);
        id_lv2.setAdapter(cityAdapter);
    }

    private void initEvent() {
        id_lv1.setOnItemClickListener(this);
        id_lv2.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.id_lv1) {
            selectedProvince = provincesList.get(position).getAname();
            // The province is saved at once, before any city is chosen, so leaving the page now
            // keeps the new province next to the old saved city.
            SharedPreferencesUtil.save(TAG, "MAPPROVENCE", selectedProvince);
            SharedPreferencesUtil.save(TAG, "MAPPROVENCE_AID", provincesList.get(position).getAid());
            // The city reply replaces cityList, and a later city pick saves the province id again
            // from that list.
            queryCity(provincesList.get(position).getAid());
            provinceAdapter.notifyDataSetChanged();
        }
        if (parent.getId() == R.id.id_lv2) {
            selectedCity = cityList.get(position).getAname();
            SharedPreferencesUtil.save(TAG, "MAPCITY", selectedCity);
            // The cities in cityList were loaded for one province id, so the first row's pid is
            // saved as the province id. This keeps MAPPROVENCE_AID matching the city even when the
            // list came from initData.
            SharedPreferencesUtil.save(TAG, "MAPPROVENCE_AID", cityList.get(0).getPid());
            SharedPreferencesUtil.save(TAG, "MAPCITY_AID", cityList.get(position).getAid());
            id_address.setText(SharedPreferencesUtil.readString(TAG, "MAPPROVENCE") + " " + selectedCity);
            // The listener is a static field, so it is checked for null. It runs before the
            // geocode reply, so at that point MAPLNG and MAPLAT still hold the earlier
            // coordinates.
            if (TabOneFragment.cityUpdateListener != null) {
                TabOneFragment.cityUpdateListener.cityUpdate();
            }
            cityAdapter.notifyDataSetChanged();
            // 城市列表可能来自已保存的省份，此时本页未选择省份，故使用保存的省份名称
            queryLngLatByAddressName(SharedPreferencesUtil.readString(TAG, "MAPPROVENCE") + selectedCity, selectedCity);
        }
    }

    /**
     * 查询省的列表
     */
    private void queryProvinces() {
        customProgressDialog.show();
        API.queryProvinces(TAG, this, QUERYPROVINCES, true);
    }

    /**
     * 查询省下面所有的城市
     *
     * @param pid 省份id
     */
    private void queryCity(String pid) {
        customProgressDialog.show();
        API.queryCitys(TAG, pid, this, QUERYCITY, false);
    }

    /**
     * 通过地址名称来查询经纬度
     *
     * @param addressName 地址名称
     * @param city        查询城市
     */
    private void queryLngLatByAddressName(String addressName, String city) {
        // A new GeocodeSearch is made for each city pick, and its reply goes to onGeocodeSearched,
        // which closes the page.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        GeocodeQuery query = new GeocodeQuery(addressName, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocodeSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    private void initData() {
        String province = SharedPreferencesUtil.readString(TAG, "MAPPROVENCE");
        String city = SharedPreferencesUtil.readString(TAG, "MAPCITY");
        // If either saved name is missing, 定位失败 is shown instead of a partial address.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            id_address.setText("定位失败");
        } else {
            id_address.setText(province + " " + city);
        }
        String provinceAid = SharedPreferencesUtil.readString(TAG, "MAPPROVENCE_AID");
        // With a saved province id the city list is filled at once, so a city can be picked
        // without choosing the province again.
        if (!TextUtils.isEmpty(provinceAid)) {
            queryCity(provinceAid);
        }
    }

    @Override
    public void onSuccess(JSONBean result, int way) {
        // The dialog is dismissed before the reply is checked, so a refused request also hides it.
        // A result other than 1 shows the server's message and keeps the old list.
        customProgressDialog.dismiss();
        switch (way) {
            case QUERYPROVINCES:
                if (result.getResult() == 1) {
                    if (provincesList.size() > 0) {
                        provincesList.clear();
                    }
                    provincesList.addAll(JSON.parseArray(result.getData(), PCBean.class));
                    provinceAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toastShort(TAG, result.getMsg());
                }
                break;
            case QUERYCITY:
                if (result.getResult() == 1) {
                    if (cityList.size() > 0) {
                        cityList.clear();
                    }
                    // The city list is replaced as a whole, so picking another province drops the
                    // previous province's cities.
                    cityList.addAll(JSON.parseArray(result.getData(), PCBean.class));
                    cityAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toastShort(TAG, result.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int way) {
        // Failures only hide the dialog. No message is shown, and both lists keep their rows.
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, int way) {

    }

    @Override
    public void onFinished(int way) {

    }

    @Override
    public void onNetError(int way) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only the first geocode match is used. When the search fails (a code other than 1000,
        // with no result) or has no match, coordinates are not saved and the page stays open.
        if (rCode == 1000 && geocodeResult.getGeocodeAddressList().size() > 0) {
            // Both coordinates come from the first match's point and are saved as decimal text.
            String lng = String.valueOf(geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude());
            String lat = String.valueOf(geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude());
            SharedPreferencesUtil.save(TAG, "MAPLNG", lng);
            SharedPreferencesUtil.save(TAG, "MAPLAT", lat);
            // TAG is this activity, so this finishes the city page itself once the coordinates are
            // saved.
            ActivityUtil.finishActivity((Activity) TAG);
        }
    }
}
