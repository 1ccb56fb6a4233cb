/*
 * Drives one merchant's dashboard and the screens it opens through Robolectric against the stub
 * backend, then reads back the request bodies that backend recorded. Each test goes through
 * dashboard, which starts the activity with the merchant extras and waits for the merchant info
 * request. open clicks a row and checks the intent it started. The checks cover the texts shown,
 * the IDs and page numbers sent, the failure toasts, and paging of the consumption list.
 */
package com.braridex.member.jobs.coupons;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.MyConsumeActivity;
import com.braridex.member.activity.MyCouponsActivity;
import com.braridex.member.activity.MyPointActivity;
import com.braridex.member.activity.MyValueCardByMerActivity;
import com.braridex.member.activity.ShopDetailActivity;
import com.braridex.member.activity.ShopManagerActivity;
import com.braridex.member.lib.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 56: a member's dashboard at one merchant, started as MyCollectionActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class ShopManagerTest {

    /**
     * Endpoint paths, used both to script answers on the stub server and to read back the bodies
     * it received.
     */
    private static final String SAVED = "/member/myCoupon/querySaveMoney.do";
    private static final String CONSUMED = "/myConsumer/queryConsumptionList.do";

    @Before
    public void setUp() throws Exception {
        Member.start();
    }

    /**
     * Builds the dashboard from the same extras for every test; only the value-card count varies,
     * and null leaves that row without cards. It returns only after exactly one merchant info
     * request has arrived and Member.settle has run.
     */
    private static ShopManagerActivity dashboard(String valueCardCount) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopManagerActivity.class)
                .putExtra("merchantID", "20001").putExtra("merName", "悦来茶餐厅").putExtra("point", "1260")
                .putExtra("couponCount", "3").putExtra("valueCardCount", valueCardCount);
        ShopManagerActivity shop = Robolectric.buildActivity(ShopManagerActivity.class, intent).setup().get();
        // The detail row's shopName comes from this reply, so open on the detail row is only
        // meaningful after this wait.
        Backend.waitForFrames(() -> BackendServer.received("/merchant/queryInfo.do").size() == 1);
        Member.settle();
        return shop;
    }

    /** Clicks a row of the dashboard; the screen it starts gets the merchant. */
    private static Intent open(Activity shop, int row, Class<?> screen) {
        shop.findViewById(row).performClick();
        // Robolectric hands each started intent out once, so successive open calls each see the
        // intent their own click produced.
        Intent next = Shadows.shadowOf(shop).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals("20001", next.getStringExtra("merchantID"));
        return next;
    }

    @Test
    public void showsTheMerchantsCountsAndOpensEachSection() throws Exception {
        ShopManagerActivity shop = dashboard("2");
        // The name, point, coupon and card counts come from the intent extras; the savings
        // sentence comes from the stub's savings reply.
        assertTrue(Screen.texts(shop).containsAll(Arrays.asList("悦来茶餐厅", "已使用优惠券5张,总共省了：85.5元", "1260", "3", "2")));
        JSONObject sent = new JSONObject(BackendServer.lastBody(SAVED));
        assertEquals("10001", sent.getString("memberID"));
        assertEquals("20001", sent.getString("merchantID"));
        // The merchant info body spells the key merchantId, while the savings body uses
        // merchantID.
        assertEquals("20001", new JSONObject(BackendServer.lastBody("/merchant/queryInfo.do")).getString("merchantId"));

        // The detail screen gets the branch name from the merchant info reply, not the merName
        // extra.
        assertEquals("悦来茶餐厅(万达店)", open(shop, R.id.ll_manager_shop_detail, ShopDetailActivity.class).getStringExtra("shopName"));
        open(shop, R.id.ll_manager_myconsume, MyConsumeActivity.class);
        open(shop, R.id.ll_manager_coupon, MyCouponsActivity.class);
        open(shop, R.id.ll_manager_valuecard, MyValueCardByMerActivity.class);
        // The intent open returns is replayed into a real MyPointActivity, so the points screen
        // starts with exactly the extras the dashboard put.
        MyPointActivity points = Robolectric.buildActivity(MyPointActivity.class,
                open(shop, R.id.ll_manager_mypoint, MyPointActivity.class)).setup().get();
        Member.settle();
        // The expected texts are the merchant's name, the available and historical totals, and one
        // earned entry and one spent entry, followed by the end-of-list text.
        assertTrue(Screen.texts(points).containsAll(Arrays.asList("商户名称：悦来茶餐厅", "可用积分：1260", "历史总积分：1560",
                "+86", "消费送积分", "-300", "积分兑换", "以上为全部信息")));
        sent = new JSONObject(BackendServer.lastBody("/myMerchant/queryPointList.do"));
        assertEquals("20001", sent.getString("merchantID"));
        // The first points request asks for page 0.
        assertEquals(0, sent.getInt("page"));
    }

    @Test
    public void aFailedSavingsQueryStillLoadsTheMerchantAndNoCardsOpenNoList() throws Exception {
        // A 500 on the savings query must not stop the merchant info request, which the detail
        // check below depends on.
        BackendServer.answer(SAVED, 500, "{}");
        ShopManagerActivity shop = dashboard(null);
        assertEquals("网络连接不佳，请稍后重试", ShadowToast.getTextOfLatestToast());
        // After the failure, the savings line stays empty rather than showing a placeholder.
        assertEquals("", ((TextView) shop.findViewById(R.id.tv_coupon_save_money)).getText().toString());
        assertEquals("悦来茶餐厅(万达店)", open(shop, R.id.ll_manager_shop_detail, ShopDetailActivity.class).getStringExtra("shopName"));

        shop.findViewById(R.id.ll_manager_valuecard).performClick();
        assertEquals("暂无可用的储值卡", ShadowToast.getTextOfLatestToast());
        // Null only holds because the earlier open already took the detail intent; here the card
        // row adds nothing to the queue.
        assertNull(Shadows.shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void consumptionsLoadTheNextPageAndAnEmptyListSaysSo() throws Exception {
        // Reads the stub's own data file relative to the working directory, so the paged answers
        // differ from the default only in the flags replaced.
        String page = new String(Files.readAllBytes(Paths.get("stubs/server/data" + CONSUMED + ".json")), StandardCharsets.UTF_8);
        // Turning hasNextPage on makes the list show its loading footer instead of the end text.
        BackendServer.answer(CONSUMED, 200, page.replace("\"hasNextPage\":false", "\"hasNextPage\":true"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyConsumeActivity.class).putExtra("merchantID", "20001");
        MyConsumeActivity consumed = Robolectric.buildActivity(MyConsumeActivity.class, intent).setup().get();
        Member.settle();
        assertTrue(Screen.texts(consumed).containsAll(Arrays.asList("消费金额：86.00", "消费金额：128.00", "正在加载…")));

        // The next answer is queued before the scroll, so the load that the scroll triggers
        // receives page 1.
        BackendServer.answer(CONSUMED, 200, page.replace("\"page\":\"0\"", "\"page\":\"1\""));
        ListView list = ((PullToRefreshListView) consumed.findViewById(R.id.lv_myconsume_data)).getRefreshableView();
        AbsListView.OnScrollListener scroll = Shadows.shadowOf(list).getOnScrollListener();
        // The scroll reports every row as visible, then the idle state follows, the order a
        // finished fling delivers them in.
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Member.settle();
        JSONObject sent = new JSONObject(BackendServer.lastBody(CONSUMED));
        assertEquals(1, sent.getInt("page"));
        assertEquals("20001", sent.getString("merchantID"));
        // Two records per page across two pages gives 4; the extra adapter entry is not a record.
        assertEquals(4, list.getAdapter().getCount() - 1);
        // The replaced page still has hasNextPage false, so after it the list shows its end text.
        assertTrue(Screen.texts(consumed).contains("以上为全部信息"));

        // A status of "2" is the empty case; a fresh screen built with the same intent must show
        // the no-records text.
        BackendServer.answer(CONSUMED, 200, "{\"status\":\"2\",\"message\":\"暂无数据\"}");
        consumed = Robolectric.buildActivity(MyConsumeActivity.class, intent).setup().get();
        Member.settle();
        assertTrue(Screen.texts(consumed).contains("暂无消费记录"));
    }
}
