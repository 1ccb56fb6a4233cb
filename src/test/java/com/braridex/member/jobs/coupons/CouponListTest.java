/*
 * Tests the two pages of the coupon tab, public and free coupons, inside Host, a minimal activity
 * that attaches CouponOrFreeCouponFragment and forwards picker results to it. setUp logs the
 * member in, builds Host and waits for a coupon row, so each test begins with the public list
 * loaded. Filters change through the keyword box, the type and city pickers and the free-coupon
 * button. Picker screens are built from the intents that Host recorded, and their result intents
 * are handed back with receiveResult. Assertions read the JSON of the last coupon query the server
 * received.
 */
package com.braridex.member.jobs.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.ChooseCityActivity;
import com.braridex.member.activity.QueryTypeActivity;
import com.braridex.member.fragment.CouponOrFreeCouponFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 52: browse public and free coupons with keyword and type filters, from the coupon fragment. */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest {

    /** A screen holding the coupon fragment, as a tab of the main screen would. */
    public static class Host extends FragmentActivity {
        /**
         * Created with the activity and held in a field, so tests can reach the fragment's child
         * pages and forward results to it.
         */
        final CouponOrFreeCouponFragment coupons = new CouponOrFreeCouponFragment();

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // The container takes the id realtabcontent, and the fragment is added into it under
            // that id.
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.realtabcontent);
            setContentView(content);
            // commitNow attaches the fragment before onCreate returns, so setup() hands back a
            // screen whose pages already exist.
            getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, coupons).commitNow();
        }

        /** As MainActivity hands the pickers' results (11 city, 12 type) to its coupon tab. */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Passes every request code and result straight to the fragment; this is how the type
            // and city picks reach it.
            coupons.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Host host;

    @Before
    public void setUp() throws Exception {
        Member.start();
        host = Robolectric.buildActivity(Host.class).setup().get();
        // The 50元代金券 row appearing marks the end of the public list's first load.
        Backend.waitForFrames(() -> Screen.texts(host).contains("50元代金券"));
    }

    @Test
    public void searchesCouponsByKeywordAndTypeThenFreeCoupons() throws Exception {
        assertTrue(Screen.texts(host).containsAll(java.util.Arrays.asList("悦来茶餐厅", "观影8.5折券")));
        ((EditText) host.findViewById(R.id.et_search_coupon)).setText("茶");
        // Searching with 茶 sends it as merchantName in the public coupon query.
        host.findViewById(R.id.ib_search_coupon).performClick();
        Member.settle();
        assertTrue(BackendServer.lastBody("/member/coupon/queryPublicCoupon.do").contains("\"merchantName\":\"茶\""));

        // The type spinner opens QueryTypeActivity. The test picks its second child row and
        // returns the result, after which the label reads 粤菜 and the query carries type 12.
        host.findViewById(R.id.sp_type).performClick();
        Intent pick = Shadows.shadowOf(host).getNextStartedActivity();
        QueryTypeActivity types = Robolectric.buildActivity(QueryTypeActivity.class, pick).setup().get();
        Backend.waitForFrames(() -> Screen.texts(types).contains("粤菜"));
        ListView children = types.findViewById(R.id.list_child);
        children.performItemClick(children.getChildAt(1), 1, 1);
        Shadows.shadowOf(host).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(types).getResultIntent());
        Member.settle();
        assertTrue(Screen.texts(host).contains("粤菜"));
        assertTrue(BackendServer.lastBody("/member/coupon/queryPublicCoupon.do").contains("\"type\":\"12\""));

        host.findViewById(R.id.sp_city).performClick();
        pick = Shadows.shadowOf(host).getNextStartedActivity();
        ChooseCityActivity cities = Robolectric.buildActivity(ChooseCityActivity.class, pick).setup().get();
        // Taps the first hot city and reads its label afterwards, so the assertions hold whichever
        // city the picker lists there.
        cities.findViewById(R.id.hot_city_one).performClick();
        Shadows.shadowOf(host).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(cities).getResultIntent());
        Member.settle();
        String city = ((TextView) cities.findViewById(R.id.hot_city_one)).getText().toString();
        assertTrue(Screen.texts(host).contains(city));
        assertTrue(BackendServer.lastBody("/member/coupon/queryPublicCoupon.do").contains("\"city\":\"" + city + "\""));

        host.findViewById(R.id.btn_free_coupon).performClick();
        // After switching to free coupons, the keyword carries over as nameOrLandMark; the wait is
        // for the free query to have arrived a second time.
        Backend.waitForFrames(() -> BackendServer.received("/member/coupon/queryFreeCoupon.do").size() == 2);
        assertTrue(BackendServer.lastBody("/member/coupon/queryFreeCoupon.do").contains("\"nameOrLandMark\":\"茶\""));
    }

    @Test
    public void theKeyboardsSearchKeySearchesTheSwipedToFreeCoupons() throws Exception {
        ((ViewPager) host.findViewById(R.id.task_sort)).setCurrentItem(1);
        // Page 1 of the pager is the free-coupon page, so the keyboard search must query free
        // coupons.
        Member.settle();
        EditText box = host.findViewById(R.id.et_search_coupon);
        box.setText("茶");
        // IME_ACTION_SEARCH is the action the keyboard's search key sends.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // If lastBody gives null before any free query, String.valueOf turns it into text, so the
        // wait keeps polling instead of throwing.
        Backend.waitForFrames(() -> String.valueOf(BackendServer.lastBody("/member/coupon/queryFreeCoupon.do")).contains("\"nameOrLandMark\":\"茶\""));
    }

    /** The coupon pages load again when the platform recreates the screen, as on rotation. */
    @Test
    public void theCouponsShowAgainWhenTheScreenIsRecreated() throws Exception {
        // Uses its own controller rather than host, because recreate is called on the controller.
        ActivityController<Host> screen = Robolectric.buildActivity(Host.class).setup();
        Backend.waitForFrames(() -> Screen.texts(screen.get()).contains("50元代金券"));
        // recreate destroys and rebuilds the activity; the rebuilt Host makes a new fragment,
        // which must load the coupons again.
        screen.recreate();
        Member.settle();
        Backend.waitForFrames(() -> Screen.texts(screen.get()).contains("50元代金券"));
    }
}
