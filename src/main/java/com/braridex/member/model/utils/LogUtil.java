/*
 * Wraps android.util.Log so that every message goes out under one fixed tag, and only while DEBUG
 * is true.
 */
package com.braridex.member.model.utils;

import android.util.Log;

public class LogUtil {

    /**
     * Off by default and never set in this class, so every method below returns without logging;
     * dlyj logs at debug level, the same as d.
     */
    private static Boolean DEBUG = false;
    private static final String TAG = "HYB";

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void dlyj(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

}
