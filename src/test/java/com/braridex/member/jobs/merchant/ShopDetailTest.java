/*
 * Drives the old merchant detail screen under Robolectric, with the backend prepared before each
 * test. open starts merchant 20001's detail with the same extras the coupon detail passes, then
 * waits until the merchant's story is on screen. click taps a view and lets pending backend work
 * settle. next takes the Intent the screen started, so assertions read what the previous tap
 * launched. Request bodies recorded by BackendServer show what the screen asked for, and answers
 * set before open steer the failure paths.
 */
package com.braridex.member.jobs.merchant;

import android.content.Intent;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.MapPoiNavActivity;
import com.braridex.member.activity.ShopDetailActivity;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 15: the old merchant detail (ShopDetailActivity), which a coupon's detail opens from its
 * merchant row.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

    /**
     * The story comes from the merchant info answer, so its appearance on screen marks that answer
     * as drawn; open waits on it for that reason.
     */
    private static final String STORY = "老字号粤式茶餐厅，点心每日现做。";

    private ShopDetailActivity shop;

    /**
     * Runs before each test, so every test starts with member 10001 logged in, which the memberID
     * assertions below rely on.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
    }

    /** Merchant 20001's detail, opened with the Intent MerCouponDetailActivity's merchant row builds. */
    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class)
                .putExtra("merchantID", "20001").putExtra("shopName", "悦来茶餐厅");
        // setup() takes the screen through create, start and resume, but the merchant request is
        // still pending, so the wait below must come before any text is read.
        shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        Backend.waitFor(() -> Screen.texts(shop).contains(STORY));
    }

    /**
     * Settling after the tap makes the toasts and started activities caused by its request visible
     * to the next assertion.
     */
    private void click(int id) throws Exception {
        shop.findViewById(id).performClick();
        Backend.settle();
    }

    /**
     * Takes the oldest started Intent not yet read from the shop screen, or null when nothing was
     * started.
     */
    private Intent next() {
        return Shadows.shadowOf(shop).getNextStartedActivity();
    }

    @Test
    public void shopShowsItsDetailAndTheMemberJoinsAndLeaves() throws Exception {
        open();
        assertTrue(Screen.texts(shop).containsAll(Arrays.asList("工作日14:00-17:00下午茶8折", "8.8 折",
                "天河区珠江新城华夏路16号", "020-38881234", "会员享8.8折，储值卡充100送20", "会员评论", "(2)")));
        // The detail load sends both the merchant and member ids, while the coupon list uses the
        // keys merId and memId, so each endpoint is checked with its own key names.
        String asked = BackendServer.lastBody("/myMerchant/queryMerchantInfo.do");
        assertTrue(asked.contains("\"merchantID\":\"20001\"") && asked.contains("\"memberID\":\"10001\""));
        String coupons = BackendServer.lastBody("/member/coupon/queryPublicCoupon.do");
        assertTrue(coupons.contains("\"merId\":\"20001\"") && coupons.contains("\"memId\":\"10001\""));
        assertTrue(BackendServer.lastBody("/member/groupCoupon/queryGroupList.do").contains("\"merchantID\":\"20001\""));

        // The same button toggles membership: the first tap joins and the second leaves, and each
        // is checked by its toast and by the request it sent.
        click(R.id.join_hui);
        assertEquals("入会成功", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.lastBody("/member/becomemember.do").contains("\"memberID\":\"10001\""));
        click(R.id.join_hui);
        assertEquals("已退出该商户会员", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.lastBody("/member/memSignOut.do").contains("\"merchantId\":\"20001\""));
    }

    @Test
    public void shopIsCalledAndRoutedTo() throws Exception {
        open();
        // The phone row opens a dialog that lists the number; tapping that entry starts a direct
        // call Intent with a tel: URI.
        click(R.id.ll_mer_phone);
        MerchantInfoTest.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "020-38881234").performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:020-38881234", call.getDataString());

        // The address row starts the map navigation screen and passes the merchant's coordinates
        // as strings with six decimals.
        click(R.id.shop_address_ll);
        Intent route = next();
        assertEquals(MapPoiNavActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("23.136400", route.getStringExtra("latitude"));
        assertEquals("113.325100", route.getStringExtra("longitude"));
    }

    @Test
    public void joiningAsksALoginAndRefusalsAreTold() throws Exception {
        // This answer is set before open so the first join tap gets status "2", which the screen
        // reports as a failed join.
        BackendServer.answer("/member/becomemember.do", 200, "{\"status\":\"2\",\"message\":\"失败\"}");
        open();
        click(R.id.join_hui);
        assertEquals("入会失败，请重试", ShadowToast.getTextOfLatestToast());

        // With the stored member id blanked, the join tap opens login tagged from_shop_detail
        // instead of sending a request; a received count of one proves that only the first tap
        // reached the server.
        SharedPreferencesUtil.getInstance(shop).putKey("memberID", "");
        click(R.id.join_hui);
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("from_shop_detail", login.getStringExtra("from_start"));
        assertEquals(1, BackendServer.received("/member/becomemember.do").size());

        // For merchant info, status "0" is a refusal whose message is toasted; the screen is built
        // here for another merchant id and without the shop name extra.
        BackendServer.answer("/myMerchant/queryMerchantInfo.do", 200, "{\"status\":\"0\",\"message\":\"商户不存在\"}");
        Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("merchantID", "20009")).setup();
        Backend.waitFor(() -> "商户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
