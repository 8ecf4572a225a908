/*
 * Holds the reply to a successfully created order: one Oid with the order id, quantity and total,
 * plus a list of payment channels, each a name with a payid. Both nested types are non-static
 * inner classes, so every instance of either belongs to an enclosing Order4Pay object.
 */
package com.melvatia.xds.bean;

import java.util.List;

/*************************************************
 * 生成订单时成功后的bean
 ****************************/
public class Order4Pay {
	private Oid oid;
	/**
	 * Inside this class PayChannel means the nested Order4Pay.PayChannel, which shadows the
	 * top-level bean of the same name in this package.
	 */
	private List<PayChannel> pChannel;

	public Oid getOid() {

		return oid;
	}

	public List<PayChannel> getPchannel() {

		return pChannel;
	}

	public void setOid(Oid value) {

		this.oid = value;
	}

	public void setPchannel(List<PayChannel> value) {

		this.pChannel = value;
	}

	/*************************************************
	 * 订单info
	 ****************************/
	public class Oid {
		private String oid;
		private String quantity;
		private String total;

		public String getOid() {

			return oid;
		}

		public String getQuantity() {

			return quantity;
		}

		public String getTotal() {

			return total;
		}

		public void setOid(String value) {

			this.oid = value;
		}

		public void setQuantity(String value) {

			this.quantity = value;
		}

		public void setTotal(String value) {

			this.total = value;
		}
	}

	/*************************************************
	 * 支付渠道信息
	 ****************************/
	public class PayChannel {
		private String name;
		private String payid;

		public String getName() {

			return name;
		}

		public String getPayid() {

			return payid;
		}

		public void setName(String value) {

			this.name = value;
		}

		public void setPayid(String value) {

			this.payid = value;
		}
	}
}
