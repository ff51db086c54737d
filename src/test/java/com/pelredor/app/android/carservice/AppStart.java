package com.pelredor.app.android.carservice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.pelredor.app.android.carservice.ui.activity.GuideActivity;
import com.pelredor.app.android.carservice.ui.activity.TabActivity;
import com.pelredor.app.android.carservice.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the app under Robolectric as Android does, with the
 * stand-in backend running, follows the screens it opens and prints what each shows. Not a test:
 * it asserts nothing, and surefire does not pick it up by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends BackendTestBase {

    @Test
    public void start() {
        Activity splash = show(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        Intent next = waitForStarted(splash, GuideActivity.class);
        final Activity guide = show(Robolectric.buildActivity(GuideActivity.class, next).setup().get());

        System.out.println("(the user swipes the guide to its last page and taps it)");
        ViewPager pager = (ViewPager) guide.findViewById(R.id.id_guide_vp);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        next = waitForStarted(guide, TabActivity.class);
        final Activity tab = Robolectric.buildActivity(TabActivity.class, next).setup().get();
        waitFor("the home tab's data", new Condition() {
            public boolean holds() {
                ListView technicians = (ListView) tab.findViewById(R.id.id_tab1_clv);
                return technicians.getAdapter() != null && technicians.getAdapter().getCount() > 0;
            }
        });
        show(tab);
    }

    private static Activity show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.println(texts(activity.getWindow().getDecorView()));
        return activity;
    }
}
