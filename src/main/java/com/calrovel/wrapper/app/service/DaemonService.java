/*
 * Reads the active network at creation and on every connectivity broadcast, storing the result in
 * the static field before posting it, even when it has not changed. The receiver is registered in
 * onCreate and removed in onDestroy. START_STICKY asks the system to restart the service after it
 * is killed, and onBind returning null means the service can only be started, not bound.
 */
package com.calrovel.wrapper.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.calrovel.sdk.bus.GBus;
import com.calrovel.sdk.network.NetworkStatus;

/**
 * Background service that tracks connectivity: keeps mNetworkStatus current and posts each
 * change on GBus with what = 1000100 and the NetworkStatus as obj.
 */
public class DaemonService extends Service {

	public static final int MSG_NETWORK_STATUS = 1000100;

	/**
	 * Never null; CONNECTED until the service has read the connectivity.
	 */
	public static NetworkStatus mNetworkStatus = NetworkStatus.CONNECTED;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateStatus();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Read once before listening, so a status is posted without waiting for a broadcast.
		updateStatus();
		registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void updateStatus() {
		// The field is set before posting, so subscribers reading it see the new value.
		mNetworkStatus = readStatus();
		GBus.post(MSG_NETWORK_STATUS, mNetworkStatus);
	}

	private NetworkStatus readStatus() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkStatus.DISCONNECTED;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NetworkStatus.WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NetworkStatus.MOBILE;
		// Any other connected type maps to CONNECTED.
		default:
			return NetworkStatus.CONNECTED;
		}
	}
}
