/*
 * Response type whose result is a list of Scholarship entries, each storing expireTime, status,
 * perValue and vid as strings with plain accessors.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class MyScholarshipResult extends BaseResult {
	private List<Scholarship> result;

	public List<Scholarship> getResult() {
		return result;
	}

	public void setResult(List<Scholarship> result) {
		this.result = result;
	}

	public class Scholarship {
		/**
		 * expireTime is a string; compare it to a date only after parsing, and handle null.
		 */
		private String expireTime;
		private String status;
		/**
		 * perValue is text too, so amounts need parsing before arithmetic.
		 */
		private String perValue;
		private String vid;

		public String getExpireTime() {
			return expireTime;
		}

		public String getStatus() {
			return status;
		}

		public String getPerValue() {
			return perValue;
		}

		public String getVid() {
			return vid;
		}

		public void setExpireTime(String expireTime) {
			this.expireTime = expireTime;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setPerValue(String perValue) {
			this.perValue = perValue;
		}

		public void setVid(String vid) {
			this.vid = vid;
		}

	}

}
