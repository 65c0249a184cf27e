// Stand-in for the Umeng share SDK's WeChat platform
// (com.umeng.socialize.weixin.controller.UMWXHandler): WeChat chat, or Moments after
// setToCircle(true). Keeps the WeChat app id and secret it was given.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.ShareHandler;

public class UMWXHandler extends ShareHandler {

	public final String appId;
	public final String appSecret;
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	protected SHARE_MEDIA platform() {
		return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
