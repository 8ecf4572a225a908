// Stand-in for the Baidu map SDK (not served by any registry), written from this app's callers:
// an overlay of a BaiduMap; remove() takes it off its map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final BaiduMap map;
	private final LatLng position;

	Marker(BaiduMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
