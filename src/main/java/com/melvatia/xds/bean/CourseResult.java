/*
 * Response type whose result is a list of Course objects, null until set.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class CourseResult extends BaseResult {
	private List<Course> result;

	public List<Course> getResult() {
		return result;
	}

	public void setResult(List<Course> result) {
		this.result = result;
	}

}
