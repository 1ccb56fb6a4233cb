/*
 * Checks the points screen, reached from the main screen's grid tile at position 1. It shows the
 * total and the records from the points answer, loads a further page when the swipe view starts
 * loading, and reports refusal and failure. points() reuses BillsTest.open, which settles pending
 * work. sent parses the whole last request, header and body, so channel and paging fields can be
 * checked.
 */
package com.braridex.member.jobs.pay;

import android.content.Intent;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.MyAllIntegralActivity;
import com.braridex.member.view.MySwipe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 37: a member sees the points total and records from the "mine" tab's points tile.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * Besides being the endpoint, this path also names the JSON answer file under
     * stubs/server/data that aFurtherPageIsAppended reads.
     */
    private static final String POINTS = "/huimaidan/member/queryHmdPoint.do";

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
    }

    private static MyAllIntegralActivity points() throws Exception {
        return BillsTest.open(MyAllIntegralActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyAllIntegralActivity.class));
    }

    /**
     * Unlike PayOrderingTest.sent, this keeps the header, because the channel is checked.
     */
    private static JSONObject sent() throws Exception {
        return new JSONObject(BackendServer.lastBody(POINTS));
    }

    @Test
    public void showsThePointsTotalAndRecords() throws Exception {
        Intent intent = BillsTest.fromMine(R.id.my_gridView, 1);
        assertEquals(MyAllIntegralActivity.class.getName(), intent.getComponent().getClassName());
        MyAllIntegralActivity points = BillsTest.open(MyAllIntegralActivity.class, intent);

        assertTrue(Screen.texts(points).containsAll(Arrays.asList("积分", "1260", "悦来茶餐厅", "+86", "消费获得积分",
                "惠买单", "+36", "星河影城", "-100", "积分兑换", "已加载全部数据")));
        // The first request asks for page "0" with pages "10". The default answer has hasNextPage
        // false, so the footer reads that all data is loaded.
        assertEquals("android", sent().getJSONObject("header").getString("channel"));
        JSONObject body = sent().getJSONObject("body");
        assertEquals("10001", body.getString("memId"));
        assertEquals("0", body.getString("page"));
        assertEquals("10", body.getString("pages"));
    }

    @Test
    public void aFurtherPageIsAppended() throws Exception {
        // The replace needs the exact form "hasNextPage":false without spaces; otherwise the
        // answer stays unchanged and the footer check fails.
        String page = new String(Files.readAllBytes(Paths.get("stubs/server/data" + POINTS + ".json")), StandardCharsets.UTF_8);
        BackendServer.answer(POINTS, 200, page.replace("\"hasNextPage\":false", "\"hasNextPage\":true"));
        MyAllIntegralActivity points = points();
        assertTrue(Screen.texts(points).contains("上拉加载更多"));

        ((MySwipe) points.findViewById(R.id.mySwipe)).setLoading(true);
        // Setting loading on the swipe view sends the next request with page "1". Once settled,
        // the list adapter's count minus one must be 6, with the second page's records appended.
        Backend.settle();
        assertEquals("1", sent().getJSONObject("body").getString("page"));
        assertEquals(6, ((ListView) points.findViewById(R.id.list_score)).getAdapter().getCount() - 1);
    }

    @Test
    public void aRefusalAndAFailureAreShown() throws Exception {
        // Status "1" gives a fixed retry toast, while HTTP 500 shows an inline failure text with a
        // reload button instead of a toast.
        BackendServer.answer(POINTS, 200, "{\"status\":\"1\"}");
        points();
        assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());

        BackendServer.answer(POINTS, 500, "{}");
        assertTrue(Screen.texts(points()).containsAll(Arrays.asList("网络连接不佳，加载失败", "重新加载")));
    }
}
