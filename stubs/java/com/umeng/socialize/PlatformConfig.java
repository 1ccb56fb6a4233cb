// Stand-in for the Umeng Share SDK (not served): the platforms' app keys. No platform is reached
// here, so the keys are not needed and not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
