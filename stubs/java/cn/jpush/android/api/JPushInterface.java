// Stand-in for the JPush SDK (not served). There is no push server here: the alias, tags and
// notification style are kept, the registration id is the one a run or test gives, and a
// notification a run or test hands to receive reaches the app's receiver as JPush's broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

    private static boolean stopped;
    private static String registrationId = "";
    private static String alias;
    private static Set<String> tags;
    private static BasicPushNotificationBuilder notificationBuilder;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        answer(callback);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = tags;
        answer(callback);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        answer(callback);
    }

    /** Reports success later, on the main thread, with the alias and tags now kept. */
    private static void answer(final TagAliasCallback callback) {
        final String keptAlias = alias;
        final Set<String> keptTags = tags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, keptAlias, keptTags);
            }
        });
    }

    /** The id is "" until a run or test gives one to setRegistrationID. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /** For a run or test standing in for the push server: this device's registration id. */
    public static void setRegistrationID(String id) {
        registrationId = id;
    }

    /**
     * For a run or test standing in for the push server: sends the app the broadcast JPush sends
     * for a notification, ACTION_NOTIFICATION_RECEIVED or ACTION_NOTIFICATION_OPENED, with the
     * given extras (the notification's extra JSON under EXTRA_EXTRA). Nothing arrives while push
     * is stopped.
     */
    public static void receive(Context context, String action, Bundle extras) {
        if (stopped) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
