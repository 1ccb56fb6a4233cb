// Stand-in for the Umeng Share SDK (not served). No platform app (QQ, WeChat, Weibo) is at hand:
// a login answers the identity a run or test gave setIdentity, else it is cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();
    private static Map<String, String> identity;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** For a run or test: the platform user data every login answers from now on; null for none. */
    public static void setIdentity(Map<String, String> identity) {
        UMShareAPI.identity = identity;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /** No platform app returns to the app, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Answers later, on the main thread. */
    private static void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> data = identity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onComplete(platform, action, data);
                } else {
                    listener.onCancel(platform, action);
                }
            }
        });
    }
}
