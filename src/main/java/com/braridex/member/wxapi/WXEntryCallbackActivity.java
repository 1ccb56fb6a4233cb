/*
 * Activity subclass that inherits all of its behavior from the Umeng WeChat callback activity and
 * adds nothing.
 */
package com.braridex.member.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryCallbackActivity extends WXCallbackActivity {

}
