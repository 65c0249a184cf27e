package com.allavio.MyGestureLock.gesture;

import android.app.Activity;

/**
 * Screen transitions of the gesture-lock screens.
 */
public class AnimationUtil {

	/** Finishes the activity with a fade instead of the default close animation. */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
