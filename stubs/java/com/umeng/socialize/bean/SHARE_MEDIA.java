// Stand-in for the Umeng Share SDK (not served): the platforms to share to or log in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA,
    SMS,
    TENCENT,
    QZONE,
    EMAIL
}
