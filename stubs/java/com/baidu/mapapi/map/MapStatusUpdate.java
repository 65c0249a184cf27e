// Stand-in for the Baidu map SDK's map move (com.baidu.mapapi.map.MapStatusUpdate): the point
// the map is to be centred on.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
