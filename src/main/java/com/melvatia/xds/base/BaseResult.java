package com.melvatia.xds.base;

/**
 * 服务器返回数据的基类: every reply carries status ("0" = success) and a readable message; each
 * subclass adds its own result field. Also built locally with status "-1" for failures.
 */
public class BaseResult {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
