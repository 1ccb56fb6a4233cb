/*
 * Drives the quick-pay order list under Robolectric against the stub BackendServer. open() reaches
 * the list from the bill overview's third row and stores the screen and its ListView in the two
 * fields, which row() and every test then read, so each test must call open() first. Tests click
 * rows or row buttons, then check both the texts Screen.texts gathers and the JSON bodies
 * BackendServer recorded. With the stub's data, row 0 is a paid order, row 1 an unpaid one and row
 * 2 one being refunded. Overriding an answer before open() changes what the list loads.
 */
package com.braridex.member.jobs.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.CommentActivity;
import com.braridex.member.activity.MyBillActivity;
import com.braridex.member.activity.PayBillActivity;
import com.braridex.member.activity.PayBillDetailActivity;
import com.braridex.member.view.MySwipe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 36: a member sees the quick-pay orders from the bill overview, re-checks an unpaid one,
 * rates a paid one and follows a refund.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPayOrdersTest {

    /**
     * Endpoint of the order list query, used both to read the last request body and to override
     * the stub's answer.
     */
    private static final String ORDERS = "/huimaidan/member/queryOrder.do";

    private PayBillActivity orders;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.loggedIn();
    }

    /**
     * Each call reopens the bill overview and clicks position 2, so a second open() in one test
     * starts from a fresh overview and a fresh order list built from the Intent that click
     * started.
     */
    private void open() throws Exception {
        MyBillActivity bill = BillsTest.bills();
        ListView rows = bill.findViewById(R.id.lv_detailed);
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        orders = BillsTest.open(PayBillActivity.class, Shadows.shadowOf(bill).getNextStartedActivity());
        list = orders.findViewById(R.id.lv_list);
    }

    /**
     * Child indexes match adapter positions only while the first visible row is position 0, which
     * holds because the tests that call this never scroll.
     */
    private List<String> row(int position) {
        return Screen.texts(list.getChildAt(position));
    }

    @Test
    public void showsTheOrdersAndTheRefundProgressOfOne() throws Exception {
        open();
        assertTrue(Screen.texts(orders).containsAll(Arrays.asList("惠买单账单", "悦来茶餐厅", "实付金额 :86.00元", "川味小厨",
                "星河影城", "状态：退款中", "已加载全部数据")));
        // The list query wraps its fields in a "body" object, and the first request asks for page
        // 0 with 10 rows for member 10001.
        JSONObject body = new JSONObject(BackendServer.lastBody(ORDERS)).getJSONObject("body");
        assertEquals("10001", body.getString("memId"));
        assertEquals("0", body.getString("page"));
        assertEquals("10", body.getString("rowsPerPage"));

        // Row 2 is the refunding order, and its detail screen queries the refund state by that
        // order's number before showing both timestamps.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Activity detail = BillsTest.open(PayBillDetailActivity.class, Shadows.shadowOf(orders).getNextStartedActivity());
        assertEquals("HMD202405121945003", new JSONObject(BackendServer.lastBody("/huimaidan/member/queryRfdStat.do")).getJSONObject("body").getString("orderNo"));
        String shown = String.join("|", Screen.texts(detail));
        assertTrue(shown, shown.contains("星河影城") && shown.contains("36.00元") && shown.contains("退款中"));
        assertTrue(shown, shown.contains("2024-05-13 10:00") && shown.contains("2024-05-13 15:20"));
    }

    @Test
    public void recheckingAnUnpaidOrderShowsTheStateTheServerReports() throws Exception {
        open();
        // The first re-check gets the stub's default answer, which reports the order unpaid;
        // unlike the list query, this request carries orderNo at the top level, not inside "body".
        list.getChildAt(1).findViewById(R.id.btn_query_ordertrade_status).performClick();
        Backend.settle();
        assertEquals("订单尚未支付", ShadowToast.getTextOfLatestToast());
        assertEquals("HMD202405201830002", new JSONObject(BackendServer.lastBody("/WeChatConsole/payment/orderQuery.do")).getString("orderNo"));

        // Once the answer reports the order paid, the same button turns row 1 into a paid row that
        // offers a rating.
        BackendServer.answer("/WeChatConsole/payment/orderQuery.do", 200, "{\"status\":\"0\",\"msg\":\"支付成功\",\"orderIsPaySuccess\":\"已支付\"}");
        list.getChildAt(1).findViewById(R.id.btn_query_ordertrade_status).performClick();
        Backend.settle();
        assertTrue(row(1).containsAll(Arrays.asList("状态：已支付", "评价")));
    }

    @Test
    public void ratingAPaidOrderMarksItRated() throws Exception {
        open();
        // Rating starts CommentActivity with the merchant and order ids as string extras; handing
        // back RESULT_OK with no data Intent is enough for row 0 to show it as rated.
        list.getChildAt(0).findViewById(R.id.btn_comment).performClick();
        Intent comment = Shadows.shadowOf(orders).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("20001", comment.getStringExtra("merId"));
        assertEquals("HMD202405181236001", comment.getStringExtra("orderNo"));

        Shadows.shadowOf(orders).receiveResult(comment, Activity.RESULT_OK, null);
        Backend.settle();
        assertTrue(row(0).contains("已评价"));
    }

    @Test
    public void aFurtherPageIsAppended() throws Exception {
        // Reads the stub's stored answer relative to the working directory and flips hasData to
        // true, so the list shows its load-more footer; the override also answers the next page's
        // request.
        String page = new String(Files.readAllBytes(Paths.get("stubs/server/data" + ORDERS + ".json")), StandardCharsets.UTF_8);
        BackendServer.answer(ORDERS, 200, page.replace("\"hasData\":false", "\"hasData\":true"));
        open();
        assertTrue(Screen.texts(orders).contains("上拉加载更多"));

        ((MySwipe) orders.findViewById(R.id.refresh_layout)).setLoading(true);
        // setLoading(true) on the swipe layout is what asks for the next page, so after settling
        // the query is sent for page 1 and the adapter holds seven rows.
        Backend.settle();
        assertEquals("1", new JSONObject(BackendServer.lastBody(ORDERS)).getJSONObject("body").getString("page"));
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void aRefusedOrFailedListIsReported() throws Exception {
        // A status "1" answer shows its message as a toast, while a 500 leaves the list showing
        // the network-failure text with a reload button.
        BackendServer.answer(ORDERS, 200, "{\"status\":\"1\",\"message\":\"查询失败\"}");
        open();
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());

        BackendServer.answer(ORDERS, 500, "{}");
        open();
        assertTrue(Screen.texts(orders).containsAll(Arrays.asList("网络连接不佳，加载失败", "重新加载")));
    }
}
