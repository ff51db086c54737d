/*
 * Stand-in for AMap Search SDK's GeocodeSearch (com.amap.api.services.geocoder), written from this
 * app's callers (CityActivity). Not the vendor's code. It looks cities up in the place list
 * /com/amap/api/services/places.json instead of AMap's service.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 地理编码：地址名称里含有哪个城市名，就返回那个城市的坐标。
 * 查找在后台线程进行，结果在主线程交给监听器，返回码 1000（没找到时地址表为空）。
 */
public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * 异步地理编码，结果通过 onGeocodeSearched(result, 1000) 在主线程返回。
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GeocodeResult result = new GeocodeResult(find(query));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            // This stub produces no result code but 1000, while the AMap SDK
                            // reports network, key and other failures with other codes.
                            target.onGeocodeSearched(result, 1000);
                        }
                    }
                });
            }
        }, "GeocodeSearch").start();
    }

    /**
     * 地址中含有城市名（带或不带"市"）的城市；给了查询城市时只在该城市内找。
     */
    private static List<GeocodeAddress> find(GeocodeQuery query) {
        List<GeocodeAddress> found = new ArrayList<>();
        String address = query.getLocationName();
        JSONArray cities = readPlaces().getJSONArray("cities");
        for (int i = 0; i < cities.size(); i++) {
            JSONObject city = cities.getJSONObject(i);
            String name = city.getString("city");
            if (!TextUtils.isEmpty(query.getCity())
                    && !stripCitySuffix(name).equals(stripCitySuffix(query.getCity()))) {
                continue;
            }
            if (address.contains(stripCitySuffix(name))) {
                found.add(new GeocodeAddress(new LatLonPoint(city.getDoubleValue("latitude"),
                        city.getDoubleValue("longitude"))));
            }
        }
        return found;
    }

    private static String stripCitySuffix(String name) {
        String trimmed = name.trim();
        return trimmed.endsWith("市") ? trimmed.substring(0, trimmed.length() - 1) : trimmed;
    }

    private static JSONObject readPlaces() {
        try (InputStream in = GeocodeSearch.class.getResourceAsStream("/com/amap/api/services/places.json")) {
            return JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("places.json unreadable", e);
        }
    }

    /**
     * 地理编码和逆地理编码的回调。
     */
    public interface OnGeocodeSearchListener {

        /**
         * This stub has no reverse-geocoding call, so this callback never runs here; in the AMap
         * SDK it answers getFromLocationAsyn.
         */
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
