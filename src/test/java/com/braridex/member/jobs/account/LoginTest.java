/*
 * Logs a member in from MainActivity's third tab: openLogin switches to that tab, clicks its login
 * prompt and builds LoginActivity from the intent MainActivity started. Each test fills fields,
 * clicks, waits for a screen to finish or start another, then checks the bodies BackendServer
 * recorded, the toasts and the preferences. The WeChat and QQ cases first install that app's
 * package and set the identity UMShareAPI hands back; a WeChat account with no member goes on to
 * BandDingPhoneNum, also built from the started intent. tearDown settles so no answer is left in
 * flight when the next test starts.
 */
package com.braridex.member.jobs.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TabHost;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.BandDingPhoneNum;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.OCJDesUtil;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 16 and 17: log in from the "mine" tab, with number and password or a WeChat or QQ account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept as a controller, not just the activity, so a test can pause and resume MainActivity
     * after logging in.
     */
    private ActivityController<MainActivity> main;
    /**
     * The same preferences the login writes to; tests read memberID, loginStatus and userType from
     * it.
     */
    private SharedPreferencesUtil prefs;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // Built after Backend.start and the location fix, so its first requests use the new
        // clients and find a location.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Lets answers in flight arrive: Volley would park later requests for their URLs. */
    @After
    public void tearDown() throws Exception {
        Backend.settle();
    }

    /** The mine tab's "log in" prompt opens the login screen the program builds. */
    private LoginActivity openLogin() throws Exception {
        TabHost host = main.get().findViewById(android.R.id.tabhost);
        host.setCurrentTab(2);
        Backend.settle();
        main.get().findViewById(R.id.not_login).performClick();
        // getNextStartedActivity removes the intent from the shadow's list, so each started screen
        // is taken exactly once.
        Intent intent = Shadows.shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * setText goes through the EditText's text watchers like typing, which the login button's
     * enabled state responds to, as the password-length test shows.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void memberLogsInWithNumberAndPasswordAndTheMineTabShowsHim() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.et_login_number, "13800138000");
        type(login, R.id.et_login_password, "secret123");
        login.findViewById(R.id.login).performClick();
        // The screen finishing is the sign the login answer was handled; the device token post
        // comes later, so it is waited for on its own.
        Backend.waitFor(login::isFinishing);
        Backend.waitFor(() -> BackendServer.lastBody("/umeng/keepDeviceToken.do") != null);

        assertTrue(BackendServer.lastBody("/member/login.do").contains("\"passWord\":\"secret123\""));
        assertTrue(BackendServer.lastBody("/umeng/keepDeviceToken.do").contains("10001"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", prefs.getKey("memberID"));
        assertEquals("true", prefs.getKey("loginStatus"));
        // After a password login, the PASSWORD key holds the empty string, so the typed password
        // is not kept under that key.
        assertEquals("", prefs.getKey("PASSWORD"));
        // Pausing and resuming runs MainActivity's lifecycle again; the test relies on that to
        // show the member code from the stored login.
        main.pause().resume();
        Backend.waitFor(() -> Screen.texts(main.get()).contains("会员号:M10001"));
    }

    @Test
    public void loginWaitsForASixCharacterPasswordAndARefusalKeepsTheMemberOut() throws Exception {
        // The override answers status 0 with a message; the app shows that message as a toast and
        // keeps the screen open.
        BackendServer.answer("/member/login.do", 200, "{\"status\":\"0\",\"message\":\"密码错误\"}");
        LoginActivity login = openLogin();
        type(login, R.id.et_login_number, "13800138000");
        type(login, R.id.et_login_password, "12345");
        // Five characters leave the button disabled, and the six typed next enable it, so the
        // click below reaches the backend.
        assertFalse(login.findViewById(R.id.login).isEnabled());

        type(login, R.id.et_login_password, "123456");
        login.findViewById(R.id.login).performClick();
        Backend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // memberID stays empty, so nothing from the refused login was stored.
        assertEquals("", prefs.getKey("memberID"));
    }

    /** A WeChat account with no member yet: login hands it to the phone binding screen. */
    private BandDingPhoneNum bindScreenOfWeChatAccount() throws Exception {
        // The app is made to see WeChat installed before the login screen is opened.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Map<String, String> identity = new HashMap<>();
        identity.put("openid", "wx-openid-1");
        identity.put("nickname", "微信小明");
        identity.put("headimgurl", "https://member.example/img/wx.png");
        // The openid set here is what the isRegister body carries as usid, checked below; the
        // nickname later goes out as userName when the phone is bound.
        UMShareAPI.setIdentity(identity);

        LoginActivity login = openLogin();
        login.findViewById(R.id.login_weixin).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        Backend.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(BackendServer.lastBody("/member/thirdPart/isRegister.do").contains("\"usid\":\"wx-openid-1\""));
        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(BandDingPhoneNum.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BandDingPhoneNum.class, intent).setup().get();
    }

    @Test
    public void weChatAccountBindsAPhoneAndLogsIn() throws Exception {
        BandDingPhoneNum bind = bindScreenOfWeChatAccount();
        type(bind, R.id.et_register_number, "13900139000");
        bind.findViewById(R.id.btn_get_code).performClick();
        // Clicking only starts the request; the wait makes sure BackendServer has recorded the
        // body before it is read.
        Backend.waitFor(() -> BackendServer.lastBody("/member/getRegCodeDES.do") != null);
        // The binding screen asks for its code with page 2; the quick login in PasswordTest sends
        // 3.
        assertTrue(BackendServer.lastBody("/member/getRegCodeDES.do").contains("\"page\":\"2\""));
        type(bind, R.id.et_register_code, "123456");
        bind.findViewById(R.id.btn_bind).performClick();
        Backend.waitFor(bind::isFinishing);

        String sent = BackendServer.lastBody("/member/thirdPart/boundPhone.do");
        // The body is the assertion message, so a failure shows what was actually sent.
        assertTrue(sent, sent.contains("\"phone\":\"13900139000\"") && sent.contains("\"userName\":\"微信小明\""));
        assertEquals("10001", prefs.getKey("memberID"));
        assertEquals("wx", prefs.getKey("userType"));
        // After binding, the screen starts MainActivity as well as finishing.
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voiceCodeGoesToTheTypedNumber() throws Exception {
        BandDingPhoneNum bind = bindScreenOfWeChatAccount();
        type(bind, R.id.et_register_number, "15977776666");
        bind.findViewById(R.id.bt_speech).performClick();
        Backend.waitFor(() -> BackendServer.lastBody("/member/getRegCodeDES.do") != null);
        JSONObject sent = new JSONObject(BackendServer.lastBody("/member/getRegCodeDES.do"));
        // sendType 1 marks the voice code; the number goes out as userName encrypted with
        // OCJDesUtil.encryptThreeDESECB, so the check encrypts the typed number the same way.
        assertEquals("1", sent.getString("sendType"));
        assertEquals(OCJDesUtil.encryptThreeDESECB("15977776666"), sent.getString("userName"));
    }

    @Test
    public void codeButtonsWaitWhileTheCountdownRuns() throws Exception {
        BandDingPhoneNum bind = bindScreenOfWeChatAccount();
        type(bind, R.id.et_register_number, "15977776666");
        bind.findViewById(R.id.btn_get_code).performClick();
        Backend.waitFor(() -> bind.getString(R.string.The_success_of_SMS).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.findViewById(R.id.btn_get_code).isEnabled());
        assertFalse(bind.findViewById(R.id.bt_speech).isEnabled());
        // Moving the main looper's clock by sixty seconds runs the countdown to its end, after
        // which the voice button is enabled again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(bind.findViewById(R.id.bt_speech).isEnabled());
    }

    @Test
    public void weChatAccountSkipsTheBindingAndLogsIn() throws Exception {
        BandDingPhoneNum bind = bindScreenOfWeChatAccount();
        bind.findViewById(R.id.bt_login).performClick();
        Backend.waitFor(bind::isFinishing);
        String sent = BackendServer.lastBody("/member/thirdPart/memThirdPartLogin.do");
        // Skipping the binding sends the third-party login with the usid and no phone at all.
        assertTrue(sent, sent.contains("\"usid\":\"wx-openid-1\"") && !sent.contains("\"phone\""));
        assertEquals("true", prefs.getKey("loginStatus"));
        assertEquals("10001", prefs.getKey("memberID"));
    }

    /** A QQ account that a member already has logs him straight in. */
    @Test
    public void qqAccountOfAMemberLogsStraightIn() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Map<String, String> identity = new HashMap<>();
        identity.put("openid", "qq-openid-1");
        identity.put("screen_name", "QQ小明");
        UMShareAPI.setIdentity(identity);
        // Status 1 with member data tells the app the QQ account already has a member, so
        // LoginActivity logs in and finishes without the binding screen.
        BackendServer.answer("/member/thirdPart/isRegister.do", 200,
                "{\"status\":\"1\",\"memberID\":\"10002\",\"memberCode\":\"M10002\",\"userAlias\":\"QQ小明\"}");

        LoginActivity login = openLogin();
        login.findViewById(R.id.login_qq).performClick();
        Backend.waitFor(login::isFinishing);
        // The third-party check names the account type, qq here, and the same value is stored as
        // userType.
        assertTrue(BackendServer.lastBody("/member/thirdPart/isRegister.do").contains("\"userType\":\"qq\""));
        assertEquals("10002", prefs.getKey("memberID"));
        assertEquals("qq", prefs.getKey("userType"));
    }
}
