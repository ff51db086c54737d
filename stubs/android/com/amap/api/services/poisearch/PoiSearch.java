/*
 * Stand-in for AMap Search SDK's PoiSearch (com.amap.api.services.poisearch), written from this
 * app's callers (CarParkAndGasStationActivity). Not the vendor's code. It searches the place list
 * /com/amap/api/services/places.json instead of AMap's service.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * POI 搜索：按关键字、类型、城市、圆形范围筛选地点表，再按页返回。
 * 搜索在后台线程进行，结果在主线程交给监听器，返回码 1000 表示成功。
 */
public class PoiSearch {
    private static final double EARTH_RADIUS_METERS = 6371008.8;

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * 异步搜索，结果通过 onPoiSearched(result, 1000) 在主线程返回。
     */
    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult(query, search());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            // This stub produces no result code but 1000, while the AMap SDK
                            // reports failures with other codes; if the place list cannot be read,
                            // the search thread throws and the listener is not called.
                            target.onPoiSearched(result, 1000);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    /**
     * 筛选、按距离排序（需要时）并取出 query 指定的那一页（页码从 0 开始）。
     */
    private ArrayList<PoiItem> search() {
        List<PoiItem> found = new ArrayList<>();
        JSONArray cities = readPlaces().getJSONArray("cities");
        for (int i = 0; i < cities.size(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (!TextUtils.isEmpty(query.getCity())
                    && !sameCity(city.getString("city"), query.getCity())) {
                continue;
            }
            JSONArray places = city.getJSONArray("places");
            for (int j = 0; j < places.size(); j++) {
                JSONObject place = places.getJSONObject(j);
                String kind = place.getString("kind");
                String title = place.getString("title");
                if (!TextUtils.isEmpty(query.getQueryString())
                        && !kind.contains(query.getQueryString())
                        && !title.contains(query.getQueryString())) {
                    continue;
                }
                // The category must equal the place's kind as a whole string, whereas the AMap
                // service also accepts several types joined by "|"; such a joined category matches
                // nothing here.
                if (!TextUtils.isEmpty(query.getCategory()) && !kind.equals(query.getCategory())) {
                    continue;
                }
                LatLonPoint point = new LatLonPoint(place.getDoubleValue("latitude"),
                        place.getDoubleValue("longitude"));
                int distance = -1;
                if (bound != null) {
                    distance = (int) Math.round(distanceMeters(bound.getCenter(), point));
                    if (distance > bound.getRange()) {
                        continue;
                    }
                }
                found.add(new PoiItem(title, place.getString("province"), place.getString("city"),
                        place.getString("tel"), point, distance));
            }
        }
        if (bound != null && bound.isDistanceSort()) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
        }
        int from = query.getPageNum() * query.getPageSize();
        int to = Math.min(from + query.getPageSize(), found.size());
        ArrayList<PoiItem> page = new ArrayList<>();
        if (from >= 0 && from < to) {
            page.addAll(found.subList(from, to));
        }
        return page;
    }

    /**
     * 城市名比较，"杭州" 与 "杭州市" 视为同一城市。
     */
    private static boolean sameCity(String a, String b) {
        return stripCitySuffix(a).equals(stripCitySuffix(b));
    }

    private static String stripCitySuffix(String name) {
        String trimmed = name.trim();
        return trimmed.endsWith("市") ? trimmed.substring(0, trimmed.length() - 1) : trimmed;
    }

    /**
     * 两点间的大圆距离（米，haversine 公式）。
     */
    private static double distanceMeters(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static JSONObject readPlaces() {
        try (InputStream in = PoiSearch.class.getResourceAsStream("/com/amap/api/services/places.json")) {
            return JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("places.json unreadable", e);
        }
    }

    /**
     * 搜索条件：关键字、类型、城市，每页条数和页码（页码从 0 开始）。
     */
    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String query, String ctgr, String city) {
            this.queryString = query;
            this.category = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    /**
     * 圆形搜索范围：中心点、半径（米）、结果是否按距离排序。
     */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return isDistanceSort;
        }
    }

    /**
     * 搜索结果回调。
     */
    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        /**
         * This stub has no search by POI id, so this callback never runs here; in the AMap SDK it
         * answers searchPOIIdAsyn.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
