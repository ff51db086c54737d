/*
 * Stand-in for AMap Search SDK's LatLonPoint (com.amap.api.services.core), written from this app's
 * callers (CarParkAndGasStationActivity, CityActivity, CarParkAndGasStationAdapter). Not the
 * vendor's code.
 */
package com.amap.api.services.core;

/**
 * 一个经纬度坐标点。
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
