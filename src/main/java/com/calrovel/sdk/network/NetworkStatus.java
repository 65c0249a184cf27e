/*
 * Connection states that DaemonService stores in mNetworkStatus and posts on GBus.
 */
package com.calrovel.sdk.network;

/**
 * 网络状态.
 */
public enum NetworkStatus {
	CONNECTED, MOBILE, WIFI, DISCONNECTED
}
