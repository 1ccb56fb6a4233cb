/*
 * Drives LoginActivity's quick login and forgotten password links against BackendServer. askCode
 * clicks a link, builds FindPasswordActivity from the started intent, types the number and asks
 * for an SMS code, returning once BackendServer has the code request. Quick login then posts the
 * code and starts MainActivity; the forgotten password path checks the code, opens ResetActivity,
 * resets and logs in. Failure answers are set on BackendServer before any request, and
 * ResetActivity is also opened directly from a hand-built intent with userName and reset extras.
 */
package com.braridex.member.jobs.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.activity.FindPasswordActivity;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.ResetActivity;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 19 and 20: quick login by SMS code and a forgotten password, from the login screen's links. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private LoginActivity login;
    private SharedPreferencesUtil prefs;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // Built after Backend.start, so the screens it opens send their requests through the new
        // clients.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Lets answers in flight arrive: Volley would park later requests for their URLs. */
    @After
    public void tearDown() throws Exception {
        Backend.settle();
    }

    /**
     * Removes the intent it returns from the shadow's list, so a null later means no further
     * screen was started.
     */
    private static Intent next(Activity screen) {
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens the code screen from a login link, types the number and asks for the SMS code. */
    private FindPasswordActivity askCode(int link) throws Exception {
        login.findViewById(link).performClick();
        // Both links start FindPasswordActivity; which link was clicked decides what the code
        // screen does with the code, as the two tests show.
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, next(login)).setup().get();
        type(find, R.id.et_number, "13800138000");
        find.findViewById(R.id.btn_get_code).performClick();
        Backend.waitFor(() -> BackendServer.lastBody("/member/getRegCodeDES.do") != null);
        return find;
    }

    @Test
    public void quickLoginWithAnSmsCodeWhileTheGetCodeButtonCountsDown() throws Exception {
        FindPasswordActivity find = askCode(R.id.tv_quick_login);
        TextView getCode = find.findViewById(R.id.btn_get_code);
        // The quick login link asks for its code with page 3.
        assertTrue(BackendServer.lastBody("/member/getRegCodeDES.do").contains("\"page\":\"3\""));
        Backend.waitFor(() -> find.getString(R.string.The_success_of_SMS).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(getCode.isEnabled());
        // Right after the SMS answer the button is disabled and shows 60 followed by the seconds
        // text.
        assertEquals("60" + find.getString(R.string.second), getCode.getText().toString());
        // Sixty seconds on the main looper's clock end the countdown: the button is enabled again
        // and shows the re-validation text.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());
        assertEquals(find.getString(R.string.Re_validation), getCode.getText().toString());

        type(find, R.id.et_code, "246810");
        find.findViewById(R.id.btn_next).performClick();
        // Peeking leaves the intent for next below; the started service is taken first so only the
        // MainActivity intent is checked.
        Backend.waitFor(() -> Shadows.shadowOf(find).peekNextStartedActivity() != null);
        assertTrue(BackendServer.lastBody("/member/quickLogin.do").contains("\"validationCode\":\"246810\""));
        assertEquals("10001", prefs.getKey("memberID"));
        assertEquals("true", prefs.getKey("loginStatus"));
        Shadows.shadowOf(find).getNextStartedService();
        assertEquals(MainActivity.class.getName(), next(find).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetAndTheMemberLoggedIn() throws Exception {
        FindPasswordActivity find = askCode(R.id.tv_forget_password);
        type(find, R.id.et_code, "135790");
        find.findViewById(R.id.btn_next).performClick();
        Backend.waitFor(() -> Shadows.shadowOf(find).peekNextStartedActivity() != null);
        // Next posts the typed code to checkValidationCode before ResetActivity is started.
        assertTrue(BackendServer.lastBody("/member/checkValidationCode.do").contains("\"validationCode\":\"135790\""));

        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class, next(find)).setup().get();
        type(reset, R.id.et_new_password, "newpass1");
        type(reset, R.id.et_confirm_password, "newpass1");
        reset.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(reset::isFinishing);
        assertTrue(BackendServer.lastBody("/member/resetPassword.do").contains("\"passWord\":\"newpass1\""));
        // A reset is followed by a login with the new password, which is why memberID is set and
        // MainActivity is started.
        assertTrue(BackendServer.lastBody("/member/login.do").contains("\"passWord\":\"newpass1\""));
        assertEquals("10001", prefs.getKey("memberID"));
        assertEquals(MainActivity.class.getName(), next(reset).getComponent().getClassName());
    }

    /** With the password shown, its confirm field is hidden and the new password is sent alone. */
    @Test
    public void aShownPasswordIsResetWithoutTheHiddenConfirmField() throws Exception {
        // Opening ResetActivity directly with these extras tests the reset screen without going
        // through the code check.
        Intent intent = new Intent(login, ResetActivity.class).putExtra("userName", "13800138000").putExtra("reset", "1");
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class, intent).setup().get();
        // Clicking here shows the password and hides the confirm field, so only the new password
        // is typed.
        reset.findViewById(R.id.ll_password_visible).performClick();
        type(reset, R.id.et_new_password, "newpass1");
        reset.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(reset::isFinishing);
        assertTrue(BackendServer.lastBody("/member/resetPassword.do").contains("\"passWord\":\"newpass1\""));
    }

    @Test
    public void aFailedSmsAWrongCodeOrUnmatchedPasswordsStopTheReset() throws Exception {
        // Both failure answers are set before askCode, so the SMS request gets status 2 and the
        // code check gets status 0 with its message.
        BackendServer.answer("/member/getRegCodeDES.do", 200, "{\"status\":\"2\",\"message\":\"发送失败\"}");
        BackendServer.answer("/member/checkValidationCode.do", 200, "{\"status\":\"0\",\"message\":\"验证码错误\"}");
        FindPasswordActivity find = askCode(R.id.tv_forget_password);
        Backend.waitFor(() -> find.getString(R.string.SMS_send_failure).equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.et_code, "000000");
        find.findViewById(R.id.btn_next).performClick();
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started, so a wrong code keeps the member on the code screen.
        assertNull(next(find));

        Intent intent = new Intent(find, ResetActivity.class).putExtra("userName", "13800138000").putExtra("reset", "1");
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class, intent).setup().get();
        type(reset, R.id.et_new_password, "newpass1");
        type(reset, R.id.et_confirm_password, "newpass2");
        reset.findViewById(R.id.btn_confirm).performClick();
        // The mismatch is found on the device: the toast shows without waiting and no
        // resetPassword body was ever recorded.
        assertEquals(reset.getString(R.string.Input_password_does_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastBody("/member/resetPassword.do"));
    }
}
