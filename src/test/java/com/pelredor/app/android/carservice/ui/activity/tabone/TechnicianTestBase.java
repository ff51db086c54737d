package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyBookingActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyBookingDetailActivity;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Helpers for the technician, store and booking tests. */
public abstract class TechnicianTestBase extends BackendTestBase {

    @Before
    public void forgetOpenScreens() {
        // the app keeps these screens in statics; a finished test's screens must not be reached
        MyBookingActivity.myBookingActivity = null;
        MyBookingActivity.myBookingDoListener = null;
        MyBookingDetailActivity.myBookingDetailUpdateListener = null;
    }

    /** Saves the user as logged in, in Hangzhou, as LoginActivity and WelcomeActivity do. */
    protected static void loginAt(String userId) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.save(context, "USERID", userId);
        SharedPreferencesUtil.save(context, "MAPPROVENCE_AID", "330000");
        SharedPreferencesUtil.save(context, "MAPLNG", "120.15");
        SharedPreferencesUtil.save(context, "MAPLAT", "30.27");
    }

    /** Starts the activity with these string extras (key, value, ...). */
    protected static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of each data row of the list, as its adapter draws them. */
    protected static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)).replace('\n', ' ').trim());
        }
        return rows;
    }

    protected static List<String> waitRows(ListView list, int count) {
        waitFor(count + " rows", () -> rows(list).size() == count);
        return rows(list);
    }

    /** The shown text view under root with that text (list rows renumber their views' ids). */
    protected static View shownText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until root shows the text, then taps it: the nearest view that takes clicks gets it. */
    protected static void tap(View root, String text) {
        waitFor(text + " shown", () -> shownText(root, text) != null);
        View view = shownText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    protected static void assertShows(Activity activity, String... texts) {
        String shown = shown(activity);
        for (String text : texts) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    protected static void waitText(Activity activity, String text) {
        waitFor(text, () -> shown(activity).contains(text));
    }

    protected static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
    }
}
