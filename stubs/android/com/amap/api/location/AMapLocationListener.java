/*
 * Stand-in for AMap Location SDK's AMapLocationListener (com.amap.api.location), written from this
 * app's callers (WelcomeActivity). Not the vendor's code.
 */
package com.amap.api.location;

/**
 * 定位结果回调，在主线程上调用。
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation amapLocation);
}
