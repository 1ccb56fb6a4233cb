// Stand-in for the Aliyun (Taobao) HotFix SDK (not served). There is no patch server here: no patch
// is ever found or loaded, so the settings change nothing and the listener is never called.
package com.taobao.hotfix;

import android.content.Context;

public class HotFixManager {

    private static final HotFixManager instance = new HotFixManager();

    private HotFixManager() {
    }

    public static HotFixManager getInstance() {
        return instance;
    }

    public HotFixManager setContext(Context context) {
        return this;
    }

    public HotFixManager setAppVersion(String appVersion) {
        return this;
    }

    public HotFixManager setAppId(String appId) {
        return this;
    }

    public HotFixManager setAesKey(String aesKey) {
        return this;
    }

    public HotFixManager setSupportHotpatch(boolean supportHotpatch) {
        return this;
    }

    public HotFixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public HotFixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        return this;
    }

    public void initialize() {
    }

    public void queryNewHotPatch() {
    }

    public void cleanPatches(boolean killProcess) {
    }
}
