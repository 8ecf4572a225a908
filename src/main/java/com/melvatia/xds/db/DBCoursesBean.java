package com.melvatia.xds.db;

import com.lidroid.xutils.db.annotation.Id;

/**
 * DbUtils row holding the whole recommended course list as one JSON string.
 */
public class DBCoursesBean {
	@Id
	private String id;
	private String coursesStr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoursesStr() {
		return coursesStr;
	}

	public void setCoursesStr(String coursesStr) {
		this.coursesStr = coursesStr;
	}
}
