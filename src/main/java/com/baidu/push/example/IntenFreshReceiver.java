/*
 * Forwards the extras Bundle of each received broadcast to a registered FreshListener.
 * setReplyListener must be called before any broadcast arrives, because onReceive calls the
 * listener unconditionally.
 */
package com.baidu.push.example;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntenFreshReceiver extends BroadcastReceiver {

	private FreshListener freshListener = null;

	private Bundle message = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		message = intent.getExtras();

		freshListener.setFreshData(message);
	}

	public void setReplyListener(FreshListener freshListener) {
		this.freshListener = freshListener;
	}

	public interface FreshListener {
		public void setFreshData(Bundle message);
	}
}
