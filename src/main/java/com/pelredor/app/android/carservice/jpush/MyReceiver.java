/*
 * Relays custom push messages to the app's own broadcast action. The message text always goes
 * under the message key, but the extra fields are added only when they hold non-blank text. A
 * receiver must therefore treat a missing extras value as meaning no extras.
 */
package com.pelredor.app.android.carservice.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelredor.app.android.carservice.ui.activity.TabActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的接收器：收到自定义消息时，把消息和附加字段转发给 TabActivity 注册的接收器
 * （TabActivity.MESSAGE_RECEIVED_ACTION，extras "message" / "extras"）。
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other push action reaching this receiver is ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            Intent msgIntent = new Intent(TabActivity.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra(TabActivity.KEY_MESSAGE, message);
            if (!ExampleUtil.isEmpty(extras)) {
                msgIntent.putExtra(TabActivity.KEY_EXTRAS, extras);
            }
            context.sendBroadcast(msgIntent);
        }
    }
}
