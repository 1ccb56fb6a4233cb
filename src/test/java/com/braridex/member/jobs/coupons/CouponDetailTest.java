/*
 * Drives the coupon detail screen under Robolectric against the local backend server. Each test
 * reaches MerCouponDetailActivity from a list by replaying the intent that the list started. It
 * then taps buttons and dialogs and checks the visible texts and the JSON bodies the server
 * recorded. setUp runs Member.start before every test, so a member is logged in unless a test
 * clears memberID itself. Waits poll with Backend.waitForFrames on screen text, toasts or request
 * counts, and Member.settle drains the remaining work before the next taps.
 */
package com.braridex.member.jobs.coupons;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.MerCouponDetailActivity;
import com.braridex.member.activity.MyCouponListActivity;
import com.braridex.member.activity.PayCouponActivity;
import com.braridex.member.fragment.CouponFragment;
import com.braridex.member.fragment.FreeCouponFragment;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 53: claim, buy, transfer a coupon, from a coupon list. */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailTest {

    @Before
    public void setUp() throws Exception {
        Member.start();
    }

    /**
     * Opens the detail of the first coupon of a page of the coupon tab (CouponFragment,
     * FreeCouponFragment), once that page's list has its rows.
     */
    private MerCouponDetailActivity openDetail(Class<?> page) throws Exception {
        // Builds a fresh CouponListTest.Host, which adds the coupon fragment whose child fragments
        // are the coupon pages.
        CouponListTest.Host host = Robolectric.buildActivity(CouponListTest.Host.class).setup().get();
        ListView list = null;
        // Keeps the view of the child fragment whose exact class is page; if none matches, list
        // stays null and the wait below throws a NullPointerException.
        for (Fragment f : host.coupons.getChildFragmentManager().getFragments()) {
            if (f.getClass() == page) {
                list = (ListView) f.getView().findViewById(R.id.coupon_list);
            }
        }
        // Copied into a variable that is never reassigned, because list is assigned inside the
        // loop and so cannot be captured by the lambdas below.
        ListView rows = list;
        // Waits until the list holds at least one row beyond its header and footer views, which
        // means the page's data has arrived.
        Backend.waitForFrames(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // Clicks position 0 with id 0 and no view; the started detail intent is only recorded by
        // the shadow, not launched.
        rows.performItemClick(null, 0, 0);
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        // Builds the detail screen from that recorded intent, since Robolectric does not start
        // activities on its own.
        MerCouponDetailActivity detail = Robolectric.buildActivity(MerCouponDetailActivity.class, next).setup().get();
        // Requiring exactly one detail query confirms that the screen asked for its coupon once,
        // not zero or several times.
        Backend.waitForFrames(() -> Screen.texts(detail).contains("优惠详情") && BackendServer.received("/member/coupon/queryMemCouponDetails.do").size() == 1);
        Member.settle();
        return detail;
    }

    /**
     * Newest toast text, which is null until some toast has been shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Presses the positive button of the most recent alert dialog, so callers must have just
     * opened the dialog they mean.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void buysACouponWithPointsOrCash() throws Exception {
        MerCouponDetailActivity detail = openDetail(CouponFragment.class);
        assertTrue(Screen.texts(detail).containsAll(java.util.Arrays.asList("悦来茶餐厅", "￥45", "￥50")));
        assertTrue(BackendServer.lastBody("/member/coupon/queryMemCouponDetails.do").contains("\"couponID\":\"CP8001\""));
        detail.findViewById(R.id.btn_pay).performClick();
        PayCouponActivity pay = Robolectric.buildActivity(PayCouponActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        // The pay screen starts with 6000 points available.
        Backend.waitForFrames(() -> Screen.texts(pay).contains("可用积分：6000"));

        // Choosing points prices the ￥45 coupon at 4500 points; after the confirmed exchange the
        // balance reads 6000 − 4500 = 1500.
        pay.findViewById(R.id.cb_point).performClick();
        assertTrue(Screen.texts(pay).containsAll(java.util.Arrays.asList("使用积分：4500", "￥45")));
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals("确定使用积分兑换该优惠券吗？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The answer is set before confirming, because confirming is what sends the exchange
        // request.
        BackendServer.answer("/member/point/pointExchangeCoupon.do", 200, "{\"status\":\"0\",\"message\":\"兑换成功\"}");
        confirm();
        Backend.waitForFrames(() -> "兑换成功".equals(toast()));
        String body = BackendServer.lastBody("/member/point/pointExchangeCoupon.do");
        assertTrue(body.contains("\"point\":\"4500\"") && body.contains("\"couponID\":\"CP8001\""));
        assertTrue(Screen.texts(pay).contains("可用积分：1500"));

        // Switches to cash and raises the count to 2, so the total shown is 2 × ￥45 = ￥90.
        pay.findViewById(R.id.cb_pay).performClick();
        pay.findViewById(R.id.tv_coupon_plus).performClick();
        assertTrue(Screen.texts(pay).contains("￥90"));
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals("确定购买该优惠券吗？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        // The test expects this purchase to end with the failure toast, and still checks that the
        // request carried payType 1 and couponCount 2.
        Backend.waitForFrames(() -> "领取失败".equals(toast()));
        body = BackendServer.lastBody("/member/payment/getPayCoupon.do");
        assertTrue(body.contains("\"payType\":\"1\"") && body.contains("\"couponCount\":\"2\""));
    }

    @Test
    public void claimsAFreeCouponAfterLoggingIn() throws Exception {
        // Reads the server's detail response file and flips its isFree field from 1 to 0 before
        // making it this test's answer.
        String free = new String(Files.readAllBytes(Paths.get("stubs/server/data/member/coupon/queryMemCouponDetails.do.json")), "UTF-8");
        BackendServer.answer("/member/coupon/queryMemCouponDetails.do", 200, free.replace("\"isFree\":\"1\"", "\"isFree\":\"0\""));
        // An empty memberID makes the tap on btn_pay open LoginActivity instead of claiming.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putKey("memberID", "");
        MerCouponDetailActivity detail = openDetail(FreeCouponFragment.class);
        assertTrue(BackendServer.lastBody("/member/coupon/queryMemCouponDetails.do").contains("\"couponID\":\"CP8101\""));
        detail.findViewById(R.id.btn_pay).performClick();
        Intent login = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logs the member in again, then hands the detail screen result code 2001 with no data for
        // the login intent; the claim that follows must carry memberID 10001.
        Backend.loggedIn();
        Shadows.shadowOf(detail).receiveResult(login, 2001, null);
        Backend.waitForFrames(() -> "免费领取成功".equals(toast()));
        assertTrue(BackendServer.lastBody("/member/coupon/getFreeCoupon.do").contains("\"memberID\":\"10001\""));
        assertTrue(Screen.texts(detail).contains("已领取"));
    }

    @Test
    public void transfersMyCouponToAValidPhone() throws Exception {
        MyCouponListActivity mine = Robolectric.buildActivity(MyCouponListActivity.class).setup().get();
        Backend.waitForFrames(() -> Screen.texts(mine).contains("观影8.5折券"));
        ((ListView) mine.findViewById(R.id.coupon_list)).performItemClick(null, 1, 1);
        // Row 1 of my coupons opens the detail whose transfer request later carries couponID
        // MC7002.
        MerCouponDetailActivity detail = Robolectric.buildActivity(MerCouponDetailActivity.class,
                Shadows.shadowOf(mine).getNextStartedActivity()).setup().get();
        Backend.waitForFrames(() -> BackendServer.received("/member/coupon/queryMemCouponDetails.do").size() == 1);
        Member.settle();
        // The gift icon opens a dialog whose whole content view is the phone EditText.
        detail.findViewById(R.id.iv_coupon_gift).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText phone = (EditText) Shadows.shadowOf(dialog).getView();
        // A number starting with 2 is refused with a toast and the dialog stays open; the one
        // starting with 13 is sent. In this dialog the negative button is the send action.
        phone.setText("23900139000");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("请输入有效的手机号码", toast());
        phone.setText("13900139000");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A successful transfer finishes the detail screen, so waiting on isFinishing covers both
        // the request and its answer.
        Backend.waitForFrames(() -> detail.isFinishing());
        assertEquals("转赠成功", toast());
        String body = BackendServer.lastBody("/member/myCoupon/memTransferCoupon.do");
        assertTrue(body.contains("\"couponID\":\"MC7002\"") && body.contains("\"receiveMemPhone\":\"13900139000\""));
    }
}
