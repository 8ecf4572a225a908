/*
 * Carries one PayInfo, made of a partner id, a pid and a payinfo string, as the payload of a
 * BaseResult. PayInfo is a non-static inner class, so each instance needs an enclosing
 * PayinfoResult.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

/*************************************************
 * 支付信息
 ****************************/
public class PayinfoResult extends BaseResult {
	private PayInfo result;

	/**
	 * Both accessors are final, so subclasses cannot change how the payload is read or written.
	 */
	public final PayInfo getResult() {

		return result;
	}

	public final void setResult(PayInfo value) {

		this.result = value;
	}

	/*************************************************
	 * 支付信息
	 ****************************/
	public class PayInfo {
		private String partenerId;
		private String payinfo;
		private String pid;

		public String getPartenerId() {

			return partenerId;
		}

		public String getPayinfo() {

			return payinfo;
		}

		public String getPid() {

			return pid;
		}

		public void setPartenerId(String value) {

			this.partenerId = value;
		}

		public void setPayinfo(String value) {

			this.payinfo = value;
		}

		public void setPid(String value) {

			this.pid = value;
		}
	}
}
