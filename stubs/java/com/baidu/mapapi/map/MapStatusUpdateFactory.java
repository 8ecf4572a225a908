// Stand-in for the Baidu map SDK (not served by any registry), written from this app's callers:
// makes the status changes MapActivity applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate zoomBy(float amount) {
		return new MapStatusUpdate(null);
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng);
	}
}
