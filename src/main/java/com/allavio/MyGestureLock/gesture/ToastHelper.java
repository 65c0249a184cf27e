/*
 * Shows short toasts through one shared Toast, replacing its text on later calls so messages reuse
 * one toast instead of stacking.
 */
package com.allavio.MyGestureLock.gesture;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 吐司辅助类
 */
public class ToastHelper {
	private static Toast toast;

	/**
	 * 显示提示
	 * 
	 * @param ctx
	 * @param text
	 */
	public static void show(Context ctx, String text) {
		if (ctx == null || TextUtils.isEmpty(text)) {
			return;
		}
		if (toast == null) {
			// The application context keeps the cached toast from holding on to an activity.
			toast = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * 取消提示
	 */
	public static void hide() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
