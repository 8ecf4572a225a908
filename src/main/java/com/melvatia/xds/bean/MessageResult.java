/*
 * Response type whose result is a list of Message entries, each holding id, item, time, itemType
 * and type as strings with plain accessors.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class MessageResult extends BaseResult {
	private List<Message> result;

	public List<Message> getResult() {
		return result;
	}

	public void setResult(List<Message> result) {
		this.result = result;
	}

	public class Message {
		private String id;
		private String item;
		/**
		 * time is kept as a string, so ordering or date math needs parsing first.
		 */
		private String time;
		/**
		 * itemType and type are distinct fields; setting one leaves the other unchanged.
		 */
		private String itemType;
		private String type;

		public String getId() {
			return id;
		}

		public String getItem() {
			return item;
		}

		public String getTime() {
			return time;
		}

		public String getItemType() {
			return itemType;
		}

		public String getType() {
			return type;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setItem(String item) {
			this.item = item;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setItemType(String itemType) {
			this.itemType = itemType;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

}
