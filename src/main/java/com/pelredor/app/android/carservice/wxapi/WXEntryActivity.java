package com.pelredor.app.android.carservice.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Activity for wechat share
 */
public class WXEntryActivity extends WXCallbackActivity {

}
