// Stand-in for the Umeng Push SDK (not served): handles a click on a push notification.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
