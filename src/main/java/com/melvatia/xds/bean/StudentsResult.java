/*
 * Carries a list of ImgUrl entries as the payload of a BaseResult, returned exactly as set.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class StudentsResult extends BaseResult {

	private List<ImgUrl> result;

	public List<ImgUrl> getResult() {
		return result;
	}

	public void setResult(List<ImgUrl> result) {
		this.result = result;
	}

}
