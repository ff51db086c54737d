/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api), written from this app's callers
 * (MyApplication, TabActivity) and the broadcast actions its receiver listens for. Not the vendor's
 * code. No push service is reachable here: init only makes this install's registration id.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

/**
 * 极光推送入口。注册 ID 在第一次用到时随机生成，保存在 JPush 自己的 SharedPreferences 文件里，
 * 此后同一安装一直返回它。
 */
public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static final String LOG_TAG = "JPush";
    private static final String PREFS_NAME = "cn.jpush.android.registration";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /**
     * 初始化：确保本安装已有注册 ID。
     */
    public static void init(Context context) {
        String registrationId = getRegistrationID(context);
        if (debugMode) {
            Log.d(LOG_TAG, "init, registration id " + registrationId);
        }
    }

    /**
     * 本安装的注册 ID，从不为 null。
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = newRegistrationId();
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
        }
        return registrationId;
    }

    /**
     * 19 位十六进制随机串。
     */
    private static String newRegistrationId() {
        SecureRandom random = new SecureRandom();
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 19; i++) {
            id.append(Character.forDigit(random.nextInt(16), 16));
        }
        return id.toString();
    }
}
