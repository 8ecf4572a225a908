/*
 * Parsed reply listing the teaching institutions of a course: the inherited status and message
 * plus a list of Teacher beans whose fields are strings kept as received.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

/**
 * Institutions (teachers) of a course.
 */
public class TeacherResult extends BaseResult {
	/**
	 * May be null when the reply carries no list, so check it before indexing.
	 */
	private List<Teacher> result;

	public List<Teacher> getResult() {
		return result;
	}

	public void setResult(List<Teacher> result) {
		this.result = result;
	}

	/**
	 * One institution; lbs is "lat,lng", latitude first, and id is sent on as "tid".
	 */
	public class Teacher {
		private String id;
		private String name;
		private String contact;
		private String address;
		private String mobile;
		/**
		 * Split it at the comma: part 0 is latitude and part 1 longitude, so "31.2,121.5" gives
		 * 31.2 and 121.5.
		 */
		private String lbs;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getContact() {
			return contact;
		}

		public void setContact(String contact) {
			this.contact = contact;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getLbs() {
			return lbs;
		}

		public void setLbs(String lbs) {
			this.lbs = lbs;
		}
	}
}
