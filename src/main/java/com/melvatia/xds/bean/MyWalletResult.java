/*
 * Response type wrapping a single Wallet object whose currency and scholarShip values are plain
 * strings, null until set, with getters and setters only.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

public class MyWalletResult extends BaseResult {
	private Wallet result;

	public Wallet getResult() {
		return result;
	}

	public void setResult(Wallet result) {
		this.result = result;
	}

	public class Wallet {
		private String currency;
		/**
		 * Note the capital S in scholarShip, matched by getScholarShip and setScholarShip.
		 */
		private String scholarShip;

		public String getCurrency() {
			return currency;
		}

		public String getScholarShip() {
			return scholarShip;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public void setScholarShip(String scholarShip) {
			this.scholarShip = scholarShip;
		}

	}
}
