/*
 * Exercises the merchant search screen through Robolectric and the stub backend. setUp opens it
 * from the home tab's search box, waits until hot words fill their grid, and gives the search box
 * focus. search then types a keyword, taps search and waits for one more request to arrive. The
 * tests check the keyword, city, page and category in the request, the results and history shown,
 * the server's message on a failed search, and that a row shows nothing of the merchant it showed
 * before.
 */
package com.braridex.member.jobs.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.FindShopActivity;
import com.braridex.member.activity.MerchantInfoActivity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: the home tab's search box opens FindShopActivity, which searches merchants by keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class FindShopTest {

    private static final String SEARCH = "/member/queryAllMerchant.do";

    /**
     * Every test shares this activity, built in setUp from the intent the home page started.
     */
    private FindShopActivity find;

    @Before
    public void setUp() throws Exception {
        Home.start();
        MainActivity main = Home.main();
        main.findViewById(R.id.edit_button_ll).performClick();
        find = Robolectric.buildActivity(FindShopActivity.class, Home.next(main, FindShopActivity.class)).setup().get();
        GridView hot = find.findViewById(R.id.hot_serch);
        // The hot-word grid fills from the backend, so the tests that read it must wait for a
        // non-empty adapter.
        Backend.waitFor(() -> hot.getAdapter().getCount() > 0);
        // On a device the search box has the focus when the screen opens (Robolectric keeps its own).
        Shadows.shadowOf(find).setCurrentFocus(find.findViewById(R.id.find_shop_place_et));
    }

    private void search(String keyword) throws Exception {
        ((EditText) find.findViewById(R.id.find_shop_place_et)).setText(keyword);
        // The stub keeps every earlier request, so a new search is detected by a count that grows
        // past the count taken before the tap.
        int before = BackendServer.received(SEARCH).size();
        find.findViewById(R.id.tv_search).performClick();
        Backend.waitFor(() -> BackendServer.received(SEARCH).size() > before);
        Home.shown(find);
    }

    /** The newest word of the search history, which shows again when the member goes back. */
    private String history() {
        // Item 0 of the history grid is the newest search.
        return (String) ((GridView) find.findViewById(R.id.local_serch)).getAdapter().getItem(0);
    }

    @Test
    public void keywordFindsMerchantsAndOpensOne() throws Exception {
        search("茶餐厅");
        JSONObject sent = new JSONObject(BackendServer.lastBody(SEARCH));
        assertEquals("茶餐厅", sent.getString("nameOrLandMark"));
        assertEquals("北京", sent.getString("city"));
        // The page number is sent as the string "0", not a number.
        assertEquals("0", sent.getString("page"));
        assertTrue(Screen.texts(find).containsAll(Arrays.asList("悦来茶餐厅", "川味小厨", "星河影城")));
        assertEquals("茶餐厅", history());

        ((ListView) find.findViewById(R.id.lv_nearby_data)).performItemClick(null, 1, 0);
        assertEquals("20002", Home.next(find, MerchantInfoActivity.class).getStringExtra("merchantID"));
    }

    @Test
    public void hotWordIsSearchedAndKeptInTheHistory() throws Exception {
        GridView hot = find.findViewById(R.id.hot_serch);
        String word = (String) hot.getAdapter().getItem(0);
        // Builds a fresh view for the first hot word and clicks its tag, which works only if the
        // click listener is set in getView.
        hot.getAdapter().getView(0, null, hot).findViewById(R.id.tv_tag).performClick();
        // Exactly one search means no search had run before the tag was clicked.
        Backend.waitFor(() -> BackendServer.received(SEARCH).size() == 1);
        Home.shown(find);
        assertTrue(BackendServer.lastBody(SEARCH).contains("\"nameOrLandMark\":\"" + word + "\""));
        assertEquals(word, ((EditText) find.findViewById(R.id.find_shop_place_et)).getText().toString());
        assertEquals(word, history());
    }

    @Test
    public void aCategoryOpenedFromTheQuickPayTabSearchesItsType() throws Exception {
        // Extras as the quick-pay tab puts them; the category name goes out as the keyword and
        // typeId as merchantType.
        Intent intent = new Intent(find, FindShopActivity.class).putExtra("city", "北京")
                .putExtra("typeId", "1").putExtra("typeName", "美食").putExtra("discountTag", "1");
        Robolectric.buildActivity(FindShopActivity.class, intent).setup();
        // Counts stay at 0 until here because setUp's screen never searched.
        Backend.waitFor(() -> BackendServer.received(SEARCH).size() == 1);
        JSONObject sent = new JSONObject(BackendServer.lastBody(SEARCH));
        assertEquals("1", sent.getString("merchantType"));
        assertEquals("美食", sent.getString("nameOrLandMark"));
    }

    /** One merchant, of the given quick-pay flag (isLiMaFuMerchant), not a discount merchant. */
    private static String one(String name, String flag) {
        // Builds a one-merchant reply, ID 20009, whose merInfo is the name plus a fixed suffix so
        // the test can find it on screen.
        return "{\"status\":\"0\",\"message\":\"查询成功\",\"page\":\"0\",\"hasNextPage\":false,\"merchantList\":[{\"merchantID\":\"20009\","
                + "\"merchantName\":\"" + name + "\",\"merInfo\":\"" + name + "简介\",\"isLiMaFuMerchant\":\"" + flag + "\","
                + "\"isDiscountMer\":\"1\",\"salesCount\":\"0\",\"actID\":\"\",\"distance\":\"900\"}]}";
    }

    @Test
    public void aRowShowsNothingOfTheMerchantItShowedBefore() throws Exception {
        search("茶餐厅");
        BackendServer.answer(SEARCH, 200, one("渔村海鲜", "1"));
        // With flag "1", the merchant's info text is shown.
        search("渔村");
        assertTrue(Screen.texts(find).contains("渔村海鲜简介"));
        BackendServer.answer(SEARCH, 200, one("海景酒楼", "0"));
        search("海景");
        assertTrue(Screen.texts(find).contains("海景酒楼"));
        // The next merchant, with flag "0", must not keep the info text of the one before it.
        assertFalse(Screen.texts(find).contains("渔村海鲜简介"));

        BackendServer.answer(SEARCH, 200, one("山城火锅", "1"));
        search("火锅");
        View row = ((ListView) find.findViewById(R.id.lv_nearby_data)).getChildAt(0);
        assertEquals("山城火锅", ((TextView) row.findViewById(R.id.tv_item_shop_name)).getText().toString());
        // The row shows the new name, and the iv_lmf view stays GONE.
        assertEquals(View.GONE, row.findViewById(R.id.iv_lmf).getVisibility());
    }

    @Test
    public void failedSearchShowsTheServersMessage() throws Exception {
        // A status of "1" is a failure; its message is expected to come back as the toast.
        BackendServer.answer(SEARCH, 200, "{\"status\":\"1\",\"message\":\"查询失败\",\"page\":\"0\"}");
        search("影城");
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
    }
}
