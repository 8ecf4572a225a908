package com.melvatia.xds.utils;

import org.simple.eventbus.EventBus;

public class EventBusUtils {

	/**全局APP中的标示，用于跟踪设备的token上传情况*/ 
	public static final String TAG_UPDATE_DEVICE_TOKEN = "uploadDeviceToken";
	
	
	/**
	 * Posts the value true under the device-token tag on the default EventBus, reaching
	 * subscribers registered for that tag.
	 */
	public static void postUpdateDeviceToken() {
		EventBus.getDefault().post(true, TAG_UPDATE_DEVICE_TOKEN);
	}
}
