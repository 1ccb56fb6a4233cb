// Stand-in for the WeChat SDK's com.tencent.mm.sdk package (served only under another package).
// WeChat is not installed here: registering fails and no request is sent, so nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /** Touches no Context, as the app calls it from field initialisers and constructors. */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
