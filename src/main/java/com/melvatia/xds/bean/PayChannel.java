/*
 * Holds one payment channel as a name and a payid; the fields are package-private, so same-package
 * classes can read them directly.
 */
package com.melvatia.xds.bean;

/*************************************************
 * 单一支付渠道信息
 ****************************/
public class PayChannel {
	String name;
	String payid;

	public String getName() {

		return name;
	}

	public String getPayid() {

		return payid;
	}

	public void setName(String value) {

		this.name = value;
	}

	public void setPayid(String value) {

		this.payid = value;
	}
}
