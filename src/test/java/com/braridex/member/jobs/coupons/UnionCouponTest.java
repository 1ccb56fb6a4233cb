/*
 * Covers two coupon screens through Robolectric and the stub backend: claiming every coupon of a
 * union group, and listing one merchant's public coupons. openGroup starts the group screen with
 * the extras a merchant's detail screen would put and waits until a coupon title renders. The
 * tests then check what the group screen shows, the group and member IDs in the request bodies,
 * the claim toast, the redirect to login when no member is stored, and the extras handed to the
 * coupon detail screen.
 */
package com.braridex.member.jobs.coupons;

import android.content.Intent;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.MerCouponDetailActivity;
import com.braridex.member.activity.MerCouponsActivity;
import com.braridex.member.activity.UnionCouponActivity;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 54: claim a group of union coupons, list a merchant's coupons (screens ShopDetailActivity opens). */
@RunWith(RobolectricTestRunner.class)
public class UnionCouponTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the same member and backend fixture.
        Member.start();
    }

    /** The union coupon screen of the first group ShopDetailActivity lists, with the extras it puts. */
    private UnionCouponActivity openGroup() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionCouponActivity.class)
                .putExtra("groupID", "G7001").putExtra("groupName", "吃喝玩乐联合券包")
                .putExtra("groupImage", "https://member.example/img/group_7001.png");
        UnionCouponActivity group = Robolectric.buildActivity(UnionCouponActivity.class, intent).setup().get();
        // Waits for a coupon title rather than a fixed delay, so the group query has both been
        // answered and been rendered.
        Backend.waitForFrames(() -> Screen.texts(group).contains("观影9折券"));
        return group;
    }

    @Test
    public void claimsAllCouponsOfAGroup() throws Exception {
        UnionCouponActivity group = openGroup();
        assertTrue(Screen.texts(group).containsAll(Arrays.asList("吃喝玩乐联合券包", "20元代金券", "悦来茶餐厅", "星河影城")));
        // Checks the group query body for the groupID taken from the intent.
        assertTrue(BackendServer.lastBody("/member/groupCoupon/queryGroupCouponInfo.do").contains("\"groupID\":\"G7001\""));
        group.findViewById(R.id.iv_receive).performClick();
        // The claim is asynchronous, so the test waits for the success toast before reading the
        // insert body.
        Backend.waitForFrames(() -> "联盟优惠券领取成功".equals(ShadowToast.getTextOfLatestToast()));
        String body = BackendServer.lastBody("/member/groupCoupon/insertMemCoupon.do");
        assertTrue(body.contains("\"groupID\":\"G7001\"") && body.contains("\"memberID\":\"10001\""));
    }

    @Test
    public void aLoggedOutMemberIsSentToLogIn() throws Exception {
        // Empties the stored memberID before the screen opens, so the claim click finds no member
        // to claim for.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putKey("memberID", "");
        UnionCouponActivity group = openGroup();
        group.findViewById(R.id.iv_receive).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(group).getNextStartedActivity().getComponent().getClassName());
        Member.settle();
        // Member.settle runs first so that any request the click queued would have reached the
        // stub; none must have.
        assertTrue(BackendServer.received("/member/groupCoupon/insertMemCoupon.do").isEmpty());
    }

    @Test
    public void listsAMerchantsCouponsAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerCouponsActivity.class)
                .putExtra("merchantID", "20001").putExtra("merchantName", "悦来茶餐厅");
        MerCouponsActivity coupons = Robolectric.buildActivity(MerCouponsActivity.class, intent).setup().get();
        Backend.waitForFrames(() -> Screen.texts(coupons).contains("观影8.5折券"));
        // The coupon query sends the merchant under the key merId, not merchantID.
        assertTrue(BackendServer.lastBody("/member/coupon/queryPublicCoupon.do").contains("\"merId\":\"20001\""));
        ((ListView) coupons.findViewById(R.id.coupons_listView)).performItemClick(null, 1, 1);
        Intent detail = Shadows.shadowOf(coupons).getNextStartedActivity();
        assertEquals(MerCouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("CP8002", detail.getStringExtra("couponID"));
        // The detail screen gets the coupon ID and the merchant back as merId.
        assertEquals("20001", detail.getStringExtra("merId"));
    }
}
