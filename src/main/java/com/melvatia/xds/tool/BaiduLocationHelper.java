/*
 * Wraps a Baidu LocationClient that is set to request address details. locate() starts the client,
 * and the inner listener turns the fix it receives into a LocateInfo for the observer. GPS and
 * network fixes report success with "latitude,longitude" plus city, country and province. Any
 * other location type reports failure with an empty LocateInfo. Every branch stops the client, so
 * each new fix needs another call to locate().
 */
package com.melvatia.xds.tool;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melvatia.xds.base.LocateObserver;
import com.melvatia.xds.bean.LocateInfo;

public class BaiduLocationHelper {

	public LocationClient mLocationClient;
	public LocateObserver observer;

	/**
	 * The listener is registered before the options are applied, and the observer is stored last.
	 * The listener reads the observer field only when a callback fires, not when it is registered.
	 */
	public BaiduLocationHelper(Context applicationContext,LocateObserver observer) {
		mLocationClient = new LocationClient(applicationContext);
		mLocationClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		this.observer = observer;
	}

	public void locate() {
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			LocateInfo info = new LocateInfo();
			// GPS and network fixes are handled identically; only these two location types count
			// as success.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				info.setLocation(location.getLatitude() + ","
						+ location.getLongitude());
				info.setLocCity(location.getCity());
				info.setLocCountry(location.getCountry());
				info.setLocProvince(location.getProvince());
				observer.locateSucceed(true, info);
				mLocationClient.stop();

			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				info.setLocation(location.getLatitude() + ","
						+ location.getLongitude());
				info.setLocCity(location.getCity());
				info.setLocCountry(location.getCountry());
				info.setLocProvince(location.getProvince());
				observer.locateSucceed(true, info);
				mLocationClient.stop();
			} else {
				// The failure branch stops the client before notifying the observer, while the
				// success branches notify first.
				mLocationClient.stop();
				observer.locateSucceed(false, info);
			}
		}
	}

}
