// Stand-in for the Baidu map SDK (not served by any registry), written from this app's callers:
// nothing needs initialising, as MapView draws no map.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
