/*
 * Stand-in for Umeng Social SDK's WXCallbackActivity (com.umeng.socialize.weixin.view), written
 * from this app's callers (wxapi/WXEntryActivity). Not the vendor's code.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信分享回到应用时打开的页面。这里没有微信的应答要处理，打开即关闭。
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
