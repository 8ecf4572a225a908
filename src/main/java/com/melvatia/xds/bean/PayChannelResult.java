/*
 * Carries a list of top-level PayChannel beans as the payload of a BaseResult, stored and returned
 * exactly as set, null included.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

/*************************************************
 * 支付渠道列表结果
 ****************************/
public class PayChannelResult extends BaseResult {
	private List<PayChannel> result;

	public List<PayChannel> getResult() {

		return result;
	}

	public void setResult(List<PayChannel> value) {

		this.result = value;
	}

}
