// Stand-in for the WeChat SDK's com.tencent.mm.sdk package (served only under another package): a
// request to send to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
