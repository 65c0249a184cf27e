// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): hands on to
// Android's LocationManager (last known location, then requestLocationUpdates) and, for the
// address, to android.location.Geocoder. Listeners are called on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	// Raised by every start and stop, so fixes and address lookups of an earlier run are dropped.
	private int run;
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location, run);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Reports the last known position at once (if any), then every new fix until stop(). */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		final int thisRun = ++run;
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);

		Location last = null;
		try {
			for (String p : providers) {
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			for (String p : providers) {
				if (manager.getAllProviders().contains(p)) {
					manager.requestLocationUpdates(p, Math.max(option.scanSpan, 0), 0f, updates,
							Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			// No location permission granted: no fix will come.
		}
		if (last != null) {
			final Location first = last;
			main.post(new Runnable() {
				@Override
				public void run() {
					report(first, thisRun);
				}
			});
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		run++;
		manager.removeUpdates(updates);
	}

	private void report(Location l, final int thisRun) {
		if (thisRun != run) {
			return;
		}
		final BDLocation loc = new BDLocation();
		loc.latitude = l.getLatitude();
		loc.longitude = l.getLongitude();
		loc.radius = l.getAccuracy();
		if (!"all".equals(option.addrType) || !Geocoder.isPresent()) {
			deliver(loc, thisRun);
			return;
		}
		// Geocoder blocks, so the address is looked up on a worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> found = new Geocoder(context, Locale.getDefault())
							.getFromLocation(loc.latitude, loc.longitude, 1);
					if (found != null && !found.isEmpty()) {
						Address a = found.get(0);
						loc.addrStr = addressText(a);
						loc.street = a.getThoroughfare();
						loc.streetNumber = a.getSubThoroughfare();
					}
				} catch (Exception e) {
					// No address to be had: the fix is reported without one.
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						deliver(loc, thisRun);
					}
				});
			}
		}).start();
	}

	private void deliver(BDLocation loc, int thisRun) {
		if (thisRun != run) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(loc);
		}
	}

	/** The address lines joined, or the named parts when the geocoder gave no lines. */
	private static String addressText(Address a) {
		StringBuilder sb = new StringBuilder();
		if (a.getMaxAddressLineIndex() >= 0) {
			for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
				if (a.getAddressLine(i) != null) {
					sb.append(sb.length() > 0 ? " " : "").append(a.getAddressLine(i));
				}
			}
		} else {
			String[] parts = {a.getAdminArea(), a.getLocality(), a.getSubLocality(),
					a.getThoroughfare(), a.getSubThoroughfare()};
			for (String p : parts) {
				if (p != null) {
					sb.append(p);
				}
			}
		}
		return sb.toString();
	}
}
