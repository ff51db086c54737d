/*
 * Runs the splash screen: it shows a cached or bundled image, then walks a chain of callbacks
 * before opening the next screen. A one-shot location fix stores province, city and coordinates in
 * shared preferences. The city name is then looked up for region ids, which are stored before the
 * homepage ads are queried, and the first ad's image is downloaded when its address differs from
 * the one stored last time. The success, failure and network-error branches of that chain end in
 * initTo, which after one second opens either the guide or the tab screen. A version check runs
 * alongside and only sets update flags on MyApplication.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.AppVersionBean;
import com.pelredor.app.android.carservice.bean.IndexAdBean;
import com.pelredor.app.android.carservice.bean.PCBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.config.Constant;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.AppUtil;
import com.pelredor.app.android.carservice.utils.BitmapUtil;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WelcomeActivity extends CheckPermissionsActivity implements XutilsHttpUtilListener, AMapLocationListener {
    /**
     * Holds this activity and is passed wherever a context or activity is needed: preferences, API
     * calls, toasts and navigation.
     */
    private Activity TAG;
    @ViewInject(R.id.id_welcome_iv)
    private ImageView welcome_iv;
    /**
     * Location of the cached splash image; only queryHomepage reads this field, while initImage
     * and downloadImage build their own File objects for the same path.
     */
    private File file;
    /**
     * Download address of the splash image, taken from the first ad's adCode and compared with the
     * value stored last time under the WELCOME preference.
     */
    private String imagePath;
    /**
     * Request codes handed to the API calls and passed back to onSuccess, onError and onNetError
     * to tell the three responses apart.
     */
    private final int QUERYHOMEPAGE = 1;
    private final int QUERYAPPVERSION = 2;
    private final int QUERYAIDBYNAME = 3;
    /**
     * Ads from the homepage response; results are appended to the list, and only the first entry's
     * adCode is used.
     */
    private List<IndexAdBean> adList = new ArrayList<>();
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        x.view().inject(this);
        TAG = this;
        file = new File(Constant.WELCOME + "/welcome.png");
        // The image is shown first; the location and version requests then start together, and
        // their callbacks may arrive in either order.
        queryHomepage();
        initGdMap();
        queryAppVersion();
    }

    private void queryHomepage() {
        if (file.exists()) {//存在图片
            BitmapFactory bitmapFactory = new BitmapFactory();
            // The cached download is decoded and passed through BitmapUtil.compressImage before it
            // is displayed.
            welcome_iv.setImageBitmap(BitmapUtil.compressImage(bitmapFactory.decodeFile(Constant.WELCOME + "/welcome.png")));
        } else {
            // Without a cached file the bundled splash image is used.
            welcome_iv.setImageResource(R.mipmap.welcome);
        }
    }

    /**
     * 初始化图片
     */
    private void initImage() {
        File file = new File(Constant.WELCOME + "/welcome.png");
        if (file.exists()) {//存在图片
            // A stored address that differs from imagePath means the server now names another
            // image, so the new address is saved and the image fetched again; a match keeps the
            // cached file and moves straight on.
            if (!SharedPreferencesUtil.readString(TAG, "WELCOME").equals(imagePath)) {//判断是否需要更新图片
                SharedPreferencesUtil.save(TAG, "WELCOME", imagePath);
                downloadImage();
            } else {
                initTo();
            }
        } else {//不存在首页图片
            // With no cached file the address is stored and the image fetched, whatever value was
            // stored before.
            SharedPreferencesUtil.save(TAG, "WELCOME", imagePath);
            downloadImage();
        }
    }

    /**
     * 下载图片
     */
    private void downloadImage() {
        File welcomeDir = new File(Constant.WELCOME);
        File welcomeFile;
        // The directory has to exist before xUtils can write the downloaded file into it.
        if (!welcomeDir.exists()) {
            welcomeDir.mkdirs();
        }
        welcomeFile = new File(Constant.WELCOME + "/welcome.png");
        // The old image is deleted before the request, so if the download fails the next launch
        // finds no file and queryHomepage falls back to the bundled image.
        if (welcomeFile.exists()) {
            welcomeFile.delete();
        }
        // With an empty imagePath no request is sent, and initTo() is called at once.
        if (!TextUtils.isEmpty(imagePath)) {
            RequestParams requestParams = new RequestParams(imagePath);
            // xUtils writes the response body to this path and hands the saved File to onSuccess.
            requestParams.setSaveFilePath(Constant.WELCOME + "/welcome.png");
            x.http().get(requestParams, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // Navigation continues once the file is saved, or without it when the
                    // download fails or is cancelled.
                    initTo();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    initTo();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    initTo();
                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            initTo();
        }
    }

    private void initTo() {
        // ISFIRST is read now, before the delay; when it is true it is set back to false inside
        // the runnable, so only that launch shows the guide.
        final Boolean isFirst = SharedPreferencesUtil.readBoolean(TAG, "ISFIRST");
        // The Handler posts to the looper of the thread that calls initTo, so the screen change
        // runs there 1000 ms later and the splash stays visible for at least one more second.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isFirst == true) {
                    SharedPreferencesUtil.save(TAG, "ISFIRST", false);
                    ActivityUtil.StartActivity(TAG, GuideActivity.class);
                    // Finishing the splash after starting the next screen keeps the back button
                    // from returning to it.
                    finish();
                } else {
                    ActivityUtil.StartActivity(TAG, TabActivity.class);
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestCode) {
        switch (requestCode) {
            case QUERYHOMEPAGE:
                if (jsonBean.getResult() == 1) {
                    // The data string is parsed as an array of IndexAdBean; with an empty array
                    // imagePath keeps its previous value.
                    adList.addAll(JSON.parseArray(jsonBean.getData(), IndexAdBean.class));
                    if (adList.size() > 0) {
                        imagePath = adList.get(0).getAdCode();
                    }
                    // initImage runs even when no ad came back; downloadImage then sends no
                    // request if imagePath is empty.
                    initImage();
                } else {
                    initTo();
                }
                break;
            case QUERYAPPVERSION:
                if (jsonBean.getResult() == 1) {
                    AppVersionBean appVersionBean = JSON.parseObject(jsonBean.getData(), AppVersionBean.class);
                    if (appVersionBean != null) {
                        int currentVersionCode = AppUtil.getVersionCode(TAG);
                        // The server's versionName is parsed as an integer and compared with the
                        // installed versionCode: for example, server "12" against code 11 sets the
                        // flags, while "11" does not. A name that is not a plain integer makes
                        // Integer.parseInt throw NumberFormatException.
                        int serverVersionName = Integer.parseInt(appVersionBean.getVersionName());
                        if (serverVersionName > currentVersionCode) {// 需要升级
                            // Only static fields are set here; the splash neither waits for this
                            // response nor shows an update prompt itself.
                            MyApplication.isUpdate = true;
                            MyApplication.updateTitle = appVersionBean.getSaveTitle();
                            MyApplication.updatePath = appVersionBean.getSavePath();
                        }
                    }
                }
                break;
            case QUERYAIDBYNAME:
                if (jsonBean.getResult() == 1) {
                    List<PCBean> pcBeanList = new ArrayList<>();
                    pcBeanList.addAll(JSON.parseArray(jsonBean.getData(), PCBean.class));
                    if (pcBeanList.size() > 0) {
                        // Only the first match is used: its pid and aid are stored as the province
                        // and city ids, and only after that is the homepage query sent.
                        SharedPreferencesUtil.save(TAG, "MAPPROVENCE_AID", pcBeanList.get(0).getPid());
                        SharedPreferencesUtil.save(TAG, "MAPCITY_AID", pcBeanList.get(0).getAid());
                        API.queryHomepage(TAG, this, QUERYHOMEPAGE, false);
                    } else {
                        initTo();
                    }
                } else {
                    initTo();
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        // An error on a request of the chain moves on to the next screen. The version check is
        // not part of the chain, which reaches initTo by itself.
        if (requestCode != QUERYAPPVERSION) {
            initTo();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int requestCode) {

    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    public void onNetError(int requestCode) {
        if (requestCode != QUERYAPPVERSION) {
            initTo();
        }
    }

    /**
     * 查询版本更新
     */
    private void queryAppVersion() {
        API.queryAppVersion(TAG, this, QUERYAPPVERSION, false);
    }

    /**
     * 根据地名查询aid
     */
    private void queryAidByName(String mapcity) {
        // The reply comes back through onSuccess under QUERYAIDBYNAME.
        API.queryAidByName(TAG, mapcity, "2", this, QUERYAIDBYNAME, false);
    }

    /**
     * 初始化高德地图
     */
    private void initGdMap() {
        //初始化定位
        locationClient = new AMapLocationClient(TAG.getApplicationContext());
        // The option object is filled in completely, including initOption, before it is applied to
        // the client below.
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // This activity receives the fix in onLocationChanged.
        locationClient.setLocationListener(this);
        // One-shot mode delivers a single fix, so onLocationChanged starts the chain once per
        // launch.
        locationOption.setOnceLocation(true);
        //设置定位参数
        initOption();
        // The options are applied before startLocation so the first and only fix uses them.
        locationClient.setLocationOption(locationOption);
        // 启动单次定位
        locationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务
        if (locationClient != null) {
            // Destroying the client stops location; nulling the fields makes a repeated onDestroy
            // skip this block.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    //设置定位参数
    private void initOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        /**
         * 设置是否优先返回GPS定位结果
         */
        locationOption.setGpsFirst(false);
        /**
         * 设置发送定位请求的时间间隔
         */
        locationOption.setInterval(1000);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // 0 means success. On failure a toast is shown and the splash moves on without the
        // aid/homepage chain.
        if (amapLocation.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容。
            // Province and city are filled in here because initOption turns on setNeedAddress.
            String province = amapLocation.getProvince();
            String city = amapLocation.getCity();
            SharedPreferencesUtil.save(TAG, "MAPPROVENCE", province);
            SharedPreferencesUtil.save(TAG, "MAPCITY", city);
            // Longitude and latitude are stored as strings.
            SharedPreferencesUtil.save(TAG, "MAPLNG", String.valueOf(amapLocation.getLongitude()));
            SharedPreferencesUtil.save(TAG, "MAPLAT", String.valueOf(amapLocation.getLatitude()));
            // The city name starts the region-id lookup; the chain then continues in onSuccess.
            queryAidByName(city);
        } else {
            //定位失败
            ToastUtil.customToastShortError(TAG, "定位失败");
            initTo();
        }
    }
}
