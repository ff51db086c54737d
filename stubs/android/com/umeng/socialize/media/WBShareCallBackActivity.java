/*
 * Stand-in for Umeng Social SDK's WBShareCallBackActivity (com.umeng.socialize.media), written
 * from this app's callers (wbapi/WBShareActivity). Not the vendor's code.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微博分享回到应用时打开的页面。这里没有微博的应答要处理，打开即关闭。
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
