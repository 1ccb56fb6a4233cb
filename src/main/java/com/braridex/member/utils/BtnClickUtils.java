package com.braridex.member.utils;

/**
 * 防止按钮连续点击
 */
public class BtnClickUtils {

    private static long lastClickTime;

    /**
     * True when the previous click came less than interval milliseconds ago.
     */
    public static synchronized boolean isFastDoubleClick(int interval) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
