package com.pelredor.app.android.carservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers for the account screens' tests: a user logged in as LoginActivity leaves it, typing,
 * clicking, toasts and dialogs.
 */
public abstract class AccountTestBase extends BackendTestBase {

    /** Saves the seed user's data in prefs under the keys LoginActivity writes. */
    protected JSONObject logIn(Context context, String userId) {
        JSONObject user = backend.find("users", "userId", userId);
        String[][] keys = {{"USERID", "userId"}, {"TELPHONE", "phone"}, {"BIRTHDAY", "birthday"}, {"HEAD", "head"},
                {"NICKNAME", "nickName"}, {"SEX", "sex"}, {"STATUS", "status"}, {"LEVEL", "level"},
                {"USERTYPE", "userType"}};
        for (String[] key : keys) {
            SharedPreferencesUtil.save(context, key[0], user.getString(key[1]));
        }
        return user;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void waitForToast(final String text) {
        waitFor("toast " + text, new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Clicks the view of that id in the dialog shown last. */
    protected static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }
}
