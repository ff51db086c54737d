/*
 * Stand-in for AMap Location SDK's AMapLocation (com.amap.api.location), written from this app's
 * callers (WelcomeActivity). Not the vendor's code.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * 一次定位结果：经纬度（继承自 Location）、省、市和错误码（0 表示成功）。
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String province = "";
    private String city = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
