/*
 * Checks each permission in NEEDED_PERMISSIONS on the first onResume of an instance. If any are
 * not granted, it asks for just those in a single system request. The answer arrives in
 * onRequestPermissionsResult with PERMISSION_REQUEST_CODE, which a subclass can override.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请（Android 6.0 起）。子类（WelcomeActivity）照常在自己的 onCreate 里开始工作，
 * 这里只在 onResume 时把尚未授予的权限一次性向用户申请：定位（高德定位）、存储（欢迎图、拍照、缓存）、
 * 电话状态（推送）、相机（扫码、拍照）。每个页面实例只问一次。
 */
public class CheckPermissionsActivity extends Activity {
    /**
     * 应用需要在运行时申请的权限
     */
    private static final String[] NEEDED_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };

    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * 申请框弹出时本页会暂停再恢复，已问过就不再问
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck) {
            // Cleared before requesting because the system dialog pauses and then resumes this
            // activity; left true, the request would repeat on every resume. A new instance, for
            // example after rotation, starts with true and checks again.
            isNeedCheck = false;
            List<String> deniedList = new ArrayList<>();
            for (String permission : NEEDED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            // When every permission is already granted, no request is made.
            if (deniedList.size() > 0) {
                ActivityCompat.requestPermissions(this, deniedList.toArray(new String[deniedList.size()]),
                        PERMISSION_REQUEST_CODE);
            }
        }
    }
}
