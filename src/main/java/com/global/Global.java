package com.global;

import android.content.Context;

/**
 * 全局信息.
 */
public class Global {

	private static Context sContext;

	/**
	 * Keeps the application context; called once from GApplication.setUp.
	 */
	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * 版本信息: device id (EPDID) and app id.
	 */
	public static class Version {

		/**
		 * The shared instance that GApplication.getGVerion() fills in.
		 */
		public static Version Defualt = new Version();

		public String mEpdid;

		public String mAppId;
	}
}
