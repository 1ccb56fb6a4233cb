/*
 * Walks registration from LoginActivity's "注册" link into RegisterActivity under Robolectric, with
 * BackendServer recording each request by path. setUp opens the register screen from the intent
 * the login screen started, types a number and asks for an SMS code, then waits until that request
 * is received, so both tests start after one getRegCodeDES call. One test completes registration
 * through the agreement page, the saved login state and the success screen's timed move to
 * MainActivity; the other answers a second code request with an already-registered status.
 */
package com.braridex.member.jobs.account;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.MemberPactActivity;
import com.braridex.member.activity.RegisterActivity;
import com.braridex.member.activity.RegisterSuccessActivity;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 18: register from the login screen's "注册", with an SMS code, and land on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Set in setUp after the first code request has already been sent.
     */
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The "注册" link on the login screen is tv_values_details.
        login.findViewById(R.id.tv_values_details).performClick();
        register = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup().get();
        ((EditText) register.findViewById(R.id.et_register_number)).setText("13900139000");
        register.findViewById(R.id.tv_get_register_code).performClick();
        Backend.waitFor(() -> BackendServer.lastBody("/member/getRegCodeDES.do") != null);
    }

    /** Lets answers in flight arrive: Volley would park later requests for their URLs. */
    @After
    public void tearDown() throws Exception {
        Backend.settle();
    }

    /**
     * Takes the intent without waiting, so callers use it straight after the click that starts a
     * screen.
     */
    private static Intent next(Activity screen) {
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void newMemberRegistersReadsTheAgreementAndGoesHome() throws Exception {
        // After a code request the button shows a countdown whose text ends in "s".
        assertTrue(((TextView) register.findViewById(R.id.tv_get_register_code)).getText().toString().endsWith("s"));
        register.findViewById(R.id.tv_user_pact).performClick();
        MemberPactActivity pact = Robolectric.buildActivity(MemberPactActivity.class, next(register)).setup().get();
        // Only the end of the URL the agreement screen's WebView loaded is checked.
        assertTrue(Shadows.shadowOf((WebView) pact.findViewById(R.id.wb)).getLastLoadedUrl().endsWith("/moblie/memberAggrement.html"));

        ((EditText) register.findViewById(R.id.et_register_code)).setText("654321");
        ((EditText) register.findViewById(R.id.et_register_password)).setText("secret123");
        register.findViewById(R.id.btn_register).performClick();
        // The started screen is the signal that the register answer has been handled and its
        // values saved.
        Backend.waitFor(() -> Shadows.shadowOf(register).peekNextStartedActivity() != null);

        assertTrue(BackendServer.lastBody("/member/register.do").contains("\"validationCode\":\"654321\""));
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // Registration logs the member in: memberID becomes 10001, loginStatus "true", and the
        // stored PASSWORD is empty.
        assertEquals("10001", prefs.getKey("memberID"));
        assertEquals("true", prefs.getKey("loginStatus"));
        assertEquals("", prefs.getKey("PASSWORD"));
        RegisterSuccessActivity done = Robolectric.buildActivity(RegisterSuccessActivity.class, next(register)).setup().get();
        // Moves the main looper on 4 seconds so the success screen's delayed start of MainActivity
        // fires.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), next(done).getComponent().getClassName());
    }

    @Test
    public void aNumberAlreadyRegisteredIsOfferedTheLogin() throws Exception {
        // Status "3" marks the number as already registered.
        BackendServer.answer("/member/getRegCodeDES.do", 200, "{\"status\":\"3\",\"message\":\"已注册\"}");
        register.findViewById(R.id.tv_user_speech).performClick();
        // tv_user_speech sends a second code request, so two getRegCodeDES calls are awaited, then
        // the dialog.
        Backend.waitFor(() -> BackendServer.received("/member/getRegCodeDES.do").size() == 2);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The second request's body carries sendType "1".
        assertTrue(BackendServer.lastBody("/member/getRegCodeDES.do").contains("\"sendType\":\"1\""));
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手机号已被注册，您可直接登录"));
        // The dialog's second button starts LoginActivity from the register screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_two).performClick();
        assertEquals(LoginActivity.class.getName(), next(register).getComponent().getClassName());
    }
}
