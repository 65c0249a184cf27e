// Stand-in for the Baidu map SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder): hands
// reverse geocoding on to android.location.Geocoder on a worker thread and reports on the main
// thread. Each Address found becomes one PoiInfo (name = feature name, address = address text).
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

	/** How many nearby addresses one lookup asks the Geocoder for. */
	private static final int MAX_PLACES = 10;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private volatile boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Looks the point up; the listener's onGetReverseGeoCodeResult gets the places. */
	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		final Context context = SDKInitializer.getContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				if (context == null) {
					result.error = SearchResult.ERRORNO.NOT_INITIALIZED;
				} else if (!Geocoder.isPresent()) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				} else {
					try {
						List<Address> found = new Geocoder(context, Locale.getDefault())
								.getFromLocation(option.location.latitude,
										option.location.longitude, MAX_PLACES);
						if (found != null) {
							for (Address a : found) {
								result.poiList.add(place(a));
							}
						}
						if (result.poiList.isEmpty()) {
							result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
						}
					} catch (Exception e) {
						result.error = SearchResult.ERRORNO.NETWORK_ERROR;
					}
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed && listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}).start();
	}

	/** No result is reported after this. */
	public void destroy() {
		destroyed = true;
		listener = null;
	}

	private static PoiInfo place(Address a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
			if (a.getAddressLine(i) != null) {
				sb.append(sb.length() > 0 ? " " : "").append(a.getAddressLine(i));
			}
		}
		PoiInfo p = new PoiInfo();
		p.address = sb.toString();
		p.name = a.getFeatureName() != null ? a.getFeatureName() : a.getThoroughfare();
		return p;
	}
}
