/*
 * Subclasses Umeng's Weibo share callback activity without adding or overriding anything.
 */
package com.braridex.member.sina;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
