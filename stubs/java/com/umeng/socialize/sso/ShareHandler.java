// Part of the Umeng share SDK stand-in: a platform the app adds to the share service
// (UMWXHandler, SmsHandler). Adding only records the platform, in a list a test can read.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareHandler {

	/** Platforms added so far, in order (a platform added twice is listed once). */
	public static final List<SHARE_MEDIA> ADDED = new ArrayList<SHARE_MEDIA>();

	protected abstract SHARE_MEDIA platform();

	public void addToSocialSDK() {
		if (!ADDED.contains(platform())) {
			ADDED.add(platform());
		}
	}
}
