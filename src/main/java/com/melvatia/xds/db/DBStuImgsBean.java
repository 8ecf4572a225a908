package com.melvatia.xds.db;

import com.lidroid.xutils.db.annotation.Id;

/**
 * DbUtils row holding one course's student image list as a JSON string; id is the course cid.
 */
public class DBStuImgsBean {
	@Id
	private String id;
	private String imgsStr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgsStr() {
		return imgsStr;
	}

	public void setImgsStr(String imgsStr) {
		this.imgsStr = imgsStr;
	}
}
