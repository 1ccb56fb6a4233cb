/*
 * Tests the pages of merchant 20001: the description in MerchantDetailActivity, the three tabs of
 * ShopDetailActivity, and the rule, use-rule and info pages for coupons. A tab is shown by placing
 * a SuperRecordFragment for position 0 to 2 into the shop screen's content, each replacing the
 * last, and then waiting for its texts or list. Failure cases set the server's answers first. A
 * status 1 empty comment list shows the no-data view, and a 500 for the description shows the
 * network toast.
 */
package com.braridex.member.jobs.coupons;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.CouponUseRule;
import com.braridex.member.activity.InstructionActivity;
import com.braridex.member.activity.MerInfoActivity;
import com.braridex.member.activity.MerchantDetailActivity;
import com.braridex.member.activity.ShopDetailActivity;
import com.braridex.member.fragment.SuperRecordFragment;
import com.braridex.member.model.MyCouponSingle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 61: a merchant's description, its shop tabs (detail, comments, rules) and the coupon rule and info pages. */
@RunWith(RobolectricTestRunner.class)
public class MerchantDetailTest {

    /**
     * Expected description, shown both by the description screen and by tab 0.
     */
    private static final String STORY = "悦来茶餐厅创办于2008年，主营地道粤式早茶与港式小炒，食材每日新鲜采购，可容纳120人同时用餐，设有包间6间。";
    /**
     * Expected text of tab 2, the rules tab.
     */
    private static final String RULES = "1.会员消费享9折优惠（酒水除外）；2.优惠券每单限用一张；3.节假日规则以店内公告为准。";
    private static final String COMMENTS = "/merchant/membercomment/queryComment.do";

    @Before
    public void setUp() throws Exception {
        Member.start();
    }

    /**
     * Extras that every screen here receives; the shop name then appears among each page's texts.
     */
    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("merchantID", "20001").putExtra("shopName", "悦来茶餐厅");
    }

    /** Shows tab 0-2 of merchant 20001's shop in its host, as the tab factory makes it. */
    private static View tab(FragmentActivity shop, int position) {
        // setMerchantID runs before the commit, so the id is set before the fragment attaches and
        // creates its view.
        SuperRecordFragment f = SuperRecordFragment.newInstance(position);
        f.setMerchantID("20001");
        // replace drops whichever tab was shown before, and commitNow ensures that getView is
        // non-null when it returns.
        shop.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
        return f.getView();
    }

    @Test
    public void showsTheDescriptionAndSwitchesTheShopTabs() throws Exception {
        MerchantDetailActivity detail = Robolectric.buildActivity(MerchantDetailActivity.class, intent(MerchantDetailActivity.class)).setup().get();
        Backend.waitForFrames(() -> Screen.texts(detail).containsAll(Arrays.asList("悦来茶餐厅", STORY)));
        assertTrue(BackendServer.lastBody("/myMerDetails/queryMerDetails.do").contains("\"merchantID\":\"20001\""));

        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent(ShopDetailActivity.class)).setup().get();
        // Drains the shop screen's start-up work before tabs are swapped into it.
        Member.settle();
        View details = tab(shop, 0);
        Backend.waitForFrames(() -> Screen.texts(details).contains(STORY));
        View comments = tab(shop, 1);
        ListView list = comments.findViewById(R.id.lv_comment_data);
        // Waits for an adapter holding two comment rows plus one more entry; the end-of-list text
        // is checked next.
        Backend.waitForFrames(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 1);
        String body = BackendServer.lastBody(COMMENTS);
        assertTrue(body.contains("\"merId\":\"20001\"") && body.contains("\"page\":0"));
        assertTrue(Screen.texts(comments).contains("以上为全部信息"));
        View rules = tab(shop, 2);
        Backend.waitForFrames(() -> Screen.texts(rules).contains(RULES));
        assertTrue(BackendServer.lastBody("/myMerDetails/queryMerRules.do").contains("\"merchantID\":\"20001\""));
    }

    @Test
    public void theCommentsTabShowsEachCommentsNameTextAndTime() throws Exception {
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent(ShopDetailActivity.class)).setup().get();
        Member.settle();
        View comments = tab(shop, 1);
        Backend.waitForFrames(() -> Screen.texts(comments).contains("环境干净，上菜很快。"));
        assertTrue(Screen.texts(comments).containsAll(Arrays.asList("王小明", "2024-05-18 14:00:00",
                "悦来茶餐厅", "2024-05-19 09:00:00", "感谢您的好评，欢迎再次光临！")));
    }

    @Test
    public void showsNoCommentsAndAFailedDescription() throws Exception {
        // Status 1 with an empty comment list, set before the tab loads.
        BackendServer.answer(COMMENTS, 200, "{\"status\":\"1\",\"page\":0,\"nextPage\":false,\"comments\":[]}");
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent(ShopDetailActivity.class)).setup().get();
        Member.settle();
        View comments = tab(shop, 1);
        Backend.waitForFrames(() -> comments.findViewById(R.id.tv_comment_nodata).isShown());
        assertTrue(!comments.findViewById(R.id.lv_comment_data).isShown());

        BackendServer.answer("/myMerDetails/queryMerDetails.do", 500, "{}");
        // No reference is kept, because only the toast from the failed load is checked.
        Robolectric.buildActivity(MerchantDetailActivity.class, intent(MerchantDetailActivity.class)).setup();
        Backend.waitForFrames(() -> "网络连接不佳，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void couponPagesShowWhatTheyAreGiven() throws Exception {
        // The two rule parts must show joined into one text.
        Intent rules = intent(InstructionActivity.class).putExtra("memRules", new CharSequence[] {"1.会员9折；", "2.每单限用一张。"});
        assertTrue(Screen.texts(Robolectric.buildActivity(InstructionActivity.class, rules).setup().get())
                .containsAll(Arrays.asList("悦来茶餐厅", "1.会员9折；2.每单限用一张。")));

        // A coupon built by hand and passed as the myCouponSingle extra with FROM set to mycoupon.
        // CouponUseRule shows its rule and dates behind start and end labels, and MerInfoActivity
        // shows its address.
        MyCouponSingle coupon = new MyCouponSingle();
        coupon.setCouponUseRule("满100元可用");
        coupon.setMerInfoDetal("天河区珠江新城华夏路16号");
        coupon.setStartTime("2024-05-01");
        coupon.setEndTime("2024-06-30");
        Intent use = intent(CouponUseRule.class).putExtra("FROM", "mycoupon").putExtra("myCouponSingle", coupon);
        assertTrue(Screen.texts(Robolectric.buildActivity(CouponUseRule.class, use).setup().get())
                .containsAll(Arrays.asList("悦来茶餐厅", "满100元可用", "开始时间：2024-05-01", "结束时间：2024-06-30")));
        Intent info = intent(MerInfoActivity.class).putExtra("FROM", "mycoupon").putExtra("myCouponSingle", coupon);
        assertTrue(Screen.texts(Robolectric.buildActivity(MerInfoActivity.class, info).setup().get())
                .containsAll(Arrays.asList("悦来茶餐厅", "天河区珠江新城华夏路16号")));
    }
}
