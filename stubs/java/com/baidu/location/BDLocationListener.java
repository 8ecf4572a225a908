// Stand-in for the Baidu location SDK (not served by any registry), written from this app's callers:
// hears each fix of a LocationClient, on the main thread.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
