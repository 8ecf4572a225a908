/*
 * Handles password change and verification-code requests by passing each call to a
 * FindPasswordModel built on the same context, which keeps the vToken and reports the results.
 */
package com.melvatia.xds.model;

import android.content.Context;

import java.util.Map;

public class ChangePasswordModel {

	public static final String TAG = "ChangePasswordModel";

	private FindPasswordModel findPasswordModel;


	public ChangePasswordModel(Context context) {
		super();
		findPasswordModel = new FindPasswordModel(context);
	}


	public void changePassword(Map<String, String> params) {
		findPasswordModel.changePassword(params);
	}

	public void getVcode(String phone) {
		findPasswordModel.getVcode(phone);
	}

}
