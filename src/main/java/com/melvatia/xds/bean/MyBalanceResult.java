/*
 * Response type whose result is a list of Balance entries; each entry stores id, uid, time, item,
 * value and balance as strings with plain getters and setters.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class MyBalanceResult extends BaseResult {
	private List<Balance> result;

	public List<Balance> getResult() {
		return result;
	}

	public void setResult(List<Balance> result) {
		this.result = result;
	}

	public class Balance {
		private String id;
		/**
		 * uid is its own field beside id.
		 */
		private String uid;
		private String time;
		private String item;
		/**
		 * value and balance are separate strings; balance is not recomputed from value, so each is
		 * returned exactly as set.
		 */
		private String value;
		private String balance;

		public String getId() {
			return id;
		}

		public String getUid() {
			return uid;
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

		public String getBalance() {
			return balance;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setUid(String uid) {
			this.uid = uid;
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

		public void setBalance(String balance) {
			this.balance = balance;
		}

	}
}
