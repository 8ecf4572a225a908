/*
 * Response type holding one EnrollCourseOrder, which pairs a list of PayChannel entries with an
 * Oid object. Oid nests one level deeper and stores oid, total and quantity as strings.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class EnrollCourseResult extends BaseResult {

	private EnrollCourseOrder result;

	public EnrollCourseOrder getResult() {
		return result;
	}

	public void setResult(EnrollCourseOrder result) {
		this.result = result;
	}

	public class EnrollCourseOrder {
		private List<PayChannel> pChannel;
		private Oid oid;

		public List<PayChannel> getpChannel() {
			return pChannel;
		}

		public Oid getOid() {
			return oid;
		}

		public void setpChannel(List<PayChannel> pChannel) {
			this.pChannel = pChannel;
		}

		public void setOid(Oid oid) {
			this.oid = oid;
		}

		/**
		 * Oid is an inner class of an inner class, so it holds a reference to its
		 * EnrollCourseOrder, which in turn holds one to the result.
		 */
		public class Oid {
			private String oid;
			private String total;
			private String quantity;

			public String getOid() {
				return oid;
			}

			public String getTotal() {
				return total;
			}

			public String getQuantity() {
				return quantity;
			}

			public void setOid(String oid) {
				this.oid = oid;
			}

			public void setTotal(String total) {
				this.total = total;
			}

			public void setQuantity(String quantity) {
				this.quantity = quantity;
			}
		}

	}
}
