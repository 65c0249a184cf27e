package com.calrovel.xxx.webapp.openapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calrovel.sdk.core.BaseApplication;

/**
 * Where the company's server is. The address is the application's meta-data "server_url"
 * (AndroidManifest.xml); the system property "yytsalary.server" overrides it, so that runs and
 * tests can point the app at another server.
 */
public class OpenApiUrl {

	private static final String DEFAULT_URL = "http://localhost:8080";

	/** The server address without a trailing '/'. */
	public static String getBaseUrl() {
		String url = System.getProperty("yytsalary.server");
		if (url == null) {
			url = DEFAULT_URL;
			Context context = BaseApplication.getRockyApplication();
			if (context != null) {
				try {
					ApplicationInfo info = context.getPackageManager().getApplicationInfo(
							context.getPackageName(), PackageManager.GET_META_DATA);
					if (info.metaData != null && info.metaData.getString("server_url") != null) {
						url = info.metaData.getString("server_url");
					}
				} catch (PackageManager.NameNotFoundException e) {
					// keep the default
				}
			}
		}
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
