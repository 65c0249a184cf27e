/*
 * Builds non-cancellable, centred loading dialogs whose image animation starts immediately, and
 * remembers the latest one in a static field that dismissLoadingDialog closes and clears.
 */
package com.ralsaro.loadingStart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ralsaro.yytsalaryv3.R;

public class DialogingStart {
	/**
	 * Shared by all callers; each create call overwrites it, so only the newest dialog is
	 * reachable from dismissLoadingDialog.
	 */
	private static Dialog dialog;

	public static Dialog createLoadingDialog(Context context, String msg) {

		dialog = new Dialog(context, R.style.Dialog);// 创建自定义样式dialog

		View v = View.inflate(context, R.layout.loading_dialog_layout, null);// 得到加载view
		dialog.setContentView(v);// 设置布局
		// The loading_image drawable must be an AnimationDrawable, or the cast below throws.
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_image);
		// 加载动画
		AnimationDrawable spaceshipAnimation = (AnimationDrawable) spaceshipImage.getDrawable();
		// 使用ImageView显示动画
		spaceshipAnimation.start();

		dialog.setCancelable(false);// 不可以用“返回键”取消
		clearOnDismiss(dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public static Dialog createLoadingDialog(Context context) {

		dialog = new Dialog(context, R.style.Dialog);// 创建自定义样式dialog

		View v = View.inflate(context, R.layout.loading_dialog_layout, null);// 得到加载view
		dialog.setContentView(v);// 设置布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_image);
		// 加载动画
		AnimationDrawable spaceshipAnimation = (AnimationDrawable) spaceshipImage.getDrawable();
		// 使用ImageView显示动画
		spaceshipAnimation.start();

		dialog.setCancelable(false);// 不可以用“返回键”取消
		clearOnDismiss(dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public static void dismissLoadingDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private static void clearOnDismiss(final Dialog created) {
		created.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Clears the field only when the dismissed dialog is still the stored one, so
				// dismissing an older dialog directly leaves a newer reference in place.
				if (dialog == created) {
					dialog = null;
				}
			}
		});
	}
	
}
