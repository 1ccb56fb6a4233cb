/*
 * Checks the city picker that the home tab opens, and the round trip of the picked city back to
 * the home page. openCities starts ChooseCityActivity from the intent MainActivity requested for a
 * result, and stores both that intent and the home activity in fields. returnTo then replays the
 * picker's result into the home activity, so returnTo depends on openCities having run first. The
 * tests read the list's pinyin sections and hot cities, drive the side bar by touch, switch to the
 * located city on a second start, and check that a failed city query leaves no adapter.
 */
package com.braridex.member.jobs.home;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.ChooseCityActivity;
import com.braridex.member.view.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: the home tab's city button opens ChooseCityActivity; the picked city comes back to the
 * home page, which reloads its merchants for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

    private static final String MERGE = "/member/queryMergeMerchant.do";

    /**
     * Kept between openCities and returnTo, which needs the home activity and the request intent
     * to deliver the result.
     */
    private MainActivity main;
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        Home.start();
    }

    /** The program's home page, then its city button. */
    private ChooseCityActivity openCities() throws Exception {
        main = Home.main();
        main.findViewById(R.id.nearby_btn_city).performClick();
        // Takes the intent together with its request code, both of which receiveResult needs
        // later.
        started = Shadows.shadowOf(main).getNextStartedActivityForResult();
        ChooseCityActivity cities = Robolectric.buildActivity(ChooseCityActivity.class, started.intent).setup().get();
        // The picker is ready only once its adapter is set and the located city shows in its
        // header.
        Backend.waitFor(() -> list(cities).getAdapter() != null && "广州".equals(text(cities, R.id.tv_location_city)));
        Home.layout(cities, 1920);
        return cities;
    }

    private static ListView list(Activity cities) {
        return cities.findViewById(R.id.country_lvcountry);
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the picked city back to the home page, as the system does on finish. */
    private void returnTo(ChooseCityActivity cities) {
        assertTrue(cities.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(cities);
        // Delivers the picker's result code and intent as if the system had finished it, which
        // makes the home page reload for the new city.
        Shadows.shadowOf(main).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void pickedCityReloadsTheHomePage() throws Exception {
        ChooseCityActivity cities = openCities();
        ListView list = list(cities);
        // The last list row is expected to be the city that sorts last by pinyin.
        list.performItemClick(null, list.getCount() - 1, 0);
        assertEquals("珠海", Shadows.shadowOf(cities).getResultIntent().getStringExtra("resultname"));

        returnTo(cities);
        // The home page proves the reload by sending the new city in its merged-merchant query.
        Backend.waitFor(() -> BackendServer.lastBody(MERGE).contains("\"city\":\"珠海\""));
        assertEquals("珠海", text(main, R.id.nearby_city_text));
    }

    @Test
    public void citiesAreSortedByPinyinUnderTheirLettersAndTheSideBarJumpsToOne() throws Exception {
        ChooseCityActivity cities = openCities();
        List<String> texts = Screen.texts(list(cities));
        // Each letter heads the cities whose pinyin starts with it, and the cities under a letter
        // are ordered by pinyin.
        assertEquals(Arrays.asList("B", "北京", "C", "长沙", "成都", "重庆", "D", "大连", "东莞", "G", "广州", "H", "杭州", "合肥"),
                texts.subList(texts.indexOf("B"), texts.indexOf("合肥") + 1));
        // The three hot cities directly follow their heading.
        assertEquals(Arrays.asList("北京", "上海", "广州"), texts.subList(texts.indexOf("热门城市") + 1, texts.indexOf("热门城市") + 4));

        Home.layout(cities, 600);
        SideBar bar = cities.findViewById(R.id.sidrbar);
        // Takes the middle of slot 6 of 27 equal slots. With no padding and a height of 540, y =
        // 540 * 6.5 / 27 = 130. With A in slot 0, slot 6 is G.
        float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * 6.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0));
        // The touch shows the picked letter in the overlay text view.
        assertEquals("G", text(cities, R.id.dialog));
        Home.layout(cities, 600);
        // A second layout is needed before the jump shows. Text 0 of the top row is its letter
        // heading, so the city is text 1.
        assertEquals("广州", Screen.texts(list(cities).getChildAt(0)).get(1));
    }

    @Test
    public void locatedCityIsOfferedAtTheTop() throws Exception {
        ChooseCityActivity cities = openCities();
        cities.findViewById(R.id.tv_location_city).performClick();
        assertEquals("广州", Shadows.shadowOf(cities).getResultIntent().getStringExtra("resultname"));
    }

    @Test
    public void homeOffersToSwitchToTheLocatedCityAtTheNextStart() throws Exception {
        main = Home.main();
        // A second MainActivity stands for the next start, which compares the stored city with the
        // located one.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && Screen.texts(d.getWindow().getDecorView()).contains("您当前的位置显示在“广州”，是否要切换城市！")));
        // Several dialogs can be shown; this picks the one whose second button carries the switch
        // text and clicks that button.
        ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_button_two) != null
                && Screen.texts(d.getWindow().getDecorView()).contains("切换")).findFirst().get()
                .findViewById(R.id.tv_button_two).performClick();
        // The city label changes right away, and the merchant reload follows asynchronously.
        assertEquals("广州", text(next, R.id.nearby_city_text));
        Backend.waitFor(() -> BackendServer.lastBody(MERGE).contains("\"city\":\"广州\""));
    }

    @Test
    public void cityListFailureIsToldAndLeavesTheScreenEmpty() throws Exception {
        BackendServer.answer("/parameterQuery/queryCity.do", 500, "{}");
        // Built without an intent, as the failure path does not need the home page.
        ChooseCityActivity cities = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        Backend.waitFor(() -> "网络连接不佳，请稍后重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, list(cities).getAdapter());

        Home.layout(cities, 600);
        cities.findViewById(R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 100, 0));
        // A side-bar touch with no data must leave the list without an adapter.
        assertEquals(null, list(cities).getAdapter());
    }
}
