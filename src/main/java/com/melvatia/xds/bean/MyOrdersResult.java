/*
 * Response type whose result is a list of Order entries. Each Order has orderId, quantity, status
 * and totalPrice strings, a list of OrderCourse lines, and an isDeleteSelected flag. OrderCourse
 * is nested inside Order, so each course line is bound to the order object it was created through.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class MyOrdersResult extends BaseResult {
	private List<Order> result;

	public List<Order> getResult() {
		return result;
	}

	public void setResult(List<Order> result) {
		this.result = result;
	}

	public class Order {
		private String orderId;
		private String quantity;
		private String status;
		/**
		 * totalPrice and quantity are strings stored as given, not summed from the course list.
		 */
		private String totalPrice;
		private List<OrderCourse> course;
		/**
		 * Boolean outside the string data, false until setDeleteSelected(true) is called on that
		 * order.
		 */
		private boolean isDeleteSelected;

		public boolean isDeleteSelected() {
			return isDeleteSelected;
		}

		public void setDeleteSelected(boolean isDeleteSelected) {
			this.isDeleteSelected = isDeleteSelected;
		}

		public List<OrderCourse> getCourse() {
			return course;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getQuantity() {
			return quantity;
		}

		public String getStatus() {
			return status;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setCourse(List<OrderCourse> course) {
			this.course = course;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		/**
		 * Non-static inner class of the inner Order class, so creating one needs an Order
		 * instance, which itself needs a MyOrdersResult.
		 */
		public class OrderCourse {
			private String cid;
			private List<ImgUrl> imgUrl;
			private String num;
			private String title;
			private String value;
			/**
			 * bonusPay is per course line here, held as a string like value.
			 */
			private String bonusPay;

			public String getCid() {
				return cid;
			}

			public void setCid(String cid) {
				this.cid = cid;
			}

			public List<ImgUrl> getImgUrl() {
				return imgUrl;
			}

			public void setImgUrl(List<ImgUrl> imgUrl) {
				this.imgUrl = imgUrl;
			}

			public String getNum() {
				return num;
			}

			public void setNum(String num) {
				this.num = num;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}

			public String getBonusPay() {
				return bonusPay;
			}

			public void setBonusPay(String bonusPay) {
				this.bonusPay = bonusPay;
			}
		}

	}
}
