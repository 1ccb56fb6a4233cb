/*
 * Tests the member's value cards grouped by merchant, opened from the grid on the main screen's
 * tab 2. It covers the search with no match and paging on pull-up, then a tap into one merchant's
 * cards. setUp builds MainActivity on that tab. openValueCards clicks the grid's third item and
 * builds the merchant list from the intent it started. Each test sets BackendServer answers for
 * the by-merchant path before the request they should serve and reads the posted bodies back.
 */
package com.braridex.member.jobs.cards;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.MerchantValueCardListAty;
import com.braridex.member.activity.ShopValueCardListActivity;
import com.braridex.member.view.MySwipe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 38: my value cards grouped by merchant (MyFragment's grid), then one merchant's cards. */
@RunWith(RobolectricTestRunner.class)
public class ValueCardListTest {

    /**
     * Path of the by-merchant list; the search and every page are posted here.
     */
    private static final String BY_MERCHANT = "/member/valuecard/queryMyValueCardByMerchant.do";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Settling lets the tab's fragment and its grid appear before openValueCards looks them
        // up.
        Backend.settle();
    }

    @Test
    public void myValueCardsByMerchantThenOneMerchantsCards() throws Exception {
        Activity merchants = openValueCards();
        assertTrue(Screen.texts(merchants).containsAll(Arrays.asList("我的储值卡", "悦来茶餐厅(万达店)", "2张", "1张")));
        JSONObject asked = body(BY_MERCHANT).getJSONObject("body");
        assertEquals("10001", asked.getString("memberID"));
        // With no search typed, merchantName is sent empty.
        assertEquals("", asked.getString("merchantName"));

        ListView list = merchants.findViewById(R.id.lv_valuecard_data);
        // Tapping the first merchant starts that merchant's card list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent shop = Shadows.shadowOf(merchants).getNextStartedActivity();
        Activity cards = Robolectric.buildActivity(ShopValueCardListActivity.class, shop).setup().get();
        Backend.waitFor(() -> Screen.texts(cards).contains("剩余：8次"));
        assertTrue(Screen.texts(cards).containsAll(Arrays.asList("悦来茶餐厅储值卡", "8800 1234 5678 0001", "余额：320.00元",
                "卡  种  类：金卡 -折扣卡", "卡序列号：000129")));
        // The card list asks with the merchant name without its parenthesised part.
        assertEquals("悦来茶餐厅", body("/member/valuecard/myValueCard.do").getString("merchantName"));
    }

    @Test
    public void searchWithNoMatchShowsTheNoDataView() throws Exception {
        Activity merchants = openValueCards();
        // An empty data array with a message makes the screen show its no-data view and toast the
        // message.
        BackendServer.answer(BY_MERCHANT, 200, "{\"status\":\"0\",\"message\":\"暂无数据\",\"hasNextPage\":false,\"data\":[]}");
        ((EditText) merchants.findViewById(R.id.et_search_valuecard)).setText(" 咖啡 ");
        // Searching replaces the list with the answer for the typed text.
        merchants.findViewById(R.id.ib_search_valuecard).performClick();
        Backend.waitFor(() -> merchants.findViewById(R.id.tv_confirm_nodata).getVisibility() == View.VISIBLE);
        // The typed text is trimmed before it is sent.
        assertEquals("咖啡", body(BY_MERCHANT).getJSONObject("body").getString("merchantName"));
        assertEquals(View.GONE, merchants.findViewById(R.id.lv_valuecard_data).getVisibility());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        // hasNextPage true on the first page lets a pull-up ask for more.
        BackendServer.answer(BY_MERCHANT, 200, "{\"status\":\"0\",\"hasNextPage\":true,\"data\":["
                + "{\"merchantName\":\"悦来茶餐厅(万达店)\",\"cardSum\":\"2\"}]}");
        Activity merchants = openValueCards();
        // The second page says there are no more pages, which shows the end-of-data text.
        BackendServer.answer(BY_MERCHANT, 200, "{\"status\":\"0\",\"hasNextPage\":false,\"data\":["
                + "{\"merchantName\":\"川味小厨(天河店)\",\"cardSum\":\"3\"}]}");
        ((MySwipe) merchants.findViewById(R.id.refresh_layout)).setLoading(true);
        // setLoading(true) stands for the pull-up gesture and starts the next page's request.
        Backend.waitFor(() -> Screen.texts(merchants).contains("川味小厨(天河店)"));
        // Pages are counted from 0, so the second page is page 1.
        assertEquals(1, body(BY_MERCHANT).getJSONObject("body").getInt("page"));
        // The first page's row stays, and the second page is added below it.
        assertTrue(Screen.texts(merchants).containsAll(Arrays.asList("悦来茶餐厅(万达店)", "已加载全部数据")));
    }

    private Activity openValueCards() throws Exception {
        // The fragment on the current tab holds the grid.
        Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        GridView grid = mine.getView().findViewById(R.id.my_gridView);
        // Grid item 2 opens the value cards by merchant.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MerchantValueCardListAty.class.getName(), next.getComponent().getClassName());
        Activity merchants = Robolectric.buildActivity(MerchantValueCardListAty.class, next).setup().get();
        // Waits both for the request and for the first merchant, so tests read a loaded list.
        Backend.waitFor(() -> BackendServer.lastBody(BY_MERCHANT) != null && Screen.texts(merchants).contains("悦来茶餐厅(万达店)"));
        return merchants;
    }

    private static JSONObject body(String path) throws Exception {
        return new JSONObject(BackendServer.lastBody(path));
    }
}
