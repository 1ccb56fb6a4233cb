/*
 * Covers the message list and the screens that JPush and Umeng pushes open, under Robolectric with
 * the stub BackendServer. Message tests enter from the mine tab and check both the list and the
 * bodies of the read-status, list and delete requests. Push tests hand a built message to the push
 * library; startedIntent() then runs the main looper, takes the next Intent the application
 * started and asserts its target class, and started() builds that screen from it. Each call
 * consumes one Intent, so tests clear the queue first and expect screens in the order the pushes
 * were sent.
 */
package com.braridex.member.jobs.social;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.MainActivity;
import com.braridex.member.activity.MyBillListActivity;
import com.braridex.member.activity.MyPushMessageActivity;
import com.braridex.member.activity.MyPushMsgActivity;
import com.braridex.member.activity.MyValueCardBillActivity;
import com.braridex.member.activity.MyValueCardListActivity;
import com.braridex.member.activity.MyWalletActivity;
import com.braridex.member.activity.WalletDetailsActivity;
import com.braridex.member.utils.jpush.AlertDialogActivity;
import com.braridex.member.utils.jpush.WakeUpActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 46 and 47: my messages, and the screens a push opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() throws Exception {
        Social.start();
    }

    @Test
    public void memberReadsMessagesClearsTheDotAndDeletesOne() throws Exception {
        MyPushMsgActivity messages = Social.fromMine(1, MyPushMsgActivity.class);
        // Opening the list both loads the messages and marks them viewed; the two requests name
        // the member as memberId and memberID respectively.
        Backend.waitFor(() -> Screen.texts(messages).contains("您在悦来茶餐厅消费86.00元，获得积分86分。"));
        Backend.waitFor(() -> !BackendServer.received("/CubeCoreConsole/myMsg/updateNewsViewStatus.do").isEmpty());
        assertTrue(BackendServer.lastBody("/CubeCoreConsole/myMsg/updateNewsViewStatus.do").contains("\"memberId\":\"10001\""));
        assertTrue(BackendServer.lastBody("/myMsg/queryMsgList.do").contains("\"memberID\":\"10001\""));

        ListView list = messages.findViewById(R.id.lv_my_message);
        // The long click goes through the listener directly to enter delete mode, then a click
        // selects row 0, and the dialog asks to confirm exactly one item.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        messages.findViewById(R.id.tv_shop_manager_delete).performClick();
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除所选的1条信息吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_confirm).performClick();
        Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The ids field is a string holding a JSON array, hence the escaped quotes, rather than an
        // array value.
        assertEquals("{\"ids\":\"[\\\"M7001\\\"]\"}", BackendServer.lastBody("/myMsg/deleteMyMessage.do"));
        assertFalse(Screen.texts(messages).contains("您在悦来茶餐厅消费86.00元，获得积分86分。"));
    }

    @Test
    public void tappingTheListEndInDeleteModeSelectsNothing() throws Exception {
        MyPushMsgActivity messages = Social.fromMine(1, MyPushMsgActivity.class);
        Backend.waitFor(() -> Screen.texts(messages).contains("您在悦来茶餐厅消费86.00元，获得积分86分。"));
        ListView list = messages.findViewById(R.id.lv_my_message);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Tapping the last position in delete mode selects nothing, so the delete button answers
        // with a toast instead of a dialog.
        int end = list.getCount() - 1;
        list.performItemClick(list.getChildAt(end), end, end);
        messages.findViewById(R.id.tv_shop_manager_delete).performClick();
        assertEquals("请选择要删除的信息", ShadowToast.getTextOfLatestToast());
    }

    /** The screen the app started last, opened with its Intent. */
    private static Activity started(Class<? extends Activity> cls) {
        return Robolectric.buildActivity(cls, startedIntent(cls)).setup().get();
    }

    private static Intent startedIntent(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // Idling the main looper first lets any start posted to it happen before the Intent queue
        // is read.
        ShadowLooper.idleMainLooper();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void jpush(String action, String type) {
        Bundle extras = new Bundle();
        // The extra JSON carries the push type, which chooses the screen, and a merchant name; the
        // alert text is what AlertDialogActivity must show.
        extras.putString(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"merchantName\":\"悦来茶餐厅(万达店)\"}");
        extras.putString(JPushInterface.EXTRA_ALERT, "您有一条新消息");
        JPushInterface.receive(RuntimeEnvironment.getApplication(), action, extras);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aJPushNotificationOpensTheScreenOfItsType() throws Exception {
        Social.mineTab();
        // Clearing the queue after reaching the mine tab leaves only the Intents the pushes start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A received, not opened, type 2 notification starts WakeUpActivity.
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "2");
        started(WakeUpActivity.class);
        // Pairs each push type with the screen its opened notification must start; types 6 and 7
        // both open AlertDialogActivity, whose texts must include the alert. The cast of the Class
        // back out of Object is the unchecked one the annotation covers.
        Object[][] screens = {{"2", MyPushMsgActivity.class}, {"3", MyValueCardBillActivity.class},
                {"5", MyBillListActivity.class}, {"8", WalletDetailsActivity.class}, {"6", AlertDialogActivity.class},
                {"7", AlertDialogActivity.class}};
        for (Object[] screen : screens) {
            jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, (String) screen[0]);
            Activity shown = started((Class<? extends Activity>) screen[1]);
            assertTrue(!(shown instanceof AlertDialogActivity) || Screen.texts(shown).contains("您有一条新消息"));
        }
    }

    @Test
    public void aValueCardPushOpensTheMembersCardsAtItsMerchant() throws Exception {
        Social.mineTab();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "4");
        Activity cards = started(MyValueCardListActivity.class);
        // The push named the merchant with a parenthesised suffix, but the card query is expected
        // to send the name without it.
        Backend.waitForFrames(() -> Screen.texts(cards).contains("8800 1234 5678 0001"));
        assertTrue(Screen.texts(cards).contains("悦来茶餐厅储值卡"));
        assertTrue(BackendServer.lastBody("/member/valuecard/myValueCard.do").contains("\"merchantName\":\"悦来茶餐厅\""));
    }

    private static void umeng(String target) {
        UMessage message = new UMessage();
        message.custom = "{\"title\":\"账户变动\",\"msg\":\"您的钱包到账20.00元\"}";
        if (target != null) {
            // HYBpushurl chooses the screen: "wallet" and "msg" each open their own, and a message
            // without it opens MainActivity.
            message.extra.put("HYBpushurl", target);
        }
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).receiveCustomMessage(message);
    }

    @Test
    public void anUmengMessageOpensItsScreenAndResetsTheBadge() throws Exception {
        Social.mineTab();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        umeng("wallet");
        // The wallet screen gets the message's msg text as notifi_msg, and one notification stays
        // posted until clickNotification with an empty message clears it.
        assertEquals("您的钱包到账20.00元", started(MyWalletActivity.class).getIntent().getStringExtra("notifi_msg"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(notifications).size());
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).clickNotification(new UMessage());
        assertEquals(0, Shadows.shadowOf(notifications).size());
        umeng("msg");
        Activity messages = started(MyPushMessageActivity.class);
        Backend.waitFor(() -> Screen.texts(messages).contains("会员中心新版上线，欢迎体验。"));
        umeng(null);
        started(MainActivity.class);
        // By the end the badge-reset endpoint is expected to have received three requests, the
        // last carrying the member as userId.
        Backend.waitFor(() -> BackendServer.received("/StatusManagertCornerZero.do").size() == 3);
        assertTrue(BackendServer.lastBody("/StatusManagertCornerZero.do").contains("\"userId\":\"10001\""));
    }
}
