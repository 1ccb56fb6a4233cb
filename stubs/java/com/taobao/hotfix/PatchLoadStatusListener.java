// Stand-in for the Aliyun (Taobao) HotFix SDK (not served): told how loading a patch went.
package com.taobao.hotfix;

public interface PatchLoadStatusListener {

    void onload(int mode, int code, String info, int handlePatchVersion);
}
