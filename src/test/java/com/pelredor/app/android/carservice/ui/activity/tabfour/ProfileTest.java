/*
 * Drives seed user 1's profile screen under Robolectric and checks each edit twice: on screen, and
 * in the backend's users table. Each sub-screen is built from the intent the profile started, so
 * the profile stays alive and later shows the saved values. The avatar test registers a gallery
 * app and returns a freshly written PNG as the pick result. It then follows the upload into
 * backend storage and the Glide load into the image view.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.pelredor.app.android.carservice.AccountTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.config.Constant;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile: nickname, sex, birthday, and a new avatar from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {

    @Test
    public void editNicknameSexAndBirthday() {
        logIn(RuntimeEnvironment.getApplication(), "1");
        ActivityController<PersonalInformationActivity> controller =
                Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        final PersonalInformationActivity profile = controller.get();
        String shown = texts(profile.getWindow().getDecorView());
        // Labels and values come out in layout order, one per line, so this single check also
        // fixes their order; the failure message shows the whole text.
        assertTrue(shown, shown.contains("昵称\n王小明\n性别\n男\n手机号\n13800000001\n生日\n1990-05-20"));

        click(profile, R.id.id_nickname_ll);
        EditNickNameActivity nick = Robolectric.buildActivity(EditNickNameActivity.class,
                next(profile, EditNickNameActivity.class)).setup().get();
        // The spaces around the name are typed on purpose: the backend must end up with the
        // trimmed name.
        type(nick, R.id.id_content, " 小明同学 ");
        click(nick, R.id.layout_titlebar_right_ll);
        waitFor("nickname saved", nick::isFinishing);
        assertEquals("小明同学", backend.find("users", "userId", "1").getString("nickName"));

        click(profile, R.id.id_sex_ll);
        final EditSexActivity sex = Robolectric.buildActivity(EditSexActivity.class,
                next(profile, EditSexActivity.class)).setup().get();
        click(sex, R.id.id_woman_ll);
        // The woman tick turning visible is the sign that the save came back; the backend stores
        // "1" for this choice.
        waitFor("sex saved", () -> sex.findViewById(R.id.id_woman_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sex.findViewById(R.id.id_man_iv).getVisibility());
        assertEquals("1", backend.find("users", "userId", "1").getString("sex"));

        // The profile is checked only after a pause and resume, so the new nickname and sex must
        // be what it shows on coming back to the front.
        controller.pause().resume();
        assertTrue(texts(profile.getWindow().getDecorView()).contains("昵称\n小明同学\n性别\n女"));

        click(profile, R.id.id_birthday_date_ll);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: year 1991, month 0, day 2 is shown and stored as 1991-01-02.
        picker.updateDate(1991, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("birthday shown", () -> texts(profile.getWindow().getDecorView()).contains("1991-01-02"));
        assertEquals("1991-01-02", backend.find("users", "userId", "1").getString("birthday"));
    }

    @Test
    public void newAvatarFromTheGalleryIsUploadedAndShown() throws Exception {
        logIn(RuntimeEnvironment.getApplication(), "1");
        // An empty saved avatar lets the wait below end only once the upload has put a URL in
        // place.
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "HEAD", "");
        PersonalInformationActivity profile = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        ResolveInfo gallery = new ResolveInfo();  // a gallery app on the device
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Main";
        // Registering the gallery makes a pick of any image type resolve, so choosing a picture
        // can start an activity for its result.
        shadowOf(profile.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);

        click(profile, R.id.id_head_ll);
        clickInDialog(R.id.id_select_picture);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("uploaded", () -> !MyApplication.getHead().isEmpty());
        String url = MyApplication.getHead();
        assertEquals(url, backend.find("users", "userId", "1").getString("head"));
        // The storage key is the URL with the storage address prefix cut off and a slash in front;
        // equal length to the temp file shows the whole picture arrived.
        assertEquals(picked.length(), backend.storage.get("/" + url.substring(Constant.OSSADDRESS.length())).length);
        // shown: a picture Glide loaded (not the layout's, the placeholder or the error picture)
        ImageView head = (ImageView) profile.findViewById(R.id.id_head);
        waitFor("avatar shown", () -> head.getDrawable().getClass().getName().startsWith("com.bumptech.glide"));
    }
}
