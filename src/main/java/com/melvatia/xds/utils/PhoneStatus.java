package com.melvatia.xds.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 手机状态信息 sent with login and register: device id, Wi-Fi IP and model.
 */
public class PhoneStatus {

	public static final String TAG = "PhoneStatus";

	private Context context;

	public PhoneStatus(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	/**
	 * The IMEI when the system gives it, else ANDROID_ID, else "unknown".
	 */
	public String getIMEI() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
		if (TextUtils.isEmpty(imei)) {
			try {
				imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}
		}
		return TextUtils.isEmpty(imei) ? "unknown" : imei;
	}

	/**
	 * The Wi-Fi IPv4 address as a dotted quad, "0.0.0.0" when there is none.
	 */
	public String getIp() {
		int ip = 0;
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			ip = wm.getConnectionInfo().getIpAddress();
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
		// the int holds the first octet in its lowest byte
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
	}

	public String getManufacturerAndModel() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
