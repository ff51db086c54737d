package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyBookingActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyBookingDetailActivity;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the technician, store and booking tests: a logged-in user and a position in the
 * prefs as LoginActivity and WelcomeActivity save them, and the rows a list shows.
 */
public abstract class TechnicianTestBase extends BackendTestBase {

    @Before
    public void forgetOpenScreens() {
        // the app keeps these screens in statics; a finished test's screens must not be reached
        MyBookingActivity.myBookingActivity = null;
        MyBookingActivity.myBookingDoListener = null;
        MyBookingDetailActivity.myBookingDetailUpdateListener = null;
    }

    /** Saves the seed user (1: 王小明) as logged in, and a position in Hangzhou, Zhejiang. */
    protected static void loginAt(String userId) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.save(context, "USERID", userId);
        SharedPreferencesUtil.save(context, "MAPPROVENCE_AID", "330000");
        SharedPreferencesUtil.save(context, "MAPLNG", "120.15");
        SharedPreferencesUtil.save(context, "MAPLAT", "30.27");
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

    /** The shown text view under root with exactly that text (rows give their buttons other ids). */
    protected static View shownText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text under root: the click goes to the nearest view that takes clicks. */
    protected static void tap(View root, String text) {
        View view = shownText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Waits until the screen shows that text. */
    protected static void waitText(final Activity activity, final String text) {
        waitFor(text, new Condition() {
            public boolean holds() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** Waits until the list shows that many rows and returns them. */
    protected static List<String> waitRows(final ListView list, final int count) {
        final List<List<String>> shown = new ArrayList<List<String>>();
        waitFor(count + " rows", new Condition() {
            public boolean holds() {
                shown.add(0, rows(list));
                return shown.get(0).size() == count;
            }
        });
        return shown.get(0);
    }
}
