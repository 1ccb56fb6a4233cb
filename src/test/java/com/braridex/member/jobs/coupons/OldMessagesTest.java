/*
 * Tests that start message, evaluation and stored-value bill screens directly with plain Intents.
 * They use Backend.waitForFrames with the condition a reply should produce: texts on screen, a
 * visible view or a toast. Recorded request bodies are checked for the member id and the query
 * options each screen sends. BackendServer.answer overrides replies to drive the empty, failed and
 * refused cases.
 */
package com.braridex.member.jobs.coupons;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.MyEvaluateActivity;
import com.braridex.member.activity.MyMessageActivity;
import com.braridex.member.activity.MyVauleCardBillActivity;
import com.braridex.member.fragment.InformationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 62, messages: old lists nothing opens, started by the Intent their code reads. */
@RunWith(RobolectricTestRunner.class)
public class OldMessagesTest {

    @Before
    public void setUp() throws Exception {
        Member.start();
    }

    /**
     * Callers that wait compare the expected literal with this value, so the check still works
     * before any toast has been shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void oldListsShowTheStandInsItems() throws Exception {
        // An empty Intent is enough here, because these screens load without extras.
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, new Intent()).setup().get();
        Backend.waitForFrames(() -> Screen.texts(messages).containsAll(Arrays.asList("消费提醒", "系统通知")));
        assertTrue(BackendServer.lastBody("/myMsg/queryMsgList.do").contains("\"memberID\":\"10001\""));
        // The InformationFragment runs inside a host from Member.host and must show items from the
        // same message list.
        FragmentActivity host = Member.host(new InformationFragment());
        Backend.waitForFrames(() -> Screen.texts(host).containsAll(Arrays.asList("消费提醒", "储值卡充值成功")));

        MyEvaluateActivity evaluations = Robolectric.buildActivity(MyEvaluateActivity.class, new Intent()).setup().get();
        Backend.waitForFrames(() -> Screen.texts(evaluations).containsAll(Arrays.asList("悦来茶餐厅", "星河影城")));
        assertTrue(BackendServer.lastBody("/memComment/queryMyMemComment.do").contains("\"memId\":\"10001\""));

        // With "position" 0, the bill screen must send billDetailType 2 in its query.
        MyVauleCardBillActivity bill = Robolectric.buildActivity(MyVauleCardBillActivity.class,
                new Intent().putExtra("position", 0)).setup().get();
        Backend.waitForFrames(() -> Screen.texts(bill).containsAll(Arrays.asList("储值卡消费总额", "-86.00", "+300.00")));
        assertTrue(BackendServer.lastBody("/CubeCoreConsole/MerMemStatement/memBillDetail.do").contains("\"billDetailType\":2"));
    }

    @Test
    public void emptyOrFailedListsSaySo() throws Exception {
        // A status "2" reply with an empty MsgList must turn tv_mymsg_nodata visible.
        BackendServer.answer("/myMsg/queryMsgList.do", 200, "{\"status\":\"2\",\"message\":\"暂无消息\",\"MsgList\":[]}");
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, new Intent()).setup().get();
        Backend.waitForFrames(() -> messages.findViewById(R.id.tv_mymsg_nodata).getVisibility() == View.VISIBLE);

        // A status "1" reply is a failure, and its msg text must reach the toast.
        BackendServer.answer("/CubeCoreConsole/MerMemStatement/memBillDetail.do", 200,
                "{\"status\":\"1\",\"msg\":\"查询失败\",\"hasNext\":false}");
        Robolectric.buildActivity(MyVauleCardBillActivity.class, new Intent().putExtra("position", 0)).setup();
        Backend.waitForFrames(() -> "查询失败".equals(toast()));
    }

    /** A reply needs text; a comment the server won't delete stays in the list. */
    @Test
    public void myEvaluationTakesAReplyAndKeepsACommentTheServerWontDelete() throws Exception {
        MyEvaluateActivity evaluations = Robolectric.buildActivity(MyEvaluateActivity.class, new Intent()).setup().get();
        Backend.waitForFrames(() -> Screen.texts(evaluations).contains("星河影城"));
        ListView list = evaluations.findViewById(R.id.lv_comment_data);
        // getChildAt counts header views, so the header count is added to reach the first comment
        // row. Adding one more, as below, reaches the second row.
        View first = list.getChildAt(list.getHeaderViewsCount());
        first.findViewById(R.id.tv_dj_comment).performClick();
        // Sending with an empty box toasts at once, so it is asserted without waiting.
        evaluations.findViewById(R.id.tv_send).performClick();
        assertEquals("请填写评论内容", toast());
        ((EditText) evaluations.findViewById(R.id.et_concent)).setText("谢谢推荐");
        evaluations.findViewById(R.id.tv_send).performClick();
        Backend.waitForFrames(() -> Screen.texts(evaluations).contains("谢谢推荐"));
        String sent = BackendServer.lastBody("/memComment/replyComment.do");
        // The reply body ties the first row's commId to the typed text.
        assertTrue(sent, sent.contains("\"commId\":\"C6001\"") && sent.contains("\"replyContent\":\"谢谢推荐\""));

        // A status "1" delete reply. The toast expected is the screen's own text, not the reply's
        // message, and the deleted row must stay listed.
        BackendServer.answer("/memComment/delComment.do", 200, "{\"status\":\"1\",\"message\":\"删除失败\"}");
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.lin_commid).performLongClick();
        // The long press opens a confirm dialog, and tv_confirm_pay is its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_pay).performClick();
        Backend.waitForFrames(() -> "请稍后重试".equals(toast()));
        assertTrue(BackendServer.lastBody("/memComment/delComment.do").contains("\"commId\":\"C6002\""));
        assertTrue(Screen.texts(evaluations).contains("星河影城"));
    }
}
