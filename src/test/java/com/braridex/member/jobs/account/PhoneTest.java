/*
 * Drives the mine tab's bind-phone row and the bind screen under Robolectric against
 * BackendServer, which records each request body by path and can be told what to answer. setUp
 * prepares the backend, location and login state; tapBindPhoneRow then builds MainActivity,
 * switches to tab 2 and waits for the member code before clicking the list row at position 4.
 * askCode follows the intent that click started into BinkPhoneActivity, types a number and asks
 * for an SMS code. Tests check the bodies BackendServer received, saved preferences, toasts and
 * the next started intent.
 */
package com.braridex.member.jobs.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.BinkPhoneActivity;
import com.braridex.member.activity.ResetActivity;
import com.braridex.member.activity.SetLoginPassWordAty;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 21: a member with no phone binds one from the mine tab's "绑定手机" row. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    /**
     * Profile answer with an empty userName and isbound "1"; with it the row opens the bind
     * screen, while the default profile gives the already-bound toast instead.
     */
    private static final String NO_PHONE = "{\"status\":\"1\",\"qrUrl\":\"\",\"MerchantInfo\":"
            + "{\"userAlias\":\"小明\",\"memCode\":\"M10001\",\"userName\":\"\",\"isbound\":\"1\"}}";

    /**
     * Set by tapBindPhoneRow; askCode reads its started intent from it, so tapBindPhoneRow must
     * run first.
     */
    private MainActivity main;
    /**
     * Written before the tab loads to choose a user type, and read afterwards to check what the
     * bind flow stored.
     */
    private SharedPreferencesUtil prefs;

    @Before
    public void setUp() throws Exception {
        // Backend first, then location and login state, all before any activity is built.
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
        prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Lets answers in flight arrive: Volley would park later requests for their URLs. */
    @After
    public void tearDown() throws Exception {
        Backend.settle();
    }

    /** The mine tab of a member whose profile the stand-in answers with profile, then its bind-phone row. */
    private void tapBindPhoneRow(String profile) throws Exception {
        // With null, queryMemberInfo gets BackendServer's default answer, which the last test
        // relies on to count as already bound.
        if (profile != null) {
            BackendServer.answer("/CubeCoreConsole/member/queryMemberInfo.do", 200, profile);
        }
        // setup() takes the activity through create, start and resume, so the tab host exists
        // before the tab switch.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // The row's behaviour depends on the loaded profile, so the click waits until the member
        // code from that answer is on screen.
        Backend.waitFor(() -> Screen.texts(main).contains("会员号:M10001"));
        ((ListView) main.findViewById(R.id.my_listView)).performItemClick(null, 4, 4);
    }

    /** The bind screen the row opened, with a number typed and the SMS code asked for. */
    private BinkPhoneActivity askCode() throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be taken
        // only once.
        BinkPhoneActivity bind = Robolectric.buildActivity(BinkPhoneActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.et_bink_phone)).setText("13900139000");
        // This click sends the number to checkPhone first; only a passing check leads on to the
        // SMS code request.
        bind.findViewById(R.id.bt_bink_code).performClick();
        Backend.waitFor(() -> BackendServer.lastBody("/member/thirdPart/checkPhone.do") != null);
        return bind;
    }

    /**
     * Peeking leaves the intent queued while waiting; get then removes it.
     */
    private static Intent next(Activity screen) throws Exception {
        Backend.waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void memberBindsAPhoneWithAnSmsCodeAndGoesOnToSetHisPassword() throws Exception {
        tapBindPhoneRow(NO_PHONE);
        BinkPhoneActivity bind = askCode();
        // The SMS request follows the phone check's answer, so it gets its own wait after askCode.
        Backend.waitFor(() -> BackendServer.lastBody("/member/getRegCodeDES.do") != null);
        assertTrue(BackendServer.lastBody("/member/thirdPart/checkPhone.do").contains("13900139000"));
        ((EditText) bind.findViewById(R.id.et_bink_phone_code)).setText("112233");
        bind.findViewById(R.id.bt_bink_sure).performClick();

        // next blocks until the follow-up screen is started, so the bind request has been sent by
        // the time its body is read.
        Intent reset = next(bind);
        String sent = BackendServer.lastBody("/member/thirdPart/appThirdBoundPhone.do");
        // memberId 10001 is the logged-in member's, not something typed on the screen.
        assertTrue(sent, sent.contains("\"memberId\":\"10001\"") && sent.contains("\"code\":\"112233\""));
        assertEquals("13900139000", prefs.getKey("TellPhoneNumber"));
        // With no userType saved, the flow goes on to ResetActivity and carries the bound number
        // as userName.
        assertEquals(ResetActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("13900139000", reset.getStringExtra("userName"));
    }

    /** A WeChat or QQ member sets a login password with the phone in the last step. */
    @Test
    public void weChatMemberSetsALoginPasswordWithThePhone() throws Exception {
        // Saved before the tab loads, this makes the bind screen start SetLoginPassWordAty instead
        // of ResetActivity.
        prefs.putKey("userType", "wx");
        tapBindPhoneRow(NO_PHONE);
        BinkPhoneActivity bind = askCode();
        ((EditText) bind.findViewById(R.id.et_bink_phone_code)).setText("112233");
        bind.findViewById(R.id.bt_bink_sure).performClick();

        SetLoginPassWordAty password = Robolectric.buildActivity(SetLoginPassWordAty.class, next(bind)).setup().get();
        ((EditText) password.findViewById(R.id.et_bind_pwd)).setText("secret123");
        ((EditText) password.findViewById(R.id.et_sure_bind_pwd)).setText("secret123");
        password.findViewById(R.id.tv_complete).performClick();
        // The success toast marks the answer to the bind request; only then is its body read.
        Backend.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        String sent = BackendServer.lastBody("/member/thirdPart/appThirdBoundPhone.do");
        // For this user type the password, phone and userType are sent together in one
        // appThirdBoundPhone body.
        assertTrue(sent, sent.contains("\"pwd\":\"secret123\"") && sent.contains("\"phone\":\"13900139000\"")
                && sent.contains("\"userType\":\"wx\""));
    }

    @Test
    public void aBoundMemberOrATakenNumberIsNotBoundAgain() throws Exception {
        // Default profile: the row only shows the already-bound toast and starts no screen.
        tapBindPhoneRow(null);
        assertEquals("您的手机号码已绑定", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        // Status "0" makes checkPhone refuse the number, and its message is expected as the toast.
        BackendServer.answer("/member/thirdPart/checkPhone.do", 200, "{\"status\":\"0\",\"message\":\"该手机号已被绑定\"}");
        tapBindPhoneRow(NO_PHONE);
        BinkPhoneActivity bind = askCode();
        Backend.waitFor(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        // Settling lets any pending request arrive, so the null check on getRegCodeDES cannot pass
        // just because it ran early.
        Backend.settle();
        assertNull(BackendServer.lastBody("/member/getRegCodeDES.do"));
        // The code button stays enabled, so another number can be tried.
        assertTrue(bind.findViewById(R.id.bt_bink_code).isEnabled());
    }
}
