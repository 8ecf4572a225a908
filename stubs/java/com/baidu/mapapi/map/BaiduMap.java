// Stand-in for the Baidu map SDK (not served by any registry), written from this app's callers:
// keeps the overlays and the centre it is given; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	private final List<Marker> overlays = new ArrayList<Marker>();
	private LatLng target;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		overlays.add(marker);
		return marker;
	}

	void removeOverlay(Marker marker) {
		overlays.remove(marker);
	}

	public List<Marker> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	public LatLng getTarget() {
		return target;
	}
}
