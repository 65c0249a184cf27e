/*
 * Forwards info-level messages to the Android system log under the caller's tag.
 */
package com.calrovel.sdk.assistant.log;

/**
 * 日志.
 */
public class Log {

	public static void I(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
