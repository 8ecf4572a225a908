// Stand-in for the Baidu map SDK (not served by any registry), written from this app's callers:
// a change of the map's status: a zoom step (not kept), or a new centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
