/*
 * Covers what MainActivity does at start: the version check's dialog and the update download it
 * leads to, a notice that can be ticked off, and posting push ids for a logged-in member. start()
 * builds a new MainActivity and waits for a showing dialog other than the one latest before it.
 * Several tests start MainActivity more than once within a test. They count requests or dialogs
 * across those starts, which depends on state kept between them.
 */
package com.braridex.member.jobs.home;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.service.UpdataService;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1 and 2: the start's update check, service notice and push registration.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static final String VERSION = "/member/queryVersion.do";
    private static final String TOKEN = "/umeng/keepDeviceToken.do";

    /**
     * The test's application; services it started and notifications it posted are read from its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Home.start();
    }

    /** Starts the program and waits for the dialog its version check opens. */
    private Dialog start() throws Exception {
        // Remembers the latest dialog, so the wait below ends only on a dialog opened after this
        // start.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        // isShowing keeps a dialog that exists but is not yet shown from being returned.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // An answer naming version 1.1.0 with a download url, so this start offers the update.
        BackendServer.answer(VERSION, 200, "{\"status\":\"0\",\"apkversion\":\"1.1.0\",\"isForceUpdate\":\"1\","
                + "\"url\":\"https://download.member-app.example/apk/member-1.1.0.apk\",\"versionDesc\":\"修复已知问题\","
                + "\"description\":\"维护公告\"}");
        // The download url's path is answered too, so the download has a body to fetch.
        BackendServer.answer("/apk/member-1.1.0.apk", 200, "APK");
        Dialog dialog = start();

        // The update text joins the version and its description with a line break.
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("版本更新至1.1.0\n修复已知问题"));
        assertTrue(new JSONObject(BackendServer.lastBody(VERSION)).has("agentId"));
        dialog.findViewById(R.id.tv_button_two).performClick();
        // The update button starts UpdataService, which the application's shadow records as its
        // next started service.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(UpdataService.class.getName(), service.getComponent().getClassName());

        // Builds the service and runs its command by hand with start id 1. Its notification must
        // then report the download done, after exactly one request for the apk path.
        Robolectric.buildService(UpdataService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Backend.waitFor(() -> "下载完成，点击安装".equals(text(manager)));
        assertEquals(1, BackendServer.received("/apk/member-1.1.0.apk").size());
    }

    private static String text(NotificationManager manager) {
        List<Notification> all = Shadows.shadowOf(manager).getAllNotifications();
        // Text of the first notification, or null when none exists. String.valueOf turns a missing
        // text into "null", which never equals the awaited text.
        return all.isEmpty() ? null : String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The notices shown so far. */
    private static long notices() {
        // Counts every dialog shown in the test whose texts include the tick-box label 不再提示; other
        // dialogs are left out.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> Screen.texts(d.getWindow().getDecorView()).contains("不再提示")).count();
    }

    @Test
    public void noticeShowsUntilTickedAndAgainWhenItChanges() throws Exception {
        Dialog notice = start();
        // Index 1 of the dialog's texts is the notice's body here, and it must open with 尊敬的会员.
        assertTrue(Screen.texts(notice.getWindow().getDecorView()).get(1).startsWith("尊敬的会员"));
        // Ticking the box and then confirming keeps the same notice from showing on later starts.
        notice.findViewById(R.id.ll_checkable).performClick();
        notice.findViewById(R.id.btn_confirm).performClick();

        Robolectric.buildActivity(MainActivity.class).setup();
        // The second start queries the version again, yet after settling the notice count stays at
        // one.
        Backend.waitFor(() -> BackendServer.received(VERSION).size() == 2);
        Backend.settle();
        assertEquals(1, notices());

        // Same version and an empty url but a new description: the third start shows the notice
        // again, bringing the count to two.
        BackendServer.answer(VERSION, 200, "{\"status\":\"0\",\"apkversion\":\"1.0.0\",\"url\":\"\",\"isForceUpdate\":\"1\","
                + "\"versionDesc\":\"\",\"description\":\"新的公告\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitFor(() -> notices() == 2);
    }

    @Test
    public void loggedInMemberPostsTheJPushIdAndTheUmengToken() throws Exception {
        // Login and both registration ids are set before the start, because the posting happens
        // during it.
        Backend.loggedIn();
        JPushInterface.setRegistrationID("jpush-reg-1");
        PushAgent.setRegistrationId("umeng-token-1");
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitFor(() -> BackendServer.received(TOKEN).size() == 2);

        // Joins both bodies, so the check does not depend on the order of the two posts.
        String bodies = BackendServer.received(TOKEN).get(0).body + BackendServer.received(TOKEN).get(1).body;
        assertTrue(bodies.contains("jpush-reg-1") && bodies.contains("umeng-token-1"));
        // The last post carries member 10001, which must also end up saved under the alias and
        // memberID preferences.
        assertTrue(BackendServer.lastBody(TOKEN).contains("\"userId\":\"10001\""));
        Backend.waitFor(() -> "10001".equals(SharedPreferencesUtil.getAlias(app, "alias"))
                && "10001".equals(SharedPreferencesUtil.getAlias(app, "memberID")));

        // Once the server kept this member's JPush id, the next start posts only the Umeng token.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for a third post, then settling, gives any fourth time to arrive; the count must
        // still be three.
        Backend.waitFor(() -> BackendServer.received(TOKEN).size() == 3);
        Backend.settle();
        assertEquals(3, BackendServer.received(TOKEN).size());
        assertTrue(BackendServer.lastBody(TOKEN).contains("umeng-token-1"));
    }
}
