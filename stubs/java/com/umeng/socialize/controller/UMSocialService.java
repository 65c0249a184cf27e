// Stand-in for the Umeng share SDK's share service (com.umeng.socialize.controller.UMSocialService):
// no network. openShare and postShare hand the share text (with title and target URL) on to
// Android's own share chooser (Intent.ACTION_SEND). Only text is shared; a UMImage is kept but
// not sent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity;
	private String shareContent;
	private UMImage image;
	private WeiXinShareContent weixinContent;
	private CircleShareContent circleContent;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** The text shared where no platform content gives its own. */
	public void setShareContent(String text) {
		shareContent = text;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	/** WeChat content, used for WEIXIN and for the general panel. */
	public void setShareMedia(WeiXinShareContent content) {
		weixinContent = content;
	}

	/** Moments content, used for WEIXIN_CIRCLE. */
	public void setShareMedia(CircleShareContent content) {
		circleContent = content;
	}

	/** Opens Android's share chooser with the share text. */
	public void openShare(Activity activity, boolean loginFirst) {
		activity.startActivity(shareIntent(null));
	}

	/** Opens Android's share chooser with the platform's content, then reports 200. */
	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		context.startActivity(shareIntent(platform));
		listener.onComplete(platform, 200, entity);
	}

	private Intent shareIntent(SHARE_MEDIA platform) {
		BaseShareContent c = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? circleContent : weixinContent;
		String text = shareContent;
		String title = null;
		if (c != null) {
			if (c.getShareContent() != null) {
				text = c.getShareContent();
			}
			title = c.getTitle();
			if (c.getTargetUrl() != null && c.getTargetUrl().length() > 0) {
				text = (text == null || text.length() == 0) ? c.getTargetUrl()
						: text + "\n" + c.getTargetUrl();
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		return Intent.createChooser(send, title);
	}
}
