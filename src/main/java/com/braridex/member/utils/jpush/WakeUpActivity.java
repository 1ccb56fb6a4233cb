package com.braridex.member.utils.jpush;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

/**
 * Started by JPushReceiver as soon as a push arrives. It turns the screen on for a few seconds so
 * the new notification is seen, and closes at once without showing anything.
 */
public class WakeUpActivity extends Activity {

	private static final long WAKE_TIME = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "member:WakeUp");
		// The lock releases itself when the time is up.
		wakeLock.acquire(WAKE_TIME);
		finish();
	}
}
