// Stand-in for the Baidu push service (com.baidu.android.pushservice.PushManager): no network;
// it only records what the app gave it, in static fields a test can read.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

	/** True once startWork was called. */
	public static boolean started;
	public static int loginType;
	public static String apiKey;
	/** Notification styles by the id they were set under. */
	public static final Map<Integer, CustomPushNotificationBuilder> notificationBuilders =
			new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
		started = true;
	}

	public static void setNotificationBuilder(Context context, int id,
			CustomPushNotificationBuilder builder) {
		notificationBuilders.put(id, builder);
	}
}
