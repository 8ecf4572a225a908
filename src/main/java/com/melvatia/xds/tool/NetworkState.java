/*
 * Keeps one process-wide instance, built on the first getInstance call; contexts passed later are
 * ignored. Connectivity is read from ConnectivityManager's active network on each call.
 */
package com.melvatia.xds.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态, a singleton on the application context.
 */
public class NetworkState {

	private static NetworkState instance;

	private Context context;

	private NetworkState(Context context) {
		// Holding the application context keeps the singleton from holding on to an Activity; the
		// given context is used only when there is none.
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public static synchronized NetworkState getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkState(context);
		}
		return instance;
	}

	/**
	 * Whether there is an active, connected network.
	 */
	public boolean isConneted() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
