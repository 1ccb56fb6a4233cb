/*
 * Drives the quick-pay tab of MainActivity. setUp starts the program on the home tab; each test
 * then switches the TabHost to tab 1 and checks the list request, searches, paging by pull-up and
 * failure answers. All of these go to one query path, whose answers the tests replace with
 * one-merchant pages built by page(). The tab's request bodies are read back as JSON. View lookups
 * go through the fragment currently in realtabcontent, so they find the tab that shows at the time
 * of the call.
 */
package com.braridex.member.jobs.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.MerchantInfoActivity;
import com.braridex.member.view.MySwipe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: the quick-pay tab (DisCountMerchantFrag, tab 1) lists the quick-pay merchants through
 * BenefitMerchantImpl, searches them and loads further pages as the list is pulled up.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {

    /**
     * Every list, search and paging request of the tab goes here, so the count of its requests
     * tells how many pages or searches were sent.
     */
    private static final String LIST = "/member/queryAllMerchant.do";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Home.start();
        // Home.main returns only after the home tab shows its hot merchants, so a tab switch meets
        // a finished home page.
        main = Home.main();
    }

    /** Opens the quick-pay tab and waits for the answer to its first request. */
    private void quickPayTab() throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Exactly one request must have arrived before Home.shown lets its answer render and lays
        // the screen out.
        Backend.waitFor(() -> BackendServer.received(LIST).size() == 1);
        Home.shown(main);
    }

    /** A view of the tab's fragment. */
    private <T extends View> T view(int id) {
        // Looks in whatever fragment realtabcontent holds now; before the switch that is the home
        // tab's fragment, so quickPayTab must run first.
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(id);
    }

    private MySwipe swipe() {
        return view(R.id.refresh_layout);
    }

    /** A pull up of 200 pixels on the list, as a member's finger does at its end. */
    private void pullUp() throws Exception {
        // Both events share one down time and are 100 ms apart. Each call looks the swipe view up
        // again, and Home.shown lets any answer to the pull render before the checks.
        long now = SystemClock.uptimeMillis();
        swipe().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 1200, 0));
        swipe().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 500, 1000, 0));
        Home.shown(main);
    }

    @Test
    public void quickPayMerchantsAreListedSearchedAndOpened() throws Exception {
        quickPayTab();
        assertTrue(Screen.texts(main).containsAll(Arrays.asList("惠买单", "悦来茶餐厅", "川味小厨", "星河影城")));
        JSONObject sent = new JSONObject(BackendServer.lastBody(LIST));
        assertEquals(0, sent.getInt("page"));
        assertEquals("23.129163", sent.getString("latitude"));

        ((EditText) view(R.id.et_search_coupon)).setText("川味");
        view(R.id.ib_search_coupon).performClick();
        // A search by the button sends a second request, whose body carries the typed text.
        Backend.waitFor(() -> BackendServer.received(LIST).size() == 2);
        assertTrue(BackendServer.lastBody(LIST).contains("川味"));

        ((ListView) view(R.id.lv_discount)).performItemClick(null, 2, 0);
        // Position 2 of the list opens merchant 20001, taken from the merchantID extra of the
        // started detail.
        assertEquals("20001", Home.next(main, MerchantInfoActivity.class).getStringExtra("merchantID"));
    }

    @Test
    public void theKeyboardSearchSendsTheTextAsTheNameInTheKeptCity() throws Exception {
        quickPayTab();
        // The answer is replaced before the search, so 渔村海鲜 can only appear once the search's own
        // request is answered.
        BackendServer.answer(LIST, 200, page(0, false, "20009", "渔村海鲜"));
        EditText box = view(R.id.et_search_coupon);
        box.setText("渔村");
        // Sending IME_ACTION_SEARCH through onEditorAction takes the keyboard's path instead of
        // the search button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.waitForFrames(() -> Screen.texts(main).contains("渔村海鲜"));
        JSONObject sent = new JSONObject(BackendServer.lastBody(LIST));
        // The typed text goes in nameOrLandMark, and the city is the one the tab already kept.
        assertEquals("渔村", sent.getString("nameOrLandMark"));
        assertEquals("北京", sent.getString("city"));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilTheLast() throws Exception {
        // hasNextPage true on page 0 makes the footer offer more.
        BackendServer.answer(LIST, 200, page(0, true, "20001", "悦来茶餐厅"));
        quickPayTab();
        assertEquals("上拉加载更多", swipe().textMore.getText().toString());

        // Page 1 reports no next page, so after it the footer shows that all data is loaded.
        BackendServer.answer(LIST, 200, page(1, false, "20009", "海景酒楼"));
        pullUp();
        assertEquals(1, new JSONObject(BackendServer.lastBody(LIST)).getInt("page"));
        assertTrue(Screen.texts(main).containsAll(Arrays.asList("悦来茶餐厅", "海景酒楼", "已加载全部数据")));

        pullUp();
        // A pull after the last page sends nothing: the count stays at the two requests for pages
        // 0 and 1.
        assertEquals(2, BackendServer.received(LIST).size());
    }

    /**
     * Builds a one-merchant answer: page as a JSON string, hasNextPage as a boolean, and one
     * member rule that callers strip by its exact text. For example, page(1, false, "20009", name)
     * gives page "1" with hasNextPage false. id and name go in unescaped, so they must hold no
     * quote marks.
     */
    private static String page(int page, boolean more, String id, String name) {
        return "{\"status\":\"0\",\"page\":\"" + page + "\",\"hasNextPage\":" + more + ",\"merchantList\":[{\"merchantID\":\""
                + id + "\",\"merchantName\":\"" + name + "\",\"discount\":\"9\",\"isCard\":\"0\",\"isDiscountMer\":\"1\","
                + "\"industryName\":\"美食\",\"distance\":\"900\",\"latitude\":\"23.13\",\"longitude\":\"113.27\","
                + "\"memRules\":[\"会员九折\"]}]}";
    }

    @Test
    public void aMerchantWithoutMemberRulesIsListed() throws Exception {
        // The replace drops the memRules key and its array entirely, leaving a merchant with no
        // rules field at all.
        BackendServer.answer(LIST, 200, page(0, false, "20009", "渔村海鲜").replace(",\"memRules\":[\"会员九折\"]", ""));
        quickPayTab();
        Backend.waitForFrames(() -> Screen.texts(main).contains("渔村海鲜"));
    }

    @Test
    public void failureStatusShowsTheServersMessage() throws Exception {
        BackendServer.answer(LIST, 200, "{\"status\":\"1\",\"message\":\"暂无惠买单商家\"}");
        quickPayTab();
        // Status 1 puts the server's message in a toast, and the footer still ends at all data
        // loaded.
        assertEquals("暂无惠买单商家", ShadowToast.getTextOfLatestToast());
        assertEquals("已加载全部数据", swipe().textMore.getText().toString());
    }
}
