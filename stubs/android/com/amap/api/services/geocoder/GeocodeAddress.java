/*
 * Stand-in for AMap Search SDK's GeocodeAddress (com.amap.api.services.geocoder), written from this
 * app's callers (CityActivity). Not the vendor's code.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * 地理编码得到的一个地址的坐标。
 */
public class GeocodeAddress {
    private final LatLonPoint latLonPoint;

    GeocodeAddress(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
