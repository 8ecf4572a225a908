package com.melvatia.xds.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 推送消息: type ("msg"/"order"/"wallet") and num come from the JPush extra; mid (message id +
 * type) and uid are set on the client. mid is the xUtils database id.
 */
public class PushMessage {
	@Id
	private String mid;
	private String uid;
	private String type;
	private String num;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
