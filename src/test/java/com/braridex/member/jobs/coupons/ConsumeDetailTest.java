/*
 * Tests the consumption record detail screen. It covers the record, its comment list, adding a
 * comment through a dialog and sending a reply, plus refusals for a missing record, empty text and
 * a failed comment. open() builds the screen from a record and a merchant id, then waits until the
 * record is shown and the comment items have been asked for once. The tests then check the posted
 * bodies as JSON text and count the requests made to each path.
 */
package com.braridex.member.jobs.coupons;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.ConsumeRecordDetailActivity;
import com.braridex.member.model.Consume;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 58: a consumption record's detail, with its comment thread; add a comment or a reply. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeDetailTest {

    /**
     * Detail path; a sent reply makes the screen ask for it a second time.
     */
    private static final String DETAIL = "/myConsumer/queryConsumerDetails.do";
    /**
     * Comment item path; adding a comment makes the screen ask for it again, so its count tells
     * whether a comment went through.
     */
    private static final String ITEMS = "/merchant/membercomment/queryCommentItem.do";

    @Before
    public void setUp() throws Exception {
        Member.start();
    }

    /** Starts the screen as a consumption list would: the record (not yet commented) and the merchant. */
    private ConsumeRecordDetailActivity open() throws Exception {
        Consume record = new Consume();
        record.setMerchantID("20001");
        record.setMerName("悦来茶餐厅");
        record.setTradeCode("T20240518001");
        // "2" gives a record not yet commented, so the add-comment icon is shown; the first test
        // waits for it to hide.
        record.setIsComment("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsumeRecordDetailActivity.class)
                .putExtra("record", record).putExtra("merchantID", "20001");
        ConsumeRecordDetailActivity detail = Robolectric.buildActivity(ConsumeRecordDetailActivity.class, intent).setup().get();
        // waitForFrames keeps going until the record is drawn and the items have been asked for
        // exactly once.
        Backend.waitForFrames(() -> Screen.texts(detail).contains("昵称：王小明") && BackendServer.received(ITEMS).size() == 1);
        Member.settle();
        return detail;
    }

    /**
     * The comment dialog's own view is the text box typed into.
     */
    private static EditText commentBox() {
        return (EditText) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void showsTheRecordAndSendsACommentAndAReply() throws Exception {
        ConsumeRecordDetailActivity detail = open();
        assertTrue(Screen.texts(detail).containsAll(Arrays.asList("消费日期：2024-05-18 12:36:20", "消费总额：86.00",
                "优惠券详情  名称：50元代金券  券码：CC20240501001")));
        String body = BackendServer.lastBody(DETAIL);
        // Bodies are checked as text, so the key and value spelling must match exactly.
        assertTrue(body.contains("\"transCode\":\"T20240518001\"") && body.contains("\"memberID\":\"10001\""));
        // The default answer holds two comment entries.
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_consume_detail_data2)).getAdapter().getCount());

        detail.findViewById(R.id.iv_detail_add_comment).performClick();
        commentBox().setText("菜很好吃");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After commenting, the items are asked for again and the add icon hides, so a record can
        // be commented once.
        Backend.waitForFrames(() -> BackendServer.received(ITEMS).size() == 2 && !detail.findViewById(R.id.iv_detail_add_comment).isShown());
        body = BackendServer.lastBody("/merchant/membercomment/addComment.do");
        assertTrue(body.contains("\"merId\":\"20001\"") && body.contains("\"memId\":\"10001\"")
                && body.contains("\"tradeCode\":\"T20240518001\"") && body.contains("\"contents\":\"菜很好吃\""));
        Member.settle();
        // After the added comment is handled, the list still holds two entries.
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_consume_detail_data2)).getAdapter().getCount());

        EditText reply = detail.findViewById(R.id.et_detail_comment_content);
        reply.setText("谢谢老板");
        detail.findViewById(R.id.btn_detail_comment_send).performClick();
        // Sending a reply reloads the detail, which is the second detail request.
        Backend.waitForFrames(() -> BackendServer.received(DETAIL).size() == 2);
        body = BackendServer.lastBody("/merchant/membercomment/addReply.do");
        assertTrue(body.contains("\"contentsReply\":\"谢谢老板\"") && body.contains("\"merId\":\"20001\"")
                && body.contains("\"userId\":\"10001\""));
        // The reply box is cleared after sending.
        assertEquals("", reply.getText().toString());
    }

    @Test
    public void showsEachCommentsNameTextAndTime() throws Exception {
        ListView comments = open().findViewById(R.id.lv_consume_detail_data2);
        Backend.waitForFrames(() -> Screen.texts(comments).contains("感谢您的好评，欢迎再次光临！"));
        // Each entry shows its name, time and text in that order: the member's comment first, then
        // the merchant's reply.
        assertEquals(Arrays.asList("王小明", "2024-05-18 14:00:00", "环境干净，上菜很快。",
                "悦来茶餐厅", "2024-05-19 09:00:00", "感谢您的好评，欢迎再次光临！"), Screen.texts(comments));
    }

    @Test
    public void refusesNoRecordAndEmptyTextAndShowsAFailedComment() throws Exception {
        // Started with no record, the screen toasts that there is no record and finishes.
        ConsumeRecordDetailActivity none = Robolectric.buildActivity(ConsumeRecordDetailActivity.class).setup().get();
        assertEquals("暂无记录", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        ConsumeRecordDetailActivity detail = open();
        // An empty reply is refused by a toast.
        detail.findViewById(R.id.btn_detail_comment_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // Confirming the dialog with nothing typed is refused too; idling the looper lets its
        // toast show.
        detail.findViewById(R.id.iv_detail_add_comment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Three toasts: no record, empty reply, empty comment.
        assertEquals(3, ShadowToast.shownToastCount());

        // An answer with status "0" and nothing else is reported as a failed comment.
        BackendServer.answer("/merchant/membercomment/addComment.do", 200, "{\"status\":\"0\"}");
        detail.findViewById(R.id.iv_detail_add_comment).performClick();
        commentBox().setText("一般");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitForFrames(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed comment sends no reply and does not reload the comment items.
        assertTrue(BackendServer.received("/merchant/membercomment/addReply.do").isEmpty());
        assertEquals(1, BackendServer.received(ITEMS).size());
    }
}
