/*
 * Hands out one LocationWrapper, created lazily under the class lock from the application context
 * so it holds no Activity. Because every caller shares that instance, setting a listener replaces
 * the one an earlier screen set.
 */
package com.braridex.member.location;

import android.content.Context;

/**
 * 定位入口：全应用共用一个 LocationWrapper
 */
public class GaodeLocation {

    public interface OnLocationFinish {
        void locationStart();

        void locationFinish(LocationInfo info);

        void locationStop();
    }

    public interface OnLocationError {
        void locationError(LocationInfo info);
    }

    private static LocationWrapper singleton;

    public static synchronized LocationWrapper getSingleton(Context context) {
        if (singleton == null) {
            singleton = new LocationWrapper(context.getApplicationContext());
        }
        return singleton;
    }
}
