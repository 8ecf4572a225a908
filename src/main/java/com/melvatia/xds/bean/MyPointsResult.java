/*
 * Response type whose result is a list of Points entries, each holding id, time, item, value and
 * total as strings.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Marked Serializable so it can be passed between components, its Points entries included.
 */
public class MyPointsResult extends BaseResult implements Serializable{

	/**
	 * Fixed version id so serialized MyPointsResult objects stay readable while the class shape is
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private List<Points> result;

	public List<Points> getResult() {
		return result;
	}

	public void setResult(List<Points> result) {
		this.result = result;
	}

	/**
	 * Inner, non-static class: serializing a Points entry also writes its enclosing MyPointsResult
	 * through the hidden outer reference, which is why the outer class must be Serializable too.
	 */
	public class Points implements Serializable {
		private String id;
		private String time;
		private String item;
		private String value;
		private String total;

		public String getId() {
			return id;
		}

		public String getTime() {
			return time;
		}

		public String getItem() {
			return item;
		}

		public String getValue() {
			return value;
		}

		public String getTotal() {
			return total;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setItem(String item) {
			this.item = item;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setTotal(String total) {
			this.total = total;
		}
	}

}
