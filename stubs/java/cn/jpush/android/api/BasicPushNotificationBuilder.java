// Stand-in for the JPush SDK (not served): the look of push notifications. JPushInterface keeps it;
// no push server sends notifications here.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
