// Stand-in for the Baidu map SDK's location-layer settings
// (com.baidu.mapapi.map.MyLocationConfiguration); the app only keeps a LocationMode in a field.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}
}
