package com.calrovel.sdk.core.exception;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常处理: logs an uncaught exception and hands it on to the handler that was installed
 * before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler sInstance;

	private final Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized CrashHandler getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CrashHandler(context);
		}
		return sInstance;
	}

	/**
	 * Installs this handler as the default uncaught-exception handler; a second call does nothing.
	 */
	public void init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current == this) {
			return;
		}
		mDefaultHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in thread " + thread.getName() + " ("
				+ mContext.getPackageName() + ")", ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
}
