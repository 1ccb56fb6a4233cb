/*
 * Covers the security settings reached from the mine tab, under Robolectric with BackendServer
 * recording requests: changing the payment password after an SMS check, the two password rows'
 * intents, and logging out. setUp logs in, builds MainActivity on tab 2 and waits for the member
 * code. openSecurity and verifyPhone chain screens by waiting for each started intent and building
 * the next activity from it, so each step needs the previous one to have started its screen.
 * Logout is checked both in the started LoginActivity intent and in the saved preferences.
 */
package com.braridex.member.jobs.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.FindPasswordActivity;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.PayPwdActivity;
import com.braridex.member.activity.SecuritySettingActivity;
import com.braridex.member.activity.SettingPayPwd;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 25 and 26 from the mine tab of a logged-in member: the payment password, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    private MainActivity main;
    /**
     * Read after logout to check whether memberID and loginStatus were cleared or kept.
     */
    private SharedPreferencesUtil prefs;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
        prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Backend.waitFor(() -> Screen.texts(main).contains("会员号:M10001"));
    }

    /** Lets answers in flight arrive: Volley would park later requests for their URLs. */
    @After
    public void tearDown() throws Exception {
        Backend.settle();
    }

    /**
     * Waits because some screens start the next only after an answer arrives, such as the security
     * screen after queryPayPwd.
     */
    private static Intent next(Activity screen) throws Exception {
        Backend.waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    /** The mine tab's "安全设置" row: the tab asks whether a payment password is set, then opens the screen. */
    private SecuritySettingActivity openSecurity() throws Exception {
        ((ListView) main.findViewById(R.id.my_listView)).performItemClick(null, 5, 5);
        // The row at list position 5 starts SecuritySettingActivity once queryPayPwd has been
        // answered.
        return Robolectric.buildActivity(SecuritySettingActivity.class, next(main)).setup().get();
    }

    /** Verifies the bound phone by SMS code and returns the password screen it opens. */
    private PayPwdActivity verifyPhone() throws Exception {
        SecuritySettingActivity security = openSecurity();
        // queryPayPwd is sent with the member id, and its default answer makes the row read
        // "修改支付密码".
        assertTrue(BackendServer.lastBody("/memWallet/queryPayPwd.do").contains("\"memId\":\"10001\""));
        assertEquals("修改支付密码", ((TextView) security.findViewById(R.id.tv_set_pwd)).getText().toString());
        security.findViewById(R.id.rl_set_password).performClick();
        SettingPayPwd verify = Robolectric.buildActivity(SettingPayPwd.class, next(security)).setup().get();
        // The verify screen is filled with the member's bound phone.
        assertEquals("13800138000", ((TextView) verify.findViewById(R.id.et_tel_phone)).getText().toString());
        verify.findViewById(R.id.tv_get_text_code).performClick();
        Backend.waitFor(() -> BackendServer.lastBody("/member/getRegCodeDES.do") != null);
        ((EditText) verify.findViewById(R.id.et_text_number)).setText("778899");
        verify.findViewById(R.id.bt_text).performClick();
        // The typed code must pass checkValidationCode before PayPwdActivity is started; its body
        // is read afterwards.
        PayPwdActivity pay = Robolectric.buildActivity(PayPwdActivity.class, next(verify)).setup().get();
        assertTrue(BackendServer.lastBody("/member/checkValidationCode.do").contains("\"validationCode\":\"778899\""));
        return pay;
    }

    /** Types six digits into the password grid. */
    private static void typePassword(PayPwdActivity pay, String digits) {
        // Child 1 of the grid is its EditText; setting six digits at once stands for typing them.
        ViewGroup grid = pay.findViewById(R.id.gpv_normail_twice);
        ((EditText) grid.getChildAt(1)).setText(digits);
    }

    @Test
    public void memberChangesHisPaymentPasswordAfterAnSmsCheck() throws Exception {
        PayPwdActivity pay = verifyPhone();
        typePassword(pay, "135246");
        // The first entry only switches the prompt to ask again; nothing is sent yet.
        assertEquals("请再输入一次密码", ((TextView) pay.findViewById(R.id.tv_set_pay_pwd)).getText().toString());
        typePassword(pay, "135246");
        // A matching second entry sends setPayPwd and finishes the screen.
        Backend.waitFor(pay::isFinishing);
        String sent = BackendServer.lastBody("/memWallet/setPayPwd.do");
        // The password goes out as payPwdFir with the member id.
        assertTrue(sent, sent.contains("\"payPwdFir\":\"135246\"") && sent.contains("\"memId\":\"10001\""));
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoDifferentEntriesAreNotSent() throws Exception {
        PayPwdActivity pay = verifyPhone();
        typePassword(pay, "135246");
        // A second entry differing in its last digit gives the mismatch toast.
        typePassword(pay, "135247");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // Settling first means the null check cannot pass just because setPayPwd had not arrived
        // yet.
        Backend.settle();
        assertNull(BackendServer.lastBody("/memWallet/setPayPwd.do"));
    }

    /** The login password row checks the bound phone by SMS code; a forgotten pay password is set anew after one. */
    @Test
    public void passwordRowsOpenTheirSmsChecks() throws Exception {
        SecuritySettingActivity security = openSecurity();
        security.findViewById(R.id.rl_modify_password).performClick();
        Intent login = next(security);
        assertEquals(FindPasswordActivity.class.getName(), login.getComponent().getClassName());
        // The login password row starts FindPasswordActivity with type reset_password and the
        // bound phone.
        assertEquals("reset_password", login.getStringExtra("type"));
        assertEquals("13800138000", login.getStringExtra("phoneNumber"));
        security.findViewById(R.id.rl_back_password).performClick();
        // The forgotten payment password row starts SettingPayPwd with the phone as cellPhone.
        Intent pay = next(security);
        assertEquals(SettingPayPwd.class.getName(), pay.getComponent().getClassName());
        assertEquals("13800138000", pay.getStringExtra("cellPhone"));
    }

    @Test
    public void memberLogsOutAndTheLoginScreenOpens() throws Exception {
        View row = main.findViewById(R.id.rl_security_setting);
        // This mine-tab row shows the exit confirmation dialog.
        row.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.suer_exit), Shadows.shadowOf(ask).getMessage().toString());
        // Confirming calls logout once, sets memberID and loginStatus to empty strings and starts
        // LoginActivity with login "yes"; main then finishes.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("yes", login.getStringExtra("login"));
        assertEquals(1, BackendServer.received("/CubeCoreConsole/util/logout.do").size());
        assertEquals("", prefs.getKey("memberID"));
        assertEquals("", prefs.getKey("loginStatus"));
        Backend.waitFor(main::isFinishing);
    }

    @Test
    public void aRefusedLogoutKeepsTheMemberIn() throws Exception {
        // A status "0" answer refuses the logout.
        BackendServer.answer("/util/logout.do", 200, "{\"status\":\"0\",\"message\":\"退出失败\"}");
        SecuritySettingActivity security = openSecurity();
        security.findViewById(R.id.tv_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The abnormal_exit toast marks the refused answer; memberID and loginStatus stay saved
        // and no screen is started.
        Backend.waitFor(() -> security.getString(R.string.abnormal_exit).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10001", prefs.getKey("memberID"));
        assertEquals("true", prefs.getKey("loginStatus"));
        assertNull(Shadows.shadowOf(security).getNextStartedActivity());
    }
}
