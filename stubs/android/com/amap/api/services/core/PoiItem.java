/*
 * Stand-in for AMap Search SDK's PoiItem (com.amap.api.services.core), written from this app's
 * callers (CarParkAndGasStationActivity, CarParkAndGasStationAdapter). Not the vendor's code.
 */
package com.amap.api.services.core;

/**
 * 一个兴趣点（停车场、加油站等）。
 */
public class PoiItem {
    private final String title;
    private final String provinceName;
    private final String cityName;
    private final String tel;
    private final LatLonPoint latLonPoint;
    private final int distance;

    /**
     * @param distance 到搜索中心的距离（米），没有搜索中心时为 -1
     */
    public PoiItem(String title, String provinceName, String cityName, String tel,
                   LatLonPoint latLonPoint, int distance) {
        // Unlike the AMap class, whose public constructor takes an id, a point, a title and a
        // snippet, this one takes every field directly.
        this.title = title;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.tel = tel;
        this.latLonPoint = latLonPoint;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTel() {
        return tel;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /**
     * 到搜索中心的距离，单位米；没有设置搜索范围时为 -1。
     */
    public int getDistance() {
        return distance;
    }
}
