/*
 * Response type whose result field carries a list of CartCourse entries, each a course line with
 * its own checked flag alongside the data fields.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class CartResult extends BaseResult {
	/**
	 * Null until assigned, so iterate only after a null check.
	 */
	private List<CartCourse> result;

	public List<CartCourse> getResult() {
		return result;
	}

	public void setResult(List<CartCourse> result) {
		this.result = result;
	}

	/**
	 * Non-static inner class, so every CartCourse keeps a reference to an enclosing CartResult and
	 * can only be constructed through one.
	 */
	public class CartCourse {

		private String id;
		private String status;
		private String num;
		private List<ImgUrl> imgUrl;
		private String cid;
		private String value;
		private String title;
		/**
		 * Price is an int while num and value are strings; it reads 0 until set.
		 */
		private int price;

		/**
		 * Boolean flag separate from the string fields, false until setChecked(true) is called.
		 */
		private boolean isChecked;

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public List<ImgUrl> getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(List<ImgUrl> imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

}
