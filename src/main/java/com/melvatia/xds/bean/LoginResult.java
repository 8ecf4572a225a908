/*
 * Response type whose result is an AccessToken object, not a list.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

public class LoginResult extends BaseResult {
	private AccessToken result;

	public AccessToken getResult() {
		return result;
	}

	public void setResult(AccessToken result) {
		this.result = result;
	}
}
