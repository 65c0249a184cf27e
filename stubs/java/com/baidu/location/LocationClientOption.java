// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption):
// which providers to use, how often to report, and whether to look the address up.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Kept as given. Android reports plain WGS84 degrees, which the stand-in passes on unchanged.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Interval between fixes in milliseconds. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** "all" asks for the address (getAddrStr, getStreet, getStreetNumber) with each fix. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
