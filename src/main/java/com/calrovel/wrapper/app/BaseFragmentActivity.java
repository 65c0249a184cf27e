package com.calrovel.wrapper.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.calrovel.sdk.bus.GBus;

/**
 * Base activity. Subclasses call initView() and bindEvents() themselves; the base never calls
 * them. Messages sent to getUiHandler() arrive in uiHandlerCallback on the main thread.
 */
public class BaseFragmentActivity extends Activity {

	protected Context mContext;

	private final Handler mUiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return uiHandlerCallback(msg);
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (!hasActionBar()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if (busEventEnable()) {
			GBus.register(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (busEventEnable()) {
			GBus.unregister(this);
		}
		mUiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected void initView() {
	}

	protected void bindEvents() {
	}

	/**
	 * When false, the window is created without a title bar.
	 */
	protected boolean hasActionBar() {
		return true;
	}

	/**
	 * When true, this activity is registered on GBus from onCreate to onDestroy.
	 */
	protected boolean busEventEnable() {
		return false;
	}

	public Handler getUiHandler() {
		return mUiHandler;
	}

	/**
	 * Handles a message sent through getUiHandler(); true when handled.
	 */
	protected boolean uiHandlerCallback(Message msg) {
		return false;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
