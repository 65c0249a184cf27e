// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): a position from
// Android's LocationManager plus, when asked for, the address Android's Geocoder gives for it.
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	float radius;
	String addrStr;
	String street;
	String streetNumber;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** The whole address, or null when no address was asked for or none was found. */
	public String getAddrStr() {
		return addrStr;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
