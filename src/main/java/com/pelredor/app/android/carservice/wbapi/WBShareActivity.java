package com.pelredor.app.android.carservice.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Activity for weibo share
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
