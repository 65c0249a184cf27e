// Stand-in for the Baidu map SDK's "my location" data (com.baidu.mapapi.map.MyLocationData):
// the position (and accuracy, direction) the map view marks.
package com.baidu.mapapi.map;

public class MyLocationData {

	final double latitude;
	final double longitude;
	final float accuracy;
	final float direction;

	private MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		accuracy = b.accuracy;
		direction = b.direction;
	}

	public static class Builder {

		private double latitude;
		private double longitude;
		private float accuracy;
		private float direction;

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		/** Accuracy radius in metres. */
		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		/** Heading in degrees, clockwise from north. */
		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
