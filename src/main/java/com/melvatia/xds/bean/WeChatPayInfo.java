/*
 * Holds the signed parameters for starting a WeChat payment as plain strings, with no checks or
 * conversion. sign is computed over the other fields, so none of them may be changed after
 * parsing.
 */
package com.melvatia.xds.bean;

/**
 * 微信支付参数, parsed from PayinfoResult's payinfo string. The JSON key "package" is a Java
 * keyword, so its field is packageValue with getPackage/setPackage.
 */
public class WeChatPayInfo {
	private String partnerid;
	private String prepayid;
	private String packageValue;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	/**
	 * These accessors are named after the JSON key rather than the field, so bean-style mapping
	 * reads and writes "package" through them.
	 */
	public String getPackage() {
		return packageValue;
	}

	public void setPackage(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
