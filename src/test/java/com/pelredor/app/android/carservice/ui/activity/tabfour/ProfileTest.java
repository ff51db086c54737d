package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.pelredor.app.android.carservice.AccountTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.config.Constant;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile (PersonalInformationActivity) with its nickname and sex screens, the birthday, and a
 * new avatar from the camera or the gallery uploaded to the stand-in storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {

    @Test
    public void editNicknameSexAndBirthday() {
        logIn(RuntimeEnvironment.getApplication(), "1");
        ActivityController<PersonalInformationActivity> controller =
                Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        final PersonalInformationActivity profile = controller.get();
        String shown = texts(profile.getWindow().getDecorView());
        assertTrue(shown, shown.contains("王小明") && shown.contains("男") && shown.contains("13800000001")
                && shown.contains("1990-05-20"));

        click(profile, R.id.id_nickname_ll);
        final EditNickNameActivity nick = Robolectric.buildActivity(EditNickNameActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        type(nick, R.id.id_content, " 小明同学 ");
        click(nick, R.id.layout_titlebar_right_ll);
        waitFor("nickname saved", nick::isFinishing);
        assertEquals("小明同学", backend.find("users", "userId", "1").getString("nickName"));

        click(profile, R.id.id_sex_ll);
        final EditSexActivity sex = Robolectric.buildActivity(EditSexActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        click(sex, R.id.id_woman_ll);
        waitFor("sex saved", () -> sex.findViewById(R.id.id_woman_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sex.findViewById(R.id.id_man_iv).getVisibility());
        assertEquals("1", backend.find("users", "userId", "1").getString("sex"));

        controller.pause().resume();
        shown = texts(profile.getWindow().getDecorView());
        assertTrue(shown, shown.contains("小明同学") && shown.contains("女"));

        click(profile, R.id.id_birthday_date_ll);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1991, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("birthday saved", () -> texts(profile.getWindow().getDecorView()).contains("1991-01-02"));
        assertEquals("1991-01-02", backend.find("users", "userId", "1").getString("birthday"));
        assertEquals("1991-01-02", SharedPreferencesUtil.readString(profile, "BIRTHDAY"));
    }

    @Test
    public void newAvatarFromCameraAndGalleryIsUploadedAndShown() throws Exception {
        logIn(RuntimeEnvironment.getApplication(), "1");
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "HEAD", "");
        final PersonalInformationActivity profile = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        handles(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera");
        handles(new Intent(Intent.ACTION_PICK).setType("image/*"), "gallery");

        click(profile, R.id.id_head_ll);
        clickInDialog(R.id.id_take_picture);
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), media.uri);
        File photo = new File(media.path);
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        String head = uploaded(profile, 1, ".jpg");
        assertEquals(photo.length(), backend.storage.get("/" + head).length);

        click(profile, R.id.id_head_ll);
        clickInDialog(R.id.id_select_picture);
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        File picked = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        uploaded(profile, 2, ".png");

        final ImageView shown = (ImageView) profile.findViewById(R.id.id_head);
        // a picture Glide loaded, not the layout's, the placeholder or the error picture
        waitFor("avatar shown", () -> shown.getDrawable().getClass().getName().startsWith("com.bumptech.glide"));
    }

    /** Waits for the count-th upload and returns its key, which the profile and the backend now hold. */
    private String uploaded(Activity profile, final int count, String extension) {
        waitFor("upload " + count, () -> backend.storage.size() == count
                && SharedPreferencesUtil.readString(profile, "HEAD").endsWith(extension));
        String url = SharedPreferencesUtil.readString(profile, "HEAD");
        assertTrue(url, url.startsWith(Constant.OSSADDRESS));
        assertEquals(url, backend.find("users", "userId", "1").getString("head"));
        String key = url.substring(Constant.OSSADDRESS.length());
        assertTrue(backend.storage.containsKey("/" + key));
        return key;
    }

    /**
     * The device's media store, as far as Intent uses it: a camera's file output is scanned into
     * a content uri (MediaStore.scanFile) before the camera app is started.
     */
    public static class MediaStoreProvider extends ContentProvider {
        String path;
        Uri uri;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            path = arg;
            uri = Uri.parse("content://media/external/images/media/1");
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** An app on the device that answers the intent. */
    private static void handles(Intent intent, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + name;
        info.activityInfo.name = "com.example." + name + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
