package com.pelredor.app.android.carservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in backend with fresh state around each test, and waits for the effects of its
 * answers, which arrive on the main looper from a background thread.
 */
public abstract class BackendTestBase {
    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Idles the main looper until the condition holds, for at most 15 seconds. */
    protected static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                if (condition.holds()) {
                    return;
                }
                Thread.sleep(10);
            } catch (Exception e) {
                // not yet
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent waitForStarted(final Activity activity, final Class<?> next) {
        final Intent[] started = new Intent[1];
        waitFor(next.getSimpleName(), new Condition() {
            public boolean holds() {
                Intent intent = shadowOf(activity).peekNextStartedActivity();
                if (intent != null && intent.getComponent().getClassName().equals(next.getName())) {
                    started[0] = shadowOf(activity).getNextStartedActivity();
                    return true;
                }
                return false;
            }
        });
        return started[0];
    }

    /** Waits until the toast shown last has that text. */
    protected static void waitForToast(final String text) {
        waitFor("toast " + text, new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Turns the network off, as CheckNetWorkUtil sees it, and returns the connection to restore. */
    protected static NetworkInfo networkOff() {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = net.getActiveNetworkInfo();
        networkOn(null);
        return connected;
    }

    /** Turns the network back on with the connection that networkOff returned. */
    protected static void networkOn(NetworkInfo connected) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected);
    }

    /**
     * With the network off, scrolls the list to its end and then refreshes it: the load-more ends,
     * and the refresh ends with 加载失败. The network is on again when this returns.
     */
    protected static void offlineLoadsEnd(final ZrcListView list) {
        NetworkInfo connected = networkOff();
        waitFor("the end", () -> {
            list.scrollListBy(300);
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
        ShadowLooper.idleMainLooper();
        ListAdapter shown = list.getAdapter();  // the header first, the footer last
        assertFalse(texts(shown.getView(shown.getCount() - 1, null, list)).contains("正在加载..."));
        list.refresh();
        ShadowLooper.idleMainLooper();
        assertEquals("加载失败\n", texts(shown.getView(0, null, list)));
        networkOn(connected);
    }

    /** All texts that the activity's screen shows, joined by new lines. */
    protected static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** All texts that the view of that id on the activity's screen shows. */
    protected static String shown(Activity activity, int id) {
        return texts(activity.findViewById(id));
    }

    /** All texts that the view tree shows, joined by new lines. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
