// Stand-in for the Baidu map SDK's place entry (com.baidu.mapapi.search.core.PoiInfo); the
// stand-in GeoCoder fills it from one android.location.Address.
package com.baidu.mapapi.search.core;

public class PoiInfo {

	public String name;
	public String address;
}
