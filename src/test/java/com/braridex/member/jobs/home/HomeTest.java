/*
 * Drives MainActivity's home tab under Robolectric. Each test starts the program through Home,
 * waits for the home page's data, and then checks three things: the requests sent, the texts shown
 * and the screens that taps start. Some tests first rewrite the stored merchant page, so the list
 * sees a further page or merchants with no member rules. Navigation is checked by reading the next
 * started Intent from the activity's shadow. Where the target screen's own behaviour matters, the
 * test builds that activity from the Intent.
 */
package com.braridex.member.jobs.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.AbWebviewActivity;
import com.braridex.member.activity.MapPoiActivity;
import com.braridex.member.activity.MerchantInfoActivity;
import com.braridex.member.activity.ShopDetailActivity;
import com.braridex.member.view.MySwipe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 3, 7 and 8 on the home tab (NearbyFragment, tab 0): the home page, its ad pages and the
 * merchants' map.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Path of the merged merchant query. Tests count its requests, read its last body as JSON, and
     * build changed answers by rewriting the JSON file stored under the same path.
     */
    private static final String MERGE = "/member/queryMergeMerchant.do";

    /**
     * Set by homeLoaded, or directly by a test that cannot use it; next() reads it, so one of the
     * two must run first.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Resets the static tab index and places the device before every test, so each test starts
        // on the home tab.
        Home.start();
    }

    /** Starts the program and lays the home page out once its data came, header included. */
    private void homeLoaded() throws Exception {
        activity = Home.main();
        // The news marquee shows one title at a time, turning every 3 s of the screen's clock: its
        // first view holds the first title whichever one shows.
        ViewGroup news = activity.findViewById(R.id.upview);
        // The scrolling ads must also have a child, because the list's header is complete only
        // once both the marquee and the ads have arrived.
        Backend.waitForFrames(() -> news.getChildCount() > 0
                && "周末美食节开幕，会员专享双倍积分".equals(
                        ((TextView) news.getChildAt(0).findViewById(R.id.title_tv)).getText().toString())
                && ((ViewGroup) activity.findViewById(R.id.scroll_ads)).getChildCount() > 0);
        // Lets the last answers land, then lays the window out 1080 by 1920, so list rows and
        // headers have positions before the tests tap them.
        Backend.settle();
        Home.layout(activity, 1920);
    }

    private Intent next(Class<?> screen) {
        return Home.next(activity, screen);
    }

    @Test
    public void homePageLoadsTheLocatedMerchantsAndOpensOne() throws Exception {
        homeLoaded();
        // containsAll ignores order and repeats: each of the four home requests only has to appear
        // at least once.
        assertTrue(BackendServer.paths().containsAll(Arrays.asList("/member/getAdImage.do",
                "/member/queryHighQualityMer.do", "/member/queryNearbyHMD.do", "/member/getPayAdv.do")));
        // The merged query's body is JSON; its city, latitude and page show which location and
        // page the list asked for, with page 0 the first.
        JSONObject sent = new JSONObject(BackendServer.lastBody(MERGE));
        assertEquals("北京", sent.getString("city"));
        assertEquals("23.129163", sent.getString("latitude"));
        assertEquals(0, sent.getInt("page"));
        assertTrue(Screen.texts(activity).containsAll(Arrays.asList("优质商家", "惠买单商家", "8.8折", "850m")));

        // Item positions count the header at position 0, so position 2 is the second merchant row;
        // its id arrives as the merchantID extra.
        ListView list = activity.findViewById(R.id.list_nearby_near);
        list.performItemClick(null, 2, 0);
        assertEquals("20002", next(MerchantInfoActivity.class).getStringExtra("merchantID"));
    }

    @Test
    public void aTapOnTheListsHeaderOpensNoMerchant() throws Exception {
        homeLoaded();
        ((ListView) activity.findViewById(R.id.list_nearby_near)).performItemClick(null, 0, 0);
        // A null next Intent means the tap at the header's position started no screen.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theRepeatedFirstPageAddsNoRowsAndPullingUpAsksPageOne() throws Exception {
        // Turns hasNextPage on in the stored page so page 0 is not the last. The replace needs the
        // file's exact spacing; otherwise the answer is unchanged and the counts below fail.
        String page = new String(Files.readAllBytes(Paths.get("stubs/server/data" + MERGE + ".json")), StandardCharsets.UTF_8);
        BackendServer.answer(MERGE, 200, page.replace("\"hasNextPage\": false", "\"hasNextPage\": true"));
        homeLoaded();
        // Two requests before any pull means the first page was asked twice; the row count below
        // shows the second copy added nothing.
        assertEquals(2, BackendServer.received(MERGE).size());
        ListView list = activity.findViewById(R.id.list_nearby_near);
        // Adapter count minus header and footer views leaves only merchant rows: 3, the size of
        // one copy of the page.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Lays the screen out 8000 pixels tall before the gesture, leaving room for all rows.
        Home.layout(activity, 8000);
        MySwipe swipe = activity.findViewById(R.id.refresh_layout);
        long now = SystemClock.uptimeMillis();
        // A down at y 1200 and an up at y 1000, 100 ms later, makes a 200-pixel upward drag on
        // MySwipe.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 1200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 500, 1000, 0));
        Backend.waitFor(() -> BackendServer.received(MERGE).size() == 3);
        // The third request asks page 1, the page after the first.
        assertEquals(1, new JSONObject(BackendServer.lastBody(MERGE)).getInt("page"));
    }

    @Test
    public void noHotMerchantsHideTheirSectionAndEndTheList() throws Exception {
        // A status-only answer with no merchant list, so there are no hot merchants to show.
        BackendServer.answer(MERGE, 200, "{\"status\":\"0\",\"message\":\"暂无商家\"}");
        // Built directly rather than through Home.main, whose wait needs the hot merchants'
        // heading that this answer removes.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MySwipe swipe = activity.findViewById(R.id.refresh_layout);
        // Waits for the footer's end text and for the other section, so the absence checked next
        // is not data that is still coming.
        Backend.waitFor(() -> "已加载全部数据".equals(swipe.textMore.getText().toString())
                && Screen.texts(activity).contains("优质商家"));
        assertFalse(Screen.texts(activity).contains("热门商家"));
    }

    @Test
    public void adTilesAndScrollingAdsOpenTheirPages() throws Exception {
        homeLoaded();
        activity.findViewById(R.id.lin2_img1).performClick();
        Intent tile = next(AbWebviewActivity.class);
        // Builds the web screen from the tile's Intent and reads its WebView's last loaded URL, so
        // the address is checked on the page itself, not only in the extra.
        WebView page = Robolectric.buildActivity(AbWebviewActivity.class, tile).setup().get().findViewById(R.id.wb);
        assertEquals("https://member.example/activity/act_2001.html", Shadows.shadowOf(page).getLastLoadedUrl());

        ViewGroup ads = activity.findViewById(R.id.scroll_ads);
        // Scrolling ads may nest their clickable view, so firstChild searches down for a view with
        // a click listener.
        firstChild(ads).performClick();
        assertEquals("https://member.example/activity/act_3001.html", next(AbWebviewActivity.class).getStringExtra("URL_ZIXUN"));
        // The click is reported to the server after the tap returns, hence the wait for exactly
        // one insertAdClicks request before reading its body.
        Backend.waitFor(() -> BackendServer.received("/member/insertAdClicks.do").size() == 1);
        assertTrue(BackendServer.lastBody("/member/insertAdClicks.do").contains("\"adId\":\"AD3001\""));
    }

    /** The first clickable view inside a group, depth first. */
    private static View firstChild(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.hasOnClickListeners()) {
                return child;
            }
            // Each child group is searched before the next sibling, so the result is the first
            // clickable view in depth-first order. On a hit the search runs twice: once to test
            // and once to return.
            if (child instanceof ViewGroup && firstChild((ViewGroup) child) != null) {
                return firstChild((ViewGroup) child);
            }
        }
        // Null when nothing in the group has a listener; this also lets the recursive test at each
        // level pass over groups without one.
        return null;
    }

    @Test
    public void mapShowsTheMerchantsAroundTheMemberAndOpensOne() throws Exception {
        homeLoaded();
        activity.findViewById(R.id.nearby_show_in_map).performClick();
        // The map button opens MapPoiActivity; its MapView must hold at least three children once
        // the merchants are placed.
        MapPoiActivity map = Robolectric.buildActivity(MapPoiActivity.class, next(MapPoiActivity.class)).setup().get();
        MapView view = map.findViewById(R.id.map);
        assertTrue(view.getChildCount() >= 3);

        // The first child shows a merchant's name inside the map view, and the last one starts
        // that screen's merchant detail.
        view.getChildAt(0).performClick();
        assertTrue(Screen.texts(view).contains("悦来茶餐厅"));
        view.getChildAt(view.getChildCount() - 1).performClick();
        // Read from the map activity's shadow, because the map screen, not MainActivity, started
        // the detail.
        Intent shop = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("20001", shop.getStringExtra("merchantID"));
    }

    @Test
    public void aMerchantWithoutMemberRulesOpensOnTheMap() throws Exception {
        String page = new String(Files.readAllBytes(Paths.get("stubs/server/data" + MERGE + ".json")), StandardCharsets.UTF_8);
        // Empties every memRules array in the stored page, since each match runs from the key to
        // its first closing bracket. A merchant without rules must still show its name on the map.
        BackendServer.answer(MERGE, 200, page.replaceAll("\"memRules\": \\[[^\\]]*\\]", "\"memRules\": []"));
        homeLoaded();
        activity.findViewById(R.id.nearby_show_in_map).performClick();
        MapView view = Robolectric.buildActivity(MapPoiActivity.class, next(MapPoiActivity.class)).setup().get().findViewById(R.id.map);
        view.getChildAt(0).performClick();
        assertTrue(Screen.texts(view).contains("悦来茶餐厅"));
    }
}
