// Stand-in for the Umeng share SDK's SMS platform (com.umeng.socialize.sso.SmsHandler).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends ShareHandler {

	@Override
	protected SHARE_MEDIA platform() {
		return SHARE_MEDIA.SMS;
	}
}
