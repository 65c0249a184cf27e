/*
 * Base activity that hides the title bar, keeps the application cast to GApplication and routes
 * toasts to ToastHelper.
 */
package com.allavio.MyGestureLock.gesture;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.global.GApplication;

/**
 * Activity基类，包括些常用的操作
 */
public class BaseActivity extends Activity {
	private GApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before a subclass calls setContentView, because window features cannot be
		// requested once content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (GApplication) this.getApplication();
	}

	/**
	 * 吐司提示
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		ToastHelper.show(this, msg);
	}

	public GApplication getApp() {
		return app;
	}
}
