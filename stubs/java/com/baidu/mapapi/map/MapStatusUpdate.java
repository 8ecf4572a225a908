// Stand-in for the Baidu map SDK (not served by any registry), written from this app's callers:
// a change of the map's status: a zoom step, or a new centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final float zoomBy;
	final LatLng target;

	MapStatusUpdate(float zoomBy, LatLng target) {
		this.zoomBy = zoomBy;
		this.target = target;
	}
}
