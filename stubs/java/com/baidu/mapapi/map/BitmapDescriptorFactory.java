// Stand-in for the Baidu map SDK (not served by any registry), written from this app's callers:
// makes a marker icon from a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
