package com.calrovel.sdk.core.cache;

import java.io.File;

import android.content.Context;

import com.calrovel.sdk.core.BaseApplication;

/**
 * Cache factory: one directory per name, under the app's external files dir, or its internal
 * files dir when external storage is not available.
 */
public class RockyCacheFactory {

	private final String mName;

	public RockyCacheFactory(String name) {
		mName = name;
	}

	/**
	 * The directory of this cache, created if missing. Ends with '/'.
	 */
	public String getAppDir() {
		Context context = BaseApplication.getRockyApplication();
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, mName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}
}
