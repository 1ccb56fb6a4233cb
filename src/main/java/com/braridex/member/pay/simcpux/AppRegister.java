/*
 * On each broadcast it receives, creates a WeChat API object and registers the app id with it; the
 * intent's contents are not read.
 */
package com.braridex.member.pay.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 注册微信的类
 * 
 **/
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
