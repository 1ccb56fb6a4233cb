/*
 * Checks the member's bill overview: it is reached from a row on the main screen's third tab,
 * shows figures from the bill answer, saves a picture of itself when shared, and toasts refusals
 * and failures. fromMine and open are package-level helpers that PointsTest also uses. Both settle
 * pending backend work before they return, so callers can read texts or started Intents at once.
 */
package com.braridex.member.jobs.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.MyBillActivity;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 34: a member sees the bill overview from the "mine" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
    }

    /** The "mine" tab of the started program; a tap on one of its rows opens the next screen. */
    static Intent fromMine(int list, int position) throws Exception {
        // Tab index 2 is the third tab. The row view is built fresh from the adapter and passed to
        // performItemClick, which fires the list's item listener as a tap would. The result is the
        // Intent that click started, or null.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Backend.settle();
        AdapterView<?> rows = main.findViewById(list);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /**
     * Builds the screen through resume and settles, so its first request has been answered before
     * the screen is returned.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Backend.settle();
        return activity;
    }

    static MyBillActivity bills() throws Exception {
        return open(MyBillActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyBillActivity.class));
    }

    @Test
    public void showsTheBillOverview() throws Exception {
        Intent intent = fromMine(R.id.my_listView, 2);
        assertEquals(MyBillActivity.class.getName(), intent.getComponent().getClassName());
        MyBillActivity bill = open(MyBillActivity.class, intent);

        // The total equals the three parts shown: 300.00 + 466.50 + 520.00 = 1286.50.
        assertTrue(Screen.texts(bill).containsAll(Arrays.asList("我的账单", "1286.50元", "优惠券消费", "300.00元",
                "储值卡消费", "466.50元", "惠买单消费", "520.00元")));
        // The overview request carries the logged-in member's id under memId.
        assertEquals("10001", new JSONObject(BackendServer.lastBody("/merMemMyBill/memBill.do")).getString("memId"));
    }

    @Test
    public void theBillIsSharedAsAPictureOfTheScreen() throws Exception {
        // The share outcome is set before the screen exists, so sharing ends with RESULT and the
        // success toast follows.
        ShareAction.setOutcome(ShareAction.RESULT);
        MyBillActivity bill = bills();
        bill.findViewById(R.id.iv_right_share_white).performClick();
        ShadowAlertDialog board = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Choosing item 0 of the share board writes the screenshot to bill.jpg in external
        // storage, and the file must not be empty.
        board.clickOnItem(0);
        Backend.settle();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "bill.jpg").length() > 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTotalAboveTenThousandIsShownInWan() throws Exception {
        // A total of 25000 is divided by 10000 and shown with two decimals as 2.50万元; the parts
        // missing from this answer show as 0.00元.
        BackendServer.answer("/merMemMyBill/memBill.do", 200, "{\"status\":\"0\",\"totalCon\":\"25000\"}");
        assertTrue(Screen.texts(bills()).containsAll(Arrays.asList("2.50万元", "0.00元")));
    }

    @Test
    public void aRefusedOrFailedOverviewIsReported() throws Exception {
        // Status "1" toasts the answer's msg, while an HTTP 500 toasts a fixed network message
        // instead. Each bills() call builds a new screen, so the second toast comes from a fresh
        // load.
        BackendServer.answer("/merMemMyBill/memBill.do", 200, "{\"status\":\"1\",\"msg\":\"会员不存在\"}");
        bills();
        assertEquals("会员不存在", ShadowToast.getTextOfLatestToast());

        BackendServer.answer("/merMemMyBill/memBill.do", 500, "{}");
        bills();
        assertEquals("网络连接不佳", ShadowToast.getTextOfLatestToast());
    }
}
