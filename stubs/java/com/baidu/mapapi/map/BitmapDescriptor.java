// Stand-in for the Baidu map SDK (not served by any registry), written from this app's callers:
// a marker icon (nothing is drawn).
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
