// Stand-in for the Umeng Push SDK (not served): message statistics. There is no statistics server
// here, so nothing is counted.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static final UTrack instance = new UTrack();

    private UTrack() {
    }

    public static UTrack getInstance(Context context) {
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
    }

    public void trackMsgDismissed(UMessage msg) {
    }
}
