/*
 * Starts MainActivity after a BackendServer reset and the location fix, waits until the home tab
 * shows its merchant texts, then checks the tab labels, the merchant list and the fragment each
 * tab shows. The order matters: the fix is set before the activity is built, and settle runs
 * before the snapshot, the text checks and every tab check.
 */
package com.braridex.member;

import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.braridex.member.fragment.DisCountMerchantFrag;
import com.braridex.member.fragment.MyFragment;
import com.braridex.member.fragment.NearbyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The program's start (README's start command): HRTApplication and MainActivity against the
 * backend stand-in; prints the home tab's texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Reset comes before the location fix and before any activity, so no client or recorded
        // body from an earlier test is seen here.
        Backend.start();
        Backend.locateInGuangzhou();
    }

    @Test
    public void appStartsOnTheHomeTabWithTheMerchantsAndSwitchesTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition holds only once both texts are on screen, so the merchants from the
        // backend have been drawn, not just the layout.
        Backend.waitFor(() -> Screen.texts(activity).contains("热门商家") && Screen.texts(activity).contains("星河影城"));
        // waitFor stops at the first match; settle then lets the remaining requests answer, so the
        // snapshot and the containsAll check below see every section.
        Backend.settle();
        Screen.shoot(activity, new File("target/start.png"));
        List<String> texts = Screen.texts(activity);
        System.out.println("Start screen: " + texts);

        TabHost host = activity.findViewById(android.R.id.tabhost);
        // Passing only the TabHost limits the texts to the three tab labels; tab indexes 1 and 2
        // used below are the second and third of these.
        assertEquals(Arrays.asList("首页", "惠买单", "我的"), Screen.texts(host));
        assertTrue(texts.containsAll(Arrays.asList("优质商家", "悦来茶餐厅", "川味小厨", "星河影城", "精彩资讯")));
        // lastBody gives the last body posted to that path; a latitude in it shows the fix set in
        // setUp reached the merchant query.
        assertTrue(BackendServer.lastBody("/member/queryMergeMerchant.do").contains("\"latitude\""));
        assertEquals(NearbyFragment.class, shownFragment(activity).getClass());

        host.setCurrentTab(1);
        Backend.settle();
        assertEquals(DisCountMerchantFrag.class, shownFragment(activity).getClass());
        host.setCurrentTab(2);
        Backend.settle();
        assertEquals(MyFragment.class, shownFragment(activity).getClass());
    }

    private static Fragment shownFragment(MainActivity activity) {
        // The fragment in the realtabcontent container is the content of the current tab, so its
        // class tells which tab is shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }
}
