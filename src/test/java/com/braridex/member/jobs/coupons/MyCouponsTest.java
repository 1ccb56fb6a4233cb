/*
 * Robolectric tests that open the merchant coupon screens with a merchantID extra of "20001" and
 * call Member.settle() after each action before asserting. Each test then checks both the texts on
 * screen, read with Screen.texts, and the JSON bodies BackendServer recorded. Status screens are
 * checked by the set of "flag" values their status queries sent, which flags() gathers. Voucher
 * fragments are attached one by one to a host activity. The coupon list is driven through its
 * search button and a scroll to the list end. BackendServer.answer changes a path's reply, so each
 * test sets it before the action it should affect.
 */
package com.braridex.member.jobs.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.MyCouponActivity;
import com.braridex.member.activity.MyCouponListActivity;
import com.braridex.member.activity.MyCouponsActivity;
import com.braridex.member.fragment.ExpireVoucherFragment;
import com.braridex.member.fragment.PointExchangeVoucherFragment;
import com.braridex.member.fragment.SuperCouponRecordFragment;
import com.braridex.member.fragment.UsedValidCouponFragment;
import com.braridex.member.fragment.UsedValidVoucherFragment;
import com.braridex.member.fragment.ValidVoucherFragment;
import com.braridex.member.fragment.WillExpireVoucherFragment;
import com.braridex.member.lib.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 57: my coupons at a merchant by status, my coupon list and the cash voucher pages, started by their Intents. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest {

    /**
     * Path of the status query. flags() reads the requests sent to it, and the voucher test
     * expects WillExpireVoucherFragment to post here too.
     */
    private static final String STATUS = "/member/coupon/queryMerCouponStatus.do";
    /**
     * Path of the paged coupon-list query. The paging test also reads its reply file from
     * stubs/server/data under this path plus ".json".
     */
    private static final String MINE = "/member/myCoupon/queryMyCoupon.do";

    @Before
    public void setUp() throws Exception {
        Member.start();
    }

    /**
     * Builds the screen with the merchant extra and runs setup(), which takes it through create,
     * start and resume. It settles once before returning, so callers assert after the first round
     * of queries.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("merchantID", "20001");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Member.settle();
        return activity;
    }

    /** The flags of the status queries the stand-in received. */
    private static Set<String> flags() throws Exception {
        // A Set ignores how often and in what order each flag was sent, so querying a tab again
        // leaves the result unchanged. The helper still fails on any request that lacks memid
        // "10001" and mid "20001".
        Set<String> flags = new HashSet<>();
        for (BackendServer.Received r : BackendServer.received(STATUS)) {
            JSONObject sent = new JSONObject(r.body);
            assertEquals("10001", sent.getString("memid"));
            assertEquals("20001", sent.getString("mid"));
            flags.add(sent.getString("flag"));
        }
        return flags;
    }

    @Test
    public void showsMyCouponsByStatusAndSwitchesTab() throws Exception {
        MyCouponsActivity coupons = open(MyCouponsActivity.class);
        assertTrue(Screen.texts(coupons).containsAll(Arrays.asList("1.“可使用”是指所有可以使用的优惠券。",
                ": 50元代金券", ": CC20240501001", ": 观影8.5折券", ": 2024-07-31", "已加载全部数据")));
        // Opening sends exactly the flags "0" and "2".
        assertEquals(new HashSet<>(Arrays.asList("0", "2")), flags());

        // Tapping has_expired must move the pager to index 3 and add flags "4" and "3". Because
        // the comparison uses a set, "0" and "2" may be sent again without failing.
        coupons.findViewById(R.id.has_expired).performClick();
        Member.settle();
        assertEquals(3, ((ViewPager) coupons.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(new HashSet<>(Arrays.asList("0", "2", "4", "3")), flags());
        assertTrue(Screen.texts(coupons).contains("1.“未支付”是指所有还未支付的优惠券。"));
    }

    @Test
    public void theStatusPagesShowAgainWhenTheScreenIsRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponsActivity.class).putExtra("merchantID", "20001");
        // Unlike open(), this keeps the ActivityController so that recreate() can destroy and
        // rebuild the activity.
        ActivityController<MyCouponsActivity> screen = Robolectric.buildActivity(MyCouponsActivity.class, intent).setup();
        Member.settle();
        screen.recreate();
        // Settling after recreate means the assertion reads the rebuilt screen's pages, not the
        // first instance's.
        Member.settle();
        assertTrue(Screen.texts(screen.get()).containsAll(Arrays.asList("1.“可使用”是指所有可以使用的优惠券。", ": 50元代金券")));
    }

    @Test
    public void theOldPagesShowTheirTipAndAnEmptyStatusSaysSo() throws Exception {
        MyCouponActivity coupons = open(MyCouponActivity.class);
        assertTrue(Screen.texts(coupons).containsAll(Arrays.asList("以下优惠券可以在有效期内到店使用", ": 50元代金券", "以上为全部信息")));
        // The older MyCouponActivity also sends "0" and "2" on its first load.
        assertEquals(new HashSet<>(Arrays.asList("0", "2")), flags());

        // This reply is set after the first load, so only the queries triggered by the tab tap get
        // the status "2" empty reply.
        BackendServer.answer(STATUS, 200, "{\"status\":\"2\",\"message\":\"暂无数据\"}");
        // The tab views are children of the first child of the tabs container, so child index 2 is
        // the third tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) coupons.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        Member.settle();
        assertTrue(Screen.texts(coupons).contains("以下优惠券尚未到使用时间"));
        assertEquals(new HashSet<>(Arrays.asList("0", "2", "4", "3")), flags());
        ViewPager pager = (ViewPager) coupons.findViewById(R.id.mycoupon_status_switch);
        // Reads the page straight from the adapter's f_novalid field and checks that the message
        // from the empty reply is on its view.
        assertTrue(Screen.texts(((MyCouponActivity.MyPagerAdapter) pager.getAdapter()).f_novalid.getView()).contains("暂无数据"));
    }

    @Test
    public void eachVoucherPageListsItsKindAndAFailedPageIsToasted() throws Exception {
        MyCouponActivity host = open(MyCouponActivity.class);
        // pages, paths and shown are parallel arrays. Entry i names a fragment, the path it must
        // post to and a text its list must show, so all three must keep the same length and order.
        Class<?>[] pages = {ValidVoucherFragment.class, UsedValidVoucherFragment.class, ExpireVoucherFragment.class,
                WillExpireVoucherFragment.class, PointExchangeVoucherFragment.class, UsedValidCouponFragment.class};
        String[] paths = {"/member/coupon/usableCashCoupon.do", "/member/coupon/usedCashCoupon.do", "/member/coupon/expiredCashCoupon.do",
                STATUS, "/myMerchant/queryMemExchangeVoucher.do", "/member/coupon1/myCouponHasUse.do"};
        String[] shown = {"名称：10元代金券", "名称：10元代金券", "名称：20元代金券", "面额：20元", "失效时间：2024-09-30", ": 免费饮品券"};
        for (int i = 0; i < pages.length; i++) {
            // Each fragment comes from its no-argument constructor and gets "position" 0 and the
            // merchant before it is attached. commitNow attaches it at once, so the settle and the
            // assertions see its view.
            SuperCouponRecordFragment page = (SuperCouponRecordFragment) pages[i].newInstance();
            Bundle position = new Bundle();
            position.putInt("position", 0);
            page.setArguments(position);
            page.setMerchantID("20001");
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            Member.settle();
            // The fragment's simple name is the failure message, so a failing entry names itself.
            assertTrue(pages[i].getSimpleName(), Screen.texts(page.getView()).contains(shown[i]));
            // Every voucher page must send memberID and merchantID, keys that differ from the
            // memid and mid of the status queries.
            JSONObject sent = new JSONObject(BackendServer.lastBody(paths[i]));
            assertEquals("10001", sent.getString("memberID"));
            assertEquals("20001", sent.getString("merchantID"));
        }

        // A 500 reply on the status path must make the base fragment from newInstance(0) toast the
        // network message.
        BackendServer.answer(STATUS, 500, "{}");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SuperCouponRecordFragment.newInstance(0)).commitNow();
        Member.settle();
        assertEquals("网络连接不佳，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCouponListSearchesByMerchantAndLoadsTheNextPage() throws Exception {
        // Reads the default reply file and flips hasNextPage to true. After the first page the
        // list then expects more and shows its loading text.
        String page = new String(Files.readAllBytes(Paths.get("stubs/server/data" + MINE + ".json")), StandardCharsets.UTF_8);
        BackendServer.answer(MINE, 200, page.replace("\"hasNextPage\":false", "\"hasNextPage\":true"));
        MyCouponListActivity mine = open(MyCouponListActivity.class);
        ((EditText) mine.findViewById(R.id.et_coupon_name)).setText(" 悦来 ");
        // The name was typed with spaces around it, and the body must carry it trimmed, together
        // with page 0.
        mine.findViewById(R.id.ib_search_coupon).performClick();
        Member.settle();
        JSONObject sent = new JSONObject(BackendServer.lastBody(MINE));
        assertEquals("悦来", sent.getString("merchantName"));
        assertEquals(0, sent.getInt("page"));
        assertTrue(Screen.texts(mine).contains("正在加载…"));

        // The second-page reply keeps the file's hasNextPage false and sets page 1, so after it
        // loads the list shows its end-of-data text.
        BackendServer.answer(MINE, 200, page.replace("\"page\":0", "\"page\":1"));
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.coupon_list)).getRefreshableView();
        // The scroll listener is taken from the shadow of the inner ListView and called by hand.
        // onScroll with first visible row 0 and a visible count equal to the total puts the last
        // row in view. SCROLL_STATE_IDLE then leads the list to ask for the next page.
        AbsListView.OnScrollListener scroll = Shadows.shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Member.settle();
        sent = new JSONObject(BackendServer.lastBody(MINE));
        // The next-page request must keep the merchantName from the search.
        assertEquals(1, sent.getInt("page"));
        assertEquals("悦来", sent.getString("merchantName"));
        // getCount() - 1 equal to 4 means the adapter holds five rows after the two pages.
        assertEquals(4, list.getAdapter().getCount() - 1);
        assertTrue(Screen.texts(mine).contains("以上为全部信息"));
    }
}
