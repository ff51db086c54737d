/*
 * Runs the settings screen and its neighbours under Robolectric against the backend's state,
 * checking toasts, dialogs, started intents and what the backend stored. Backend state is edited
 * mid-test so the version check moves from a toast to an update offer. waitForPage serves both the
 * about-us and the apply-to-join screens, which show backend text in a web view.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelredor.app.android.carservice.AccountTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings (clear cache, version, log out), about us, feedback and apply to join. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AccountTestBase {

    @Test
    public void clearCacheCheckVersionAboutUsAndLogOut() throws Exception {
        logIn(RuntimeEnvironment.getApplication(), "1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A file in the cache directory gives clearing something to delete; its absence afterwards
        // proves the clear reached the disk.
        File cached = new File(setting.getCacheDir(), "picture.tmp");
        assertTrue(cached.createNewFile());
        click(setting, R.id.cleancaching_ll);
        clickInDialog(R.id.id_ok);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        click(setting, R.id.newversion_ll);
        waitForToast("该版本为最新版本");
        // Raising the backend's version name makes the second check find a newer version and offer
        // it in a dialog instead of a toast.
        backend.state.getJSONObject("appVersion").put("versionName", "2");
        click(setting, R.id.newversion_ll);
        waitFor("update offered", () -> "有新版本，是否更新".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_content)).getText().toString()));
        clickInDialog(R.id.id_ok);
        Intent browser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Accepting the update opens the backend's download path in a viewing activity.
        assertEquals(backend.state.getJSONObject("appVersion").getString("savePath"), browser.getDataString());

        click(setting, R.id.aboutus_ll);
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, next(setting, AboutUsActivity.class)).setup().get();
        waitForPage(about, backend.state.getJSONObject("texts").getString("aboutUs"));

        click(setting, R.id.id_logout);
        clickInDialog(R.id.id_ok);
        // Logging out finishes the screen and clears the login flag and nickname held by the
        // application.
        assertTrue(setting.isFinishing());
        assertFalse(MyApplication.getIsLogin());
        assertEquals("", MyApplication.getNickName());
    }

    @Test
    public void feedbackIsSentAndApplyToJoinShowsItsText() {
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        click(feedback, R.id.btn_submit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.id_et, "希望增加夜间上门服务");
        click(feedback, R.id.btn_submit);
        // Submitting while logged out must start the login screen rather than send anything.
        next(feedback, LoginActivity.class);

        logIn(feedback, "1");
        click(feedback, R.id.btn_submit);
        waitForToast("提交成功，感谢您的反馈");
        // A successful send empties the field, and the backend keeps the text under user 1.
        assertEquals("", ((TextView) feedback.findViewById(R.id.id_et)).getText().toString());
        assertEquals("希望增加夜间上门服务", backend.find("feedbacks", "userId", "1").getString("content"));

        Activity join = Robolectric.buildActivity(ApplicationToJoinActivity.class).setup().get();
        waitForPage(join, backend.state.getJSONObject("texts").getString("applyJoin"));
    }

    /** The page shows the html with its base URL, and it is not loaded again without that URL. */
    private static void waitForPage(Activity activity, String html) {
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.id_wv));
        waitFor("page shown", () -> html.equals(page.getLastLoadDataWithBaseURL().data));
        // A null last plain load means loadData was never called on this view.
        assertNull(page.getLastLoadData());
    }
}
