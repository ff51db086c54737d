/*
 * Stand-in for AMap Location SDK's AMapLocationClientOption (com.amap.api.location), written from
 * this app's callers (WelcomeActivity). Not the vendor's code.
 */
package com.amap.api.location;

/**
 * 定位参数。单次定位、间隔和是否需要地址由 AMapLocationClient 使用；定位模式和 GPS 优先
 * 在这里没有可选的定位来源，只记录下来。
 */
public class AMapLocationClientOption {

    /**
     * 定位模式。
     */
    public enum AMapLocationMode {
        /**
         * This stub has only the high-accuracy mode, while the AMap enum also has Battery_Saving
         * and Device_Sensors.
         */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation = false;
    private boolean needAddress = true;
    private boolean gpsFirst = false;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    /**
     * 连续定位时两次定位的间隔，毫秒。
     */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    long getInterval() {
        return interval;
    }
}
