/*
 * Parsed reply of an order detail request. An OrderDetail under result holds the order's id,
 * status, time and total, with a nested list of courses and, for each course, its images and Bill
 * tickets. All values stay strings as received, so callers convert cents, times and status codes
 * themselves.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

/**
 * 订单详情. Amounts are cent strings and time is "yyyy-MM-dd HH:mm:ss..." (at least 19 chars).
 */
public class OrderDetailResult extends BaseResult {
	/**
	 * The nested classes are non-static, so each OrderDetail, course and Bill needs an enclosing
	 * outer instance when it is created.
	 */
	private OrderDetail result;

	public OrderDetail getResult() {
		return result;
	}

	public void setResult(OrderDetail result) {
		this.result = result;
	}

	/**
	 * status: "0" unpaid, "1" paid, "2" completed.
	 */
	public class OrderDetail {
		private String oid;
		/**
		 * This is the order state, not the inherited reply status: an outer "0" means the request
		 * worked, while an inner "0" means unpaid.
		 */
		private String status;
		private String time;
		/**
		 * Example: "12800" cents is 128.00 once divided by 100.
		 */
		private String totalPrice;
		private List<OrderDetailCourse> courses;

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		public List<OrderDetailCourse> getCourses() {
			return courses;
		}

		public void setCourses(List<OrderDetailCourse> courses) {
			this.courses = courses;
		}

		/**
		 * One course of the order. quantity stays a String (it goes to TextView.setText);
		 * bonusPay "1" allows paying with a scholarship; remind is a page URL.
		 */
		public class OrderDetailCourse {
			private String cid;
			private String title;
			private String quantity;
			private String xdsValue;
			private String bonusPay;
			/**
			 * A list, so a course may have several images or none; check for null or empty before
			 * taking the first.
			 */
			private List<ImgUrl> imgUrl;
			private String remind;
			private String expireTime;
			/**
			 * Each Bill carries its own status, so the tickets of one course can be in different
			 * states.
			 */
			private List<Bill> bills;

			public String getCid() {
				return cid;
			}

			public void setCid(String cid) {
				this.cid = cid;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getQuantity() {
				return quantity;
			}

			public void setQuantity(String quantity) {
				this.quantity = quantity;
			}

			public String getXdsValue() {
				return xdsValue;
			}

			public void setXdsValue(String xdsValue) {
				this.xdsValue = xdsValue;
			}

			public String getBonusPay() {
				return bonusPay;
			}

			public void setBonusPay(String bonusPay) {
				this.bonusPay = bonusPay;
			}

			public List<ImgUrl> getImgUrl() {
				return imgUrl;
			}

			public void setImgUrl(List<ImgUrl> imgUrl) {
				this.imgUrl = imgUrl;
			}

			public String getRemind() {
				return remind;
			}

			public void setRemind(String remind) {
				this.remind = remind;
			}

			public String getExpireTime() {
				return expireTime;
			}

			public void setExpireTime(String expireTime) {
				this.expireTime = expireTime;
			}

			public List<Bill> getBills() {
				return bills;
			}

			public void setBills(List<Bill> bills) {
				this.bills = bills;
			}

			/**
			 * 快学券. status: "0" consumed, "1" usable, "2" expired, "3" refunding, "4" refunded.
			 */
			public class Bill {
				private String bid;
				/**
				 * Uses its own codes, unrelated to the order status above: here "0" means
				 * consumed, not unpaid.
				 */
				private String status;
				private String qrCodeUrl;

				public String getBid() {
					return bid;
				}

				public void setBid(String bid) {
					this.bid = bid;
				}

				public String getStatus() {
					return status;
				}

				public void setStatus(String status) {
					this.status = status;
				}

				public String getQrCodeUrl() {
					return qrCodeUrl;
				}

				public void setQrCodeUrl(String qrCodeUrl) {
					this.qrCodeUrl = qrCodeUrl;
				}
			}
		}
	}
}
