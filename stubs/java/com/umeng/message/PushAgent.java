// Stand-in for the Umeng Push SDK (not served). There is no push server here: the registration id
// is the one a run or test gives, and a message or notification click a run or test hands over
// reaches the app's handlers.
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent instance;
    private static String registrationId;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private boolean enabled;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** One per application (a test's new application gets a new agent). */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    /** For a run or test standing in for the push server: this device's token; null for none. */
    public static void setRegistrationId(String id) {
        registrationId = id;
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** Registration completes at once when a token has been given, and never without one. */
    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
        if (!TextUtils.isEmpty(registrationId)) {
            callback.onRegistered(registrationId);
        }
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * For a run or test standing in for the push server: hands a custom message to the message
     * handler, on the calling thread, which must have a Looper. Nothing arrives while disabled.
     */
    public void receiveCustomMessage(UMessage msg) {
        if (enabled && messageHandler != null) {
            messageHandler.dealWithCustomMessage(context, msg);
        }
    }

    /** For a run or test: a click on the notification of the given message. */
    public void clickNotification(UMessage msg) {
        if (notificationClickHandler != null) {
            notificationClickHandler.dealWithCustomAction(context, msg);
        }
    }
}
