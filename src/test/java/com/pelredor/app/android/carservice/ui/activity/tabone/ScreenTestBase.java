package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the service goods, coupon and points tests share: logging in as LoginActivity saves it,
 * starting screens, and reading what they and their lists show.
 */
public abstract class ScreenTestBase extends BackendTestBase {

    static void login(String userId) {
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "USERID", userId);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitForText(final Activity activity, final String text) {
        waitFor(text, () -> shown(activity).contains(text));
    }

    /** The list's row at the position, as the list binds it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The texts of all the list's rows, also those scrolled out of sight. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Answers the open dialog with its ok button. */
    static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
    }
}
