// Stand-in for the Umeng share SDK's log helper (com.umeng.socialize.utils.Log): writes to
// android.util.Log while the LOG switch is on.
package com.umeng.socialize.utils;

public class Log {

	/** Logging switch; off until the app turns it on. */
	public static boolean LOG = false;

	public static void i(String tag, String msg) {
		if (LOG) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG) {
			android.util.Log.e(tag, msg);
		}
	}
}
