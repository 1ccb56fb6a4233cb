/*
 * Tests that start profile, identity, single-field editor and settings screens directly with the
 * extras their code reads, then drive them by clicks and typed text. Screens here do not launch
 * one another. open() builds each screen from an Intent, next() takes the Intent a screen started,
 * and results are handed back by hand with receiveResult. Assertions cover toasts, whether a
 * screen finishes, result codes and extras. They also check the bodies recorded for the save,
 * upload, pay-password and logout calls.
 */
package com.braridex.member.jobs.coupons;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.BinkPhoneActivity;
import com.braridex.member.activity.FindPasswordActivity;
import com.braridex.member.activity.IdImageSubmitActivity;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.MemberInforPhoneActivity;
import com.braridex.member.activity.MemberQQActivity;
import com.braridex.member.activity.MyInformationActivity;
import com.braridex.member.activity.MyMemberInfoActivity;
import com.braridex.member.activity.MyMemberInforActivity;
import com.braridex.member.activity.PickNameActivity;
import com.braridex.member.activity.QuickLoginByPhoneActivity;
import com.braridex.member.activity.SetDetailsActivity;
import com.braridex.member.activity.SettingActivity;
import com.braridex.member.activity.SettingPayPwd;
import com.braridex.member.activity.TrueNameActivity;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 62, settings and profile: old screens nothing opens, started by the Intent their code reads. */
@RunWith(RobolectricTestRunner.class)
public class OldProfileTest {

    @Before
    public void setUp() throws Exception {
        Member.start();
    }

