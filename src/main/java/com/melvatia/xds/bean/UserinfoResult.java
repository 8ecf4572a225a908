/*
 * Carries one Userinfo profile as the payload of a BaseResult, stored and returned exactly as set.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

/*************************************************
 * 用户资料
 ****************************/
public class UserinfoResult extends BaseResult {
	private Userinfo result;

	public Userinfo getResult() {

		return result;
	}

	public void setResult(Userinfo value) {

		this.result = value;
	}

}
