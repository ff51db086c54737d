/*
 * Drives the login, registration, password-reset and SMS-code screens end to end under Robolectric
 * against the backend BackendTestBase starts for each test. Each test builds activities, types
 * into fields and clicks, then waits on the main looper for toasts, finishing screens or stored
 * preferences. A screen opened by another is built here from the intent that one started, since
 * Robolectric does not launch it. throughCode walks the phone-and-code steps that the register and
 * reset tests share.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelredor.app.android.carservice.AccountTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.tabone.PointRedemptionConfirmActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.PointsRedemptionDetailActivity;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register and reset the password, with the stand-in backend's SMS codes. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountTestBase {

    @Test
    public void logInFromTheMeTabShowsTheUserAndAWrongPasswordIsRefused() {
        // The controller is kept so the tab can be paused and resumed after login, which makes it
        // show the new user.
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        final TabActivity tab = controller.get();
        ((ViewGroup) tab.findViewById(R.id.id_tab_bottomnavigationbar)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未登录", ((TextView) tab.findViewById(R.id.id_nickname)).getText().toString());
        click(tab, R.id.id_head);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(tab, LoginActivity.class)).setup().get();
        type(login, R.id.id_telphone, "13800000001");
        type(login, R.id.id_password, "wrongpass1");
        click(login, R.id.id_login);
        waitForToast("密码错误");
        // A refused login keeps the screen open for another try.
        assertFalse(login.isFinishing());

        type(login, R.id.id_password, "12345678");
        click(login, R.id.id_login);
        waitFor("login closes", login::isFinishing);
        // A successful login stores the user's id under USERID, the key MyApplication.getIsLogin
        // reads.
        assertEquals("1", SharedPreferencesUtil.readString(login, "USERID"));
        controller.pause().resume();
        waitFor("me tab shows the user", () -> texts(tab.findViewById(R.id.id_tab_fl)).contains("王小明"));
    }

    @Test
    public void loginForAPointsOfferAnswersItsCallerWhichReloads() {
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), PointsRedemptionDetailActivity.class);
        PointsRedemptionDetailActivity detail = Robolectric.buildActivity(PointsRedemptionDetailActivity.class,
                offer.putExtra("scoreGoodsId", "1")).setup().get();
        // The offer arrives asynchronously, so the test waits for its name before clicking.
        waitFor("offer", () -> texts(detail.getWindow().getDecorView()).contains("车载手机支架"));
        click(detail, R.id.id_redemption);
        // Logged out, the redeem button starts LoginActivity for a result instead of redeeming.
        Intent forLogin = shadowOf(detail).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin).setup().get();
        type(login, R.id.id_telphone, "13800000001");
        type(login, R.id.id_password, "12345678");
        click(login, R.id.id_login);
        waitFor("login closes", login::isFinishing);
        // A login started for a result answers with result code 100.
        assertEquals(100, shadowOf(login).getResultCode());

        // Robolectric does not pass results between activities by itself, so the login's result
        // intent is handed back to the detail screen here.
        shadowOf(detail).receiveResult(forLogin, 100, shadowOf(login).getResultIntent());
        // reloaded with the user's 1200 points, the offer (500) can be redeemed
        waitFor("reloaded", () -> {
            // The click is repeated inside the wait because the reload is asynchronous; once it
            // lands, a click opens the confirm screen instead of login.
            click(detail, R.id.id_redemption);
            Intent next = shadowOf(detail).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(PointRedemptionConfirmActivity.class.getName());
        });
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        // Registration goes from the login screen through the SMS code to the password screen,
        // whose title must be 快速注册.
        SetAndResetPasswordActivity set = throughCode(R.id.id_register, "13700000001", "快速注册");
        type(set, R.id.id_password, "abcd1234");
        type(set, R.id.id_repassword, "abcd1234");
        click(set, R.id.id_submit);
        // The screen closes on success, and the toast then confirms it.
        waitFor("registered", set::isFinishing);
        waitForToast("注册成功");

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.id_telphone, "13700000001");
        type(login, R.id.id_password, "abcd1234");
        click(login, R.id.id_login);
        waitFor("logged in", login::isFinishing);
        // The new account's nickname was set by the backend and is read back from the preferences
        // that login writes.
        assertEquals("车友0001", SharedPreferencesUtil.readString(login, "NICKNAME"));
    }

    @Test
    public void resetAForgottenPassword() {
        SetAndResetPasswordActivity set = throughCode(R.id.id_forget_password, "13800000001", "忘记密码");
        type(set, R.id.id_password, "newpass99");
        type(set, R.id.id_repassword, "newpass9");
        click(set, R.id.id_submit);
        // A mismatched repeat is refused with a toast and the screen stays; the matching retry
        // below then succeeds.
        waitForToast("两次输入的密码不一致");
        type(set, R.id.id_repassword, "newpass99");
        click(set, R.id.id_submit);
        waitFor("reset", set::isFinishing);
        waitForToast("密码重置成功");
        // The backend's stored user 1 now holds the new password, so the reset reached the server.
        assertEquals("newpass99", backend.find("users", "userId", "1").getString("password"));
    }

    @Test
    public void aFailedRequestClosesTheProgressDialogOfEachAccountScreen() {
        // With the backend stopped every request fails, and each screen must still close its
        // progress dialog.
        backend.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.id_telphone, "13800000001");
        type(login, R.id.id_password, "12345678");
        click(login, R.id.id_login);
        waitFor("login dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        VerificationCodeActivity code = codeScreen();
        type(code, R.id.id_telphone, "13700000001");
        click(code, R.id.id_getcode);
        waitFor("code dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The password screen is opened straight from an intent carrying type, phone and code,
        // skipping the steps before it.
        Intent password = new Intent(RuntimeEnvironment.getApplication(), SetAndResetPasswordActivity.class)
                .putExtra("type", 1).putExtra("phone", "13700000001").putExtra("codeNum", "123456");
        SetAndResetPasswordActivity set = Robolectric.buildActivity(SetAndResetPasswordActivity.class, password).setup().get();
        type(set, R.id.id_password, "abcd1234");
        type(set, R.id.id_repassword, "abcd1234");
        click(set, R.id.id_submit);
        waitFor("password dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCodeSmsFillsInTheCodeAlone() {
        VerificationCodeActivity code = codeScreen();
        byte[] sms = sms("10690000", "【示例汽服】您的验证码是123456，5分钟内有效，请勿泄露。");
        // The PDU goes under "pdus" as in the platform's SMS_RECEIVED broadcast, so the screen's
        // receiver must decode it and pull the six digits out of the text.
        code.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{sms}));
        ShadowLooper.idleMainLooper();
        assertEquals("123456", ((TextView) code.findViewById(R.id.id_telcode)).getText().toString());
    }

    private static VerificationCodeActivity codeScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationCodeActivity.class).putExtra("type", 1);
        return Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup().get();
    }

    /** An SMS as the phone receives it: a GSM SMS-DELIVER PDU with UCS-2 text. */
    private static byte[] sms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        pdu.write(0x81);
        // Digits are written two per byte with each pair swapped, padded with F when odd: 10690000
        // becomes the bytes 01 96 00 00.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0); // protocol
        pdu.write(0x08); // UCS-2
        byte[] sent = {0x42, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00}; // 2024-01-01 12:34:00
        pdu.write(sent, 0, sent.length);
        // UCS-2 text is UTF-16 big-endian, two bytes per character, and its length is written as
        // one byte counting bytes, so the text must stay within 127 characters.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    /** From the login screen's button through the SMS code (a wrong one first) to the password screen. */
    private SetAndResetPasswordActivity throughCode(int button, String phone, String title) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // button picks register or forgot password on the login screen; the title check confirms
        // which mode the code screen opened in.
        click(login, button);
        VerificationCodeActivity code = Robolectric.buildActivity(VerificationCodeActivity.class,
                next(login, VerificationCodeActivity.class)).setup().get();
        assertTrue(texts(code.getWindow().getDecorView()).contains(title));
        type(code, R.id.id_telphone, phone);
        click(code, R.id.id_getcode);
        waitForToast("验证码已发送");
        // Once a code is sent the button is no longer clickable, so a second request cannot be
        // made at once.
        assertFalse(code.findViewById(R.id.id_getcode).isClickable());
        // The code the backend recorded for this phone is read back, as the user would read it
        // from the SMS.
        String sent = backend.lastSmsCode(phone);
        // The wrong code is built to differ from the real one: 000000, unless that is the real
        // code, then 111111.
        type(code, R.id.id_telcode, sent.equals("000000") ? "111111" : "000000");
        click(code, R.id.id_next);
        waitForToast("验证码错误");
        type(code, R.id.id_telcode, sent);
        click(code, R.id.id_next);
        Intent next = waitForStarted(code, SetAndResetPasswordActivity.class);
        // The code screen closes itself once it opens the password screen.
        assertTrue(code.isFinishing());
        return Robolectric.buildActivity(SetAndResetPasswordActivity.class, next).setup().get();
    }
}
