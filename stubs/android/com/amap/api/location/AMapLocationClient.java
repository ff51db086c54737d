/*
 * Stand-in for AMap Location SDK's AMapLocationClient (com.amap.api.location), written from this
 * app's callers (WelcomeActivity). Not the vendor's code. The device position comes from the
 * settings file location.properties next to this class (latitude, longitude, province, city).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 定位客户端。startLocation 之后在主线程上把位置交给监听器：单次定位报告一次，
 * 否则每隔 interval 毫秒报告一次，直到 onDestroy。
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener current = listener;
            if (current == null) {
                return;
            }
            current.onLocationChanged(readLocation());
            if (!option.isOnceLocation() && listener != null) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    /**
     * 位置来自设置文件，不需要 context 提供的系统服务。
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * 开始定位，结果通过 Handler 投递到主线程。
     */
    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    /**
     * 停止定位并释放客户端，之后不再回调。
     */
    public void onDestroy() {
        // This stub has no stopLocation, unlike the AMap client, so onDestroy is the only way to
        // end repeated reports.
        handler.removeCallbacks(locate);
        listener = null;
    }

    /**
     * 从 location.properties 读出当前位置（UTF-8，值可为中文）。
     */
    private AMapLocation readLocation() {
        Properties settings = new Properties();
        try (InputStream in = getClass().getResourceAsStream("location.properties")) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("location.properties unreadable", e);
        }
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(Double.parseDouble(settings.getProperty("latitude").trim()));
        location.setLongitude(Double.parseDouble(settings.getProperty("longitude").trim()));
        location.setTime(System.currentTimeMillis());
        if (option.isNeedAddress()) {
            location.setProvince(settings.getProperty("province").trim());
            location.setCity(settings.getProperty("city").trim());
        }
        // Every reading here reports error code 0, and an unreadable settings file throws instead,
        // whereas the AMap SDK reports a failed fix to the listener as a non-zero error code.
        location.setErrorCode(0);
        return location;
    }
}
