// Stand-in for the Umeng share SDK's entry point (com.umeng.socialize.controller.UMServiceFactory).
package com.umeng.socialize.controller;

public class UMServiceFactory {

	/** A new share service named by the descriptor (the app uses "com.umeng.share"). */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
