package com.pelredor.app.android.carservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the account screens' tests. */
public abstract class AccountTestBase extends BackendTestBase {

    /** Saves the seed user in prefs under the keys LoginActivity writes. */
    protected void logIn(Context context, String userId) {
        JSONObject user = backend.find("users", "userId", userId);
        String[] keys = {"USERID", "userId", "TELPHONE", "phone", "BIRTHDAY", "birthday", "HEAD", "head",
                "NICKNAME", "nickName", "SEX", "sex", "STATUS", "status", "LEVEL", "level", "USERTYPE", "userType"};
        for (int i = 0; i < keys.length; i += 2) {
            SharedPreferencesUtil.save(context, keys[i], user.getString(keys[i + 1]));
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks the view of that id in the dialog shown last. */
    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The activity the given one started last, which must be of that class. */
    protected static Intent next(Activity activity, Class<?> opened) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(opened.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
