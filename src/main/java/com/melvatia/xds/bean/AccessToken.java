/*
 * Holds the signed-in user's session fields and keeps one shared instance of them. The instance is
 * loaded lazily through AccessTokenKeeper on the first getInstance call, and changeInstance
 * replaces it and writes it back. Both static methods synchronize on the class, so a load and a
 * replacement never interleave.
 */
package com.melvatia.xds.bean;

import android.content.Context;

import com.lidroid.xutils.db.annotation.Id;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;

public class AccessToken {
	private String xdsId;
	@Id
	private String uid;
	private String username;
	private String token;
	private String city;
	private boolean isLogedIn;

	/**
	 * Shared instance; stays null until the first getInstance or changeInstance call.
	 */
	private static AccessToken aToken;

	/**
	 * Get instance from SharedPreferences or new instance;
	 * 
	 * @param context
	 *            : Use application context is better
	 * @return AccessToken
	 */
	public static synchronized AccessToken getInstance(Context context) {
		// A null from AccessTokenKeeper leaves the field null, so the next call tries loading
		// again.
		if (aToken == null) {
			aToken = AccessTokenKeeper.getAccessToken(context);
		}
		return aToken;
	}

	/**
	 * 替换当前实例并保存
	 * 
	 * @param newAToken
	 * @param context
	 */
	public static synchronized void changeInstance(AccessToken newAToken,
			Context context) {
		aToken = newAToken;
		AccessTokenKeeper.writeAccessToken(context, aToken);
	}

	public String getXdsId() {
		return xdsId;
	}

	public void setXdsId(String xdsId) {
		this.xdsId = xdsId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public boolean isLogedIn() {
		return isLogedIn;
	}

	public void setLogedIn(boolean isLogedIn) {
		this.isLogedIn = isLogedIn;
	}
}
