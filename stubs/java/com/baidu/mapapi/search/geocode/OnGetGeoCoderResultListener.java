// Stand-in for the Baidu map SDK's geocoding listener
// (com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener); called on the main thread.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
