// Stand-in for the Umeng share SDK's panel settings (what UMSocialService.getConfig() returns):
// records the platform order and the removed platforms. Android's own share chooser, which the
// stand-in opens, lists the apps installed, so these lists change nothing there.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	public final List<SHARE_MEDIA> platformOrder = new ArrayList<SHARE_MEDIA>();
	public final List<SHARE_MEDIA> removedPlatforms = new ArrayList<SHARE_MEDIA>();

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		platformOrder.clear();
		platformOrder.addAll(Arrays.asList(platforms));
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		for (SHARE_MEDIA p : platforms) {
			if (!removedPlatforms.contains(p)) {
				removedPlatforms.add(p);
			}
		}
	}
}
