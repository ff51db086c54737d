/*
 * Sets up app-wide libraries when the process starts, and exposes the logged-in user's profile and
 * map position as static getters over shared preferences. onCreate first stores the application as
 * a static Context, then sets up xUtils, the Umeng share keys, an OSS upload client and JPush, in
 * that order. Every getter reads through that stored Context, so each one depends on onCreate
 * having run. Static fields such as isUpdate, updateTitle, updatePath and payType are shared by
 * the whole process, with no synchronization.
 */
package com.pelredor.app.android.carservice.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.umeng.socialize.PlatformConfig;

import org.xutils.x;

public class MyApplication extends Application {
    /**
     * Set to the Application in onCreate and used as the Context for every preference read below;
     * it is null until then.
     */
    private static Context TAG;
    public static boolean isUpdate = false;

    public static String updateTitle = "";//更新标题

    public static String updatePath = "";//更新包下载地址

    //OSS 配置 2  图片上传 服务器配置

    public static OSS oss;//文件，视频上传的 管理。包括回掉等等。
    public static final String OSS_BUCKET = "wuchehui";//创建的 文件夹名
    public static final String OSS_BUCKET_HOST_ID = "oss-cn-hangzhou.aliyuncs.com";//文件上传到的服务器
    private static final String accessKey = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String secretKey = "YOUR_OSS_ACCESS_KEY_SECRET";

    public static int payType = 0;//支付结果返回码的标志符

    @Override
    public void onCreate() {
        super.onCreate();
        TAG = this;
        //初始化xutils
        x.Ext.init(this);
        x.Ext.setDebug(true); //开启调试模式
        initYm();
        initOSSConfig();
        initJpush();
    }

    /*
    * 初始化极光推送的配置
    * */

    private void initJpush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /*
    * 初始化友盟分享的配置
    */
    private void initYm() {
        //微信
        {
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        }
        //QQ
        {
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        }
        //微博
        {
            PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");

        }
    }

    /**
     * True when a non-empty user id is stored. TextUtils.isEmpty also treats null as empty, so a
     * missing key means logged out.
     */
    public static boolean getIsLogin() {
        if (!TextUtils.isEmpty(getLoginUserId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the stored value "1" gives true; "0" and any other value give false.
     */
    public static boolean getUserType() {
        String userType = SharedPreferencesUtil.readString(TAG, "USERTYPE");
        if (userType.equals("0")) {
            return false;
        }
        if (userType.equals("1")) {
            return true;
        }
        return false;
    }

    public static String getLoginUserId() {
        return SharedPreferencesUtil.readString(TAG, "USERID");
    }

    public static String getTelphone() {
        return SharedPreferencesUtil.readString(TAG, "TELPHONE");
    }

    public static String getBirthday() {
        return SharedPreferencesUtil.readString(TAG, "BIRTHDAY");
    }

    public static String getHead() {
        return SharedPreferencesUtil.readString(TAG, "HEAD");
    }

    public static String getNickName() {
        return SharedPreferencesUtil.readString(TAG, "NICKNAME");
    }

    public static String getSex() {
        return SharedPreferencesUtil.readString(TAG, "SEX");
    }

    public static String getStatus() {
        return SharedPreferencesUtil.readString(TAG, "STATUS");
    }

    public static String getLevel() {
        return SharedPreferencesUtil.readString(TAG, "LEVEL");
    }

    public static String getCity() {
        return SharedPreferencesUtil.readString(TAG, "MAPCITY");
    }

    /**
     * Falls back to "0" when the stored longitude is null or empty, so callers always get a
     * non-empty string. The preference is read twice: once to test it and once to return it.
     */
    public static String getLng() {
        String lng = "0";
        if (!TextUtils.isEmpty(SharedPreferencesUtil.readString(TAG, "MAPLNG"))) {
            lng = SharedPreferencesUtil.readString(TAG, "MAPLNG");
        }
        return lng;
    }

    /**
     * Same fallback as getLng: returns "0" when no latitude is stored.
     */
    public static String getLat() {
        String lat = "0";
        if (!TextUtils.isEmpty(SharedPreferencesUtil.readString(TAG, "MAPLAT"))) {
            lat = SharedPreferencesUtil.readString(TAG, "MAPLAT");
        }
        return lat;
    }

    /**
     * The mapping is inverted: a stored "0" returns true, and any other value returns false.
     */
    public static boolean isOnline() {
        boolean isFlag = false;
        String online = SharedPreferencesUtil.readString(TAG, "ONLINE");
        if (online.equals("0")) {
            isFlag = true;
        } else {
            isFlag = false;
        }

        return isFlag;
    }

    /**
     * Returns true only for "1"; "0" and unrecognised values leave the flag false.
     */
    public static boolean isNew() {
        boolean isFlag = false;
        String isNew = SharedPreferencesUtil.readString(TAG, "ISNEW");
        if (isNew.equals("0")) {
            isFlag = false;
        } else if (isNew.equals("1")) {
            isFlag = true;
        }

        return isFlag;
    }



    /**
     * Creates the shared OSS client, bound to the endpoint host and the fixed key pair. The bucket
     * name is not part of the client; it is kept separately in OSS_BUCKET.
     */
    private void initOSSConfig() {
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKey, secretKey);

        //该配置类如果不设置，会有默认配置，具体可看该类
        ClientConfiguration conf = new ClientConfiguration();
        // The timeouts are in milliseconds: 15 * 1000 = 15000.
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        oss = new OSSClient(getApplicationContext(), OSS_BUCKET_HOST_ID, credentialProvider, conf);
        //重要参数；endpoint 是服务器主机， bucket 要存放东西的文件夹。
    }
}