    /**
     * No settle happens here, so callers wait for loaded values themselves.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so each call yields the next started
     * screen once. Where a test only needs to wait, it uses peekNextStartedActivity, which leaves
     * the Intent queued.
     */
    private static Intent next(Activity screen) {
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void oldProfileSendsANameTypedIntoIt() throws Exception {
        SetDetailsActivity form = open(SetDetailsActivity.class, new Intent());
        EditText name = form.findViewById(R.id.et_real_name);
        // Waiting for the loaded name means the new name is typed after the form has been filled.
        Backend.waitForFrames(() -> "王小明".equals(name.getText().toString()));
        name.setText("王大明");
        form.findViewById(R.id.btn_set).performClick();
        Backend.waitForFrames(() -> "个人信息设置成功".equals(toast()));
        String sent = BackendServer.lastBody("/member/setDetails.do");
        // Besides the typed name, the body must carry the member id and the loaded sex unchanged.
        assertTrue(sent, sent.contains("\"realName\":\"王大明\"") && sent.contains("\"memberID\":\"10001\"") && sent.contains("\"sex\":\"男\""));
    }

    /** With no ID type on file, the four types are listed once, and the one shown is the one sent. */
    @Test
    public void oldProfileSendsTheIdTypeItShowsForAMemberWithoutOne() throws Exception {
        // This profile reply has no ID type field.
        BackendServer.answer("/member/queryMemberInfo.do", 200,
                "{\"status\":\"1\",\"MerchantInfo\":{\"realName\":\"王小明\",\"userAlias\":\"小明\",\"sex\":\"男\","
                + "\"cellPhone\":\"13800138000\",\"email\":\"xiaoming@example.com\",\"birthday\":\"1990-01-01\"}}");
        SetDetailsActivity form = open(SetDetailsActivity.class, new Intent());
        EditText name = form.findViewById(R.id.et_real_name);
        Backend.waitForFrames(() -> "王小明".equals(name.getText().toString()));
        Spinner types = form.findViewById(R.id.et_id_type);
        // A count of 4 shows the list was not extended for the missing type. The selected item is
        // then checked against the idType "2" that is sent.
        assertEquals(4, types.getCount());
        assertEquals("军官证", types.getSelectedItem());
        form.findViewById(R.id.btn_set).performClick();
        Backend.waitForFrames(() -> "个人信息设置成功".equals(toast()));
        assertTrue(BackendServer.lastBody("/member/setDetails.do").contains("\"idType\":\"2\""));
    }

    @Test
    public void oldProfileShowsItsFormWhileTheLiveProfileKeepsItHidden() throws Exception {
        SetDetailsActivity form = open(SetDetailsActivity.class, new Intent());
        Backend.waitForFrames(() -> Screen.texts(form).containsAll(Arrays.asList("王小明", "保存")));
        // Opened with isIdentity "0", the live profile loads the member number but must keep
        // btn_set hidden. isShown also fails if a parent is hidden.
        MyMemberInforActivity live = open(MyMemberInforActivity.class, new Intent().putExtra("isIdentity", "0"));
        Backend.waitForFrames(() -> Screen.texts(live).contains("M10001"));
        assertFalse(live.findViewById(R.id.btn_set).isShown());
    }

    @Test
    public void oldFormRefusesAnEmptyNicknameAndStaysOpenWhenTheSaveFails() throws Exception {
        MyInformationActivity form = open(MyInformationActivity.class, new Intent());
        EditText alias = form.findViewById(R.id.et_user_alias);
        Backend.waitForFrames(() -> "小明".equals(alias.getText().toString()));
        // A single space counts as empty. The toast is checked at once, and received() shows that
        // no save request was sent.
        alias.setText(" ");
        form.findViewById(R.id.btn_set).performClick();
        assertEquals("昵称不能为空", toast());
        assertTrue(BackendServer.received("/member/setDetails.do").isEmpty());

        // With this status "0" reply the form must not finish after the save.
        BackendServer.answer("/member/setDetails.do", 200, "{\"status\":\"0\",\"message\":\"保存失败\"}");
        alias.setText("大明");
        form.findViewById(R.id.btn_set).performClick();
        // Waiting for exactly one recorded save and then settling lets the reply be handled before
        // isFinishing is read.
        Backend.waitForFrames(() -> BackendServer.received("/member/setDetails.do").size() == 1);
        Member.settle();
        assertTrue(BackendServer.lastBody("/member/setDetails.do").contains("\"userAlias\":\"大明\""));
        assertFalse(form.isFinishing());
    }

    @Test
    public void oldFormSendsTheLoadedSex() throws Exception {
        MyInformationActivity form = open(MyInformationActivity.class, new Intent());
        EditText alias = form.findViewById(R.id.et_user_alias);
        Backend.waitForFrames(() -> "小明".equals(alias.getText().toString()));
        // Saving without changes must send the sex loaded from the profile.
        form.findViewById(R.id.btn_set).performClick();
        Backend.waitForFrames(() -> BackendServer.received("/member/setDetails.do").size() == 1);
        assertTrue(BackendServer.lastBody("/member/setDetails.do").contains("\"sex\":\"男\""));
    }

    /** A verified name can't be edited; the identity check sends both card photos; a new nickname is saved. */
    @Test
    public void memberInfoKeepsAVerifiedNameSendsCardPhotosAndSavesANickname() throws Exception {
        MyMemberInfoActivity info = open(MyMemberInfoActivity.class, new Intent());
        Backend.waitForFrames(() -> Screen.texts(info).contains("M10001"));
        // For a verified member, tapping the name row only toasts.
        info.findViewById(R.id.rl_member_name).performClick();
        assertEquals("您已经实名认证,无需修改", toast());

        info.findViewById(R.id.rl_member_identity).performClick();
        IdImageSubmitActivity check = open(IdImageSubmitActivity.class, next(info));
        // Submitting with no photos is refused with a toast.
        check.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择身份证正反面照片", toast());
        // For each side, a temp file of three bytes is created and the side is tapped. The picker
        // Intent it started for a result is then answered with RESULT_OK and a "select_result"
        // list holding the file's path.
        for (int side : new int[]{R.id.iv_id_front, R.id.iv_id_back}) {
            File photo = File.createTempFile("card", ".jpg");
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            check.findViewById(side).performClick();
            Intent pick = Shadows.shadowOf(check).getNextStartedActivityForResult().intent;
            Shadows.shadowOf(check).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                    "select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        }
        check.findViewById(R.id.btn_submit).performClick();
        Backend.waitForFrames(check::isFinishing);
        String sent = BackendServer.lastBody("/member/submitIdImage.do");
        // The upload is a multipart body, so the part names idFront and idBack and the member id
        // must appear in it.
        assertTrue(sent.contains("name=\"idFront\"") && sent.contains("name=\"idBack\"") && sent.contains("10001"));
        assertEquals("证件照片已提交，等待审核", toast());

        info.findViewById(R.id.rl_member_nickname).performClick();
        Intent editIntent = next(info);
        TrueNameActivity edit = open(TrueNameActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.et_info)).setText("大明");
        edit.findViewById(R.id.tv_save_info).performClick();
        // The editor's result is handed to the info screen together with the Intent that started
        // the editor.
        Shadows.shadowOf(info).receiveResult(editIntent, Activity.RESULT_OK, Shadows.shadowOf(edit).getResultIntent());
        info.findViewById(R.id.btn_push).performClick();
        Backend.waitForFrames(info::isFinishing);
        // Saving must send the new alias, keep OldCellPhone as the phone on file, and finish with
        // the alias in the "info" extra.
        assertTrue(BackendServer.lastBody("/member/setDetails.do").contains("\"userAlias\":\"大明\""));
        assertTrue(BackendServer.lastBody("/member/setDetails.do").contains("\"OldCellPhone\":\"13800138000\""));
        assertEquals("大明", Shadows.shadowOf(info).getResultIntent().getStringExtra("info"));
    }

    /** PickName, QQ and phone editors; the quick-login screen is an empty stub that only opens. */
    @Test
    public void singleFieldEditorsHandBackTheTypedValueButNotAnEmptyOne() throws Exception {
        edit(PickNameActivity.class, R.id.et_pick_name, "pickName", "昵称不能为空");
        edit(MemberQQActivity.class, R.id.et_qq, "QQ", "QQ号码不能为空");
        edit(MemberInforPhoneActivity.class, R.id.et_phone, "phone", "手机号码不能为空");
        assertTrue(Screen.texts(open(QuickLoginByPhoneActivity.class, new Intent())).contains("手机快捷登录"));
    }

    /**
     * Shared by the three editors, which all use tv_submit. A blank value must get the editor's
     * own toast and leave it open. " 12345678 " must come back trimmed under the given extra with
     * RESULT_OK.
     */
    private static void edit(Class<? extends Activity> screen, int field, String extra, String refusal) {
        Activity editor = open(screen, new Intent());
        EditText text = editor.findViewById(field);
        text.setText(" ");
        editor.findViewById(R.id.tv_submit).performClick();
        assertEquals(refusal, toast());
        assertFalse(editor.isFinishing());
        text.setText(" 12345678 ");
        editor.findViewById(R.id.tv_submit).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        assertEquals("12345678", Shadows.shadowOf(editor).getResultIntent().getStringExtra(extra));
    }

    @Test
    public void settingsResetPasswordsOfABoundPhoneAndLogOut() throws Exception {
        // isbound "0" plus a number is treated here as a member with a bound phone, and the number
        // is passed on as phoneNumber.
        SettingActivity settings = open(SettingActivity.class,
                new Intent().putExtra("isbound", "0").putExtra("number", "13800138000"));
        settings.findViewById(R.id.rl_reset_login_password).performClick();
        Intent reset = next(settings);
        assertEquals(FindPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("13800138000", reset.getStringExtra("phoneNumber"));
        settings.findViewById(R.id.rl_reset_pay_password).performClick();
        // SettingPayPwd starts only after the queryPayPwd reply, so the test peeks until an Intent
        // is queued. The havaPayPwd "0" it carries follows that reply.
        Backend.waitForFrames(() -> Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        Intent pay = next(settings);
        assertEquals(SettingPayPwd.class.getName(), pay.getComponent().getClassName());
        assertEquals("0", pay.getStringExtra("havaPayPwd"));
        assertTrue(BackendServer.lastBody("/memWallet/queryPayPwd.do").contains("\"memId\":\"10001\""));

        // Logging out goes through the confirm dialog. The screen must finish and start
        // LoginActivity, clear the stored memberID to "" and call logout exactly once.
        settings.findViewById(R.id.rl_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_pay).performClick();
        Backend.waitForFrames(settings::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        assertEquals("", SharedPreferencesUtil.getInstance(settings).getKey("memberID"));
        assertEquals(1, BackendServer.received("/util/logout.do").size());
    }

    @Test
    public void settingsSendAMemberWithoutAPhoneToBindOneFirst() throws Exception {
        // Without extras the member has no phone, so both rows lead to BinkPhoneActivity.
        // getIntExtra's default of 0 makes the type checks fail if the extra is missing.
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.rl_reset_login_password).performClick();
        Intent bind = next(settings);
        assertEquals(BinkPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(2, bind.getIntExtra("type", 0));
        settings.findViewById(R.id.rl_reset_pay_password).performClick();
        Backend.waitForFrames(() -> Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        bind = next(settings);
        assertEquals(BinkPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(1, bind.getIntExtra("type", 0));
    }
}
