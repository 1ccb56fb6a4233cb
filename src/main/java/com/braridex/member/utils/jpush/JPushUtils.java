/*
 * Static helpers around the JPush SDK, all bound to the HRTApplication instance read once in the
 * static initializer. initJPush starts the SDK, and one of the two builder methods then sets how
 * notifications look. stopPush and resumePush change delivery only when the current state differs.
 * setAliasAndTags passes the SDK's result on to a JPushCallback.
 */
package com.braridex.member.utils.jpush;

import android.app.Notification;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.braridex.member.HRTApplication;
import com.braridex.member.R;

import java.util.Set;

public class JPushUtils {
	/**
	 * 极光
	 */
	private static HRTApplication application;
	static {
		// Read when the class first loads, so HRTApplication.getInstance must already return the
		// application before any method here is used.
		application = HRTApplication.getInstance();
	}
	public interface JPushCallback {
		void gotResult(int responseCode, String alias, Set<String> tags);
	}

	/** 初始化极光推送 */
	public static void initJPush() {
		JPushInterface.setDebugMode(false); // true 开发版，false
											// 正式版
		JPushInterface.init(application);
	}

	/** 极光推送初始化之后进行之后者执行的方法 */
	// 这个地方是给通知栏的消息定义各自的样式
	public static void setJPushNotification() {
		// The basic builder keeps the system layout and sets only the icon, flags and defaults;
		// setJPushNotification2 installs a custom layout instead, and whichever of the two runs
		// last becomes the default.
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				application);
		builder.statusBarDrawable = R.drawable.img_app; // 设置通知栏的小图标
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS; // 设置自动清理消息并显示指示灯
		// Sound, vibration and lights all use the device defaults.
		builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_LIGHTS;
		JPushInterface.setDefaultPushNotificationBuilder(builder);
		Log.i("SUN", "极光设置默认样式成功！");
	}

	/** 初始化极光推送之后进行之后者执行的方法 */
	// 这个地方是给通知栏的消息定义各自的样式
	public static void setJPushNotification2() {
		// The three ids name the icon, title and text views in customer_notitfication_layout that
		// the SDK fills for each notification.
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				application, R.layout.customer_notitfication_layout,
				R.id.icon, R.id.title, R.id.text);
		builder.statusBarDrawable = R.drawable.jpush_notification_icon;
		builder.layoutIconDrawable = R.drawable.img_app;
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}

	/** 停止极光推送 */
	public static void stopPush() {
		// Checking first makes this a no-op when push is already stopped, just as resumePush only
		// acts when it is stopped.
		if (JPushInterface.isPushStopped(application)) {
		} else {
			JPushInterface.stopPush(application);
		}
	}

	/** 恢复极光推送 */
	public static void resumePush() {
		if (JPushInterface.isPushStopped(application)) {
			JPushInterface.resumePush(application);
		}
	}

	/** 设置别名和标签 */
	public static void setAliasAndTags(final String alias,
			final Set<String> tags, final JPushCallback jPushCallback) {
		JPushInterface.setAliasAndTags(application, alias, tags,
				new TagAliasCallback() {
					@Override
					public void gotResult(int responseCode, String alias, Set<String> tags) {
						// jPushCallback is called without a null check, so callers must pass one.
						jPushCallback.gotResult(responseCode, alias, tags);

					}
				});
	}
}
