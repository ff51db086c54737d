/*
 * Stand-in for AMap Search SDK's GeocodeResult (com.amap.api.services.geocoder), written from this
 * app's callers (CityActivity). Not the vendor's code.
 */
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * 地理编码结果：匹配到的地址（没有匹配时为空表）。
 */
public class GeocodeResult {
    private final List<GeocodeAddress> addresses;

    GeocodeResult(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
