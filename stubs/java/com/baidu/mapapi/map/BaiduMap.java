// Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap): holds the
// state a MapView draws (location layer on/off, my position, centre, zoom) and redraws the view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	private final MapView view;
	boolean myLocationEnabled;
	MyLocationData myLocation;
	LatLng center;
	float zoom = 18f;
	private float maxZoom = 21f;
	private float minZoom = 3f;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		view.invalidate();
	}

	/** Limits the zoom level; equal values lock it. */
	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
		zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
		view.invalidate();
	}

	/** Moves the centre to the update's point (at once; the stand-in does not animate). */
	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
		view.invalidate();
	}
}
