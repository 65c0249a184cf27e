package com.calrovel.sdk.core;

import android.app.Application;
import android.content.Intent;

import com.calrovel.wrapper.app.service.DaemonService;

/**
 * Base application: keeps the running instance for getRockyApplication(), runs setUp() from
 * onCreate and tearDown() from onTerminate, and starts the DaemonService that tracks the network.
 */
public abstract class BaseApplication extends Application {

	private static BaseApplication sApplication;

	/**
	 * The running application; set in onCreate before setUp() runs.
	 */
	public static BaseApplication getRockyApplication() {
		return sApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sApplication = this;
		setUp();
		startService(new Intent(this, DaemonService.class));
	}

	@Override
	public void onTerminate() {
		tearDown();
		super.onTerminate();
	}

	/**
	 * Start-up work of the application.
	 */
	protected abstract void setUp();

	/**
	 * Clean-up work of the application.
	 */
	protected abstract void tearDown();
}
