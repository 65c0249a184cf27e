// Stand-in for the Baidu push service's notification style
// (com.baidu.android.pushservice.CustomPushNotificationBuilder): only holds what it was given.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	/** Layout resource id and the ids of its icon, title and text views. */
	public final int layoutId;
	public final int iconId;
	public final int titleId;
	public final int textId;
	public int notificationFlags;
	public int notificationDefaults;
	public int statusbarIcon;
	public int layoutDrawable;
	public String notificationSound;

	public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setNotificationFlags(int flags) {
		notificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		notificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		layoutDrawable = drawable;
	}

	public void setNotificationSound(String sound) {
		notificationSound = sound;
	}
}
