/*
 * Drives four jobs of the "mine" tab under Robolectric against BackendServer: removing a favourite
 * merchant, inviting friends over WeChat, sending feedback and reading the about page. Each test
 * opens its screen through Social, which starts the backend with a logged-in member and taps a row
 * of the tab's list. The tests then act on views and check the request bodies BackendServer
 * received and the toasts ShadowToast caught. Backend.waitFor comes before any check on an effect
 * that only appears once a request has been answered.
 */
package com.braridex.member.jobs.social;

import android.content.DialogInterface;
import android.widget.EditText;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.AboutUsActivity;
import com.braridex.member.activity.FeedbackActivity;
import com.braridex.member.activity.InviteFriendActivity;
import com.braridex.member.activity.MerchantInfoActivity;
import com.braridex.member.activity.MyCollectionsActivity;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 48 to 51 from the "mine" tab: favourites, inviting friends, feedback, about us.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh backend, a Guangzhou location and a logged-in member, the
        // member 10001 that the request bodies below are checked for.
        Social.start();
    }

    @After
    public void tearDown() {
        // The share outcome is set on the ShareAction class, not on an instance, so the invite
        // test's RESULT is put back to CANCEL here; otherwise later tests would see shares
        // succeed.
        ShareAction.setOutcome(ShareAction.CANCEL);
    }

    @Test
    public void memberOpensAndRemovesAFavouriteMerchant() throws Exception {
        // Row 0 of the mine tab's list opens the favourites.
        MyCollectionsActivity favourites = Social.fromMine(0, MyCollectionsActivity.class);
        // The list fills only after the query is answered, so wait for the merchant's name before
        // checking the request that asked for it.
        Backend.waitFor(() -> Screen.texts(favourites).contains("悦来茶餐厅"));
        assertTrue(BackendServer.lastBody("/memmerchant/queryMemToMerchant.do").contains("\"memberID\":\"10001\""));

        favourites.findViewById(R.id.rl_mycollection_shop).performClick();
        // Tapping a favourite opens that merchant's page, passing the merchant's id 20001 as the
        // "merchantID" extra.
        assertEquals("20001", Shadows.shadowOf(favourites).getNextStartedActivity().getStringExtra("merchantID"));

        // A long press asks for removal in an alert, and only its positive button sends the
        // request.
        favourites.findViewById(R.id.rl_mycollection_shop).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> !BackendServer.received("/member/memSignOut.do").isEmpty());
        // The removal body names both the member and the merchant, and once it is answered the
        // merchant is gone from the list.
        assertEquals("{\"memberId\":\"10001\",\"merchantId\":\"20001\"}", BackendServer.lastBody("/member/memSignOut.do"));
        assertFalse(Screen.texts(favourites).contains("悦来茶餐厅"));
    }

    @Test
    public void memberInvitesFriendsOverWeChat() throws Exception {
        MainActivity main = Social.mineTab();
        main.findViewById(R.id.iv_right_share_white).performClick();
        InviteFriendActivity invite = Social.next(main, InviteFriendActivity.class);
        // Set just before the tap, so the share reports success and the screen shows its success
        // toast.
        ShareAction.setOutcome(ShareAction.RESULT);
        invite.findViewById(R.id.invite_wechat).performClick();
        Backend.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sets all three fields, blank ones included, so each call replaces whatever the previous call
     * typed, then submits.
     */
    private static void type(FeedbackActivity screen, String feedback, String email, String phone) {
        ((EditText) screen.findViewById(R.id.et_feedback)).setText(feedback);
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        screen.findViewById(R.id.btn_push).performClick();
    }

    @Test
    public void memberSendsFeedback() throws Exception {
        // Row 7 of the mine tab's list opens the feedback screen.
        FeedbackActivity feedback = Social.fromMine(7, FeedbackActivity.class);
        type(feedback, "希望能增加更多的商户分类", "xiaoming@example.com", "");
        // The screen finishes itself after a successful send, so waiting for that means the
        // request has been answered.
        Backend.waitFor(feedback::isFinishing);
        String sent = BackendServer.lastBody("/inforFeedBack/userInfoFeedBack.do");
        assertTrue(sent.contains("\"feedbackInfo\":\"希望能增加更多的商户分类\""));
        // The phone field was left empty, yet the body is expected to carry a number, so the
        // number sent does not come from the form.
        assertTrue(sent.contains("\"phone\":\"13800138000\""));
        assertEquals("反馈成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsCheckedBeforeItIsSentAndAFailureIsShown() throws Exception {
        FeedbackActivity feedback = Social.fromMine(7, FeedbackActivity.class);
        // Each row holds the feedback, email, phone and the toast expected. The rows follow the
        // order of the checks: empty text, text under ten characters, a malformed email, then a
        // phone that is not 11 digits, and the last row shows the phone is still checked when the
        // email is valid.
        String[][] rejected = {{"", "", "", "反馈信息不能为空!"}, {"太慢了", "", "", "反馈信息至少十个字,请认真填写!"},
                {"希望能增加更多的商户分类", "xiaoming", "", "邮箱格式不正确!"}, {"希望能增加更多的商户分类", "", "1380013", "手机号码必须是11位"},
                {"希望能增加更多的商户分类", "xiaoming@example.com", "1380013", "手机号码必须是11位"}};
        for (String[] input : rejected) {
            type(feedback, input[0], input[1], input[2]);
            assertEquals(input[3], ShadowToast.getTextOfLatestToast());
        }
        // Let any pending work run, so an empty request list proves that no rejected form was
        // sent.
        Backend.settle();
        assertTrue(BackendServer.received("/inforFeedBack/userInfoFeedBack.do").isEmpty());

        // A 200 answer whose status is "0" counts as a failure: its message is toasted and the
        // screen stays open.
        BackendServer.answer("/inforFeedBack/userInfoFeedBack.do", 200, "{\"status\":\"0\",\"message\":\"提交失败，请稍后再试\"}");
        type(feedback, "希望能增加更多的商户分类", "", "13900139000");
        Backend.waitFor(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aboutUsShowsTheVersion() throws Exception {
        // Row 8 of the list opens the about page, which shows the version as text.
        AboutUsActivity about = Social.fromMine(8, AboutUsActivity.class);
        assertTrue(Screen.texts(about).contains("版本 1.0.0"));
    }
}
