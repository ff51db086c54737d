/*
 * Stand-in for AMap Search SDK's GeocodeQuery (com.amap.api.services.geocoder), written from this
 * app's callers (CityActivity). Not the vendor's code.
 */
package com.amap.api.services.geocoder;

/**
 * 地理编码条件：地址名称和查询城市（可为空）。
 */
public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
