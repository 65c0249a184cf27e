// Stand-in for the Baidu map SDK's start-up call (com.baidu.mapapi.SDKInitializer): keeps the
// application context, which GeoCoder.newInstance() (no Context argument) needs for Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	/** The context given to initialize, or null before the first call. */
	public static Context getContext() {
		return appContext;
	}
}
