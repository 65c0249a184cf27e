// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): gives an
// IWXAPI that keeps the app id it was made for. No WeChat is reached.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(appId);
	}

	private static class Api implements IWXAPI {

		final String appId;

		Api(String appId) {
			this.appId = appId;
		}
	}
}
