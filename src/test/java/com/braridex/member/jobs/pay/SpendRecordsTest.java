/*
 * Checks the spend-record list under Robolectric against the stub BackendServer. totalRecords()
 * reaches it through the overview's total-spend icon, and sent() parses the last body posted to
 * the records endpoint. pick() drives the start or end date field through its DatePickerDialog.
 * Tests combine these to compare the rows shown with the fields sent. The query is a flat JSON
 * object whose billDetailType depends on the entry point: 3 from the total icon, 1 from the
 * overview's first row.
 */
package com.braridex.member.jobs.pay;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.MyBillActivity;
import com.braridex.member.activity.MyBillListActivity;
import com.braridex.member.lib.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 35: a member sees the spend records behind the bill overview's total and coupon rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SpendRecordsTest {

    /**
     * Endpoint of the records query, used to read request bodies, count requests and override
     * answers.
     */
    private static final String RECORDS = "/merMemMyBill/memBillDetail.do";

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.loggedIn();
    }

    private static MyBillListActivity totalRecords() throws Exception {
        MyBillActivity bill = BillsTest.bills();
        bill.findViewById(R.id.iv_consume_sum).performClick();
        // Opens the activity that the icon click started, so the records screen gets the same
        // Intent and extras the overview passes.
        return BillsTest.open(MyBillListActivity.class, Shadows.shadowOf(bill).getNextStartedActivity());
    }

    private static JSONObject sent() throws Exception {
        return new JSONObject(BackendServer.lastBody(RECORDS));
    }

    /**
     * Clicks the field, takes the dialog it opened, sets the date and confirms. DatePicker months
     * count from 0, so month 4 picked is sent as month 5 in the startTime and endTime strings.
     */
    private static void pick(MyBillListActivity list, int field, int year, int month, int day) {
        list.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheTotalAndTheCouponSpendRecords() throws Exception {
        MyBillListActivity total = totalRecords();
        assertTrue(Screen.texts(total).containsAll(Arrays.asList("总消费金额", "2024-05-18 12:36", "惠买单消费", "-86.00",
                "优惠券消费", "-50.00", "储值卡消费", "-120.00", "以上为全部信息")));
        // The first request asks for page 0 with 20 items for member 10001.
        JSONObject body = sent();
        assertEquals(3, body.getInt("billDetailType"));
        assertEquals(0, body.getInt("page"));
        assertEquals(20, body.getInt("pageItems"));
        assertEquals("10001", body.getString("memId"));

        MyBillActivity bill = BillsTest.bills();
        ListView rows = bill.findViewById(R.id.lv_detailed);
        // The overview's first row opens the coupon records instead, which changes the heading and
        // sends billDetailType 1.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent coupons = Shadows.shadowOf(bill).getNextStartedActivity();
        assertTrue(Screen.texts(BillsTest.open(MyBillListActivity.class, coupons)).contains("优惠券消费总额"));
        assertEquals(1, sent().getInt("billDetailType"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        String page = new String(Files.readAllBytes(Paths.get("stubs/server/data" + RECORDS + ".json")), StandardCharsets.UTF_8);
        // With hasNext set to true the list shows its loading footer; the plain answer is put back
        // before scrolling, so the second page ends with hasNext false.
        BackendServer.answer(RECORDS, 200, page.replace("\"hasNext\":false", "\"hasNext\":true"));
        MyBillListActivity total = totalRecords();
        assertTrue(Screen.texts(total).contains("正在加载…"));

        BackendServer.answer(RECORDS, 200, page);
        ListView list = ((PullToRefreshListView) total.findViewById(R.id.bill_list)).getRefreshableView();
        AbsListView.OnScrollListener scroll = Shadows.shadowOf(list).getOnScrollListener();
        // onScroll with first visible 0 and a visible count equal to the total puts the last row
        // on screen, and the idle state change that follows is what sends the request for page 1.
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.settle();
        assertEquals(1, sent().getInt("page"));
        assertEquals(6, list.getAdapter().getCount() - 1);
    }

    @Test
    public void aDateRangeFiltersTheRecordsAndAReversedOneIsRefused() throws Exception {
        MyBillListActivity total = totalRecords();
        pick(total, R.id.ed_date, 2024, 4, 1);
        pick(total, R.id.ed_time, 2024, 4, 31);
        Backend.settle();
        assertEquals("2024-5-1", sent().getString("startTime"));
        assertEquals("2024-5-31", sent().getString("endTime"));

        // An end of month 3 day 30 falls before the chosen start of month 4 day 1, so the range is
        // reversed: a toast refuses it and the received count stays at 2.
        pick(total, R.id.ed_time, 2024, 3, 30);
        Backend.settle();
        assertEquals("截止时间不能小于起始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(2, BackendServer.received(RECORDS).size());
    }

    @Test
    public void aRefusedOrFailedQueryIsReported() throws Exception {
        // A status "1" answer toasts its msg field and a 500 toasts the generic network message;
        // each half reopens the overview, so the two loads do not share a screen.
        BackendServer.answer(RECORDS, 200, "{\"status\":\"1\",\"msg\":\"查询失败\",\"hasNext\":false}");
        totalRecords();
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());

        BackendServer.answer(RECORDS, 500, "{}");
        totalRecords();
        assertEquals("网络连接不佳，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
