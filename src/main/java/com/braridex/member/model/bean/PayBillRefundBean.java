/*
 * Wraps one PayBillRefund in body and extends BaseInfo as a raw type, with no type argument, so
 * any generic BaseInfo members are seen with erased types here.
 */
package com.braridex.member.model.bean;

public class PayBillRefundBean extends BaseInfo {
	private PayBillRefund body;
	public PayBillRefund getBody() {
		return body;
	}

	public void setBody(PayBillRefund body) {
		this.body = body;
	}

	/**
	 * Stores refundPr and four date strings, each with a plain setter and getter and no parsing;
	 * as an inner class it needs an enclosing PayBillRefundBean.
	 */
	public class PayBillRefund extends BasicInfo {
		private String refundPr,subDate,hybSuccDate,rfdSuccDate,rfdCancDate;

		public void setRefundPr(String refundPr) {
			this.refundPr = refundPr;
		}

		public void setSubDate(String subDate) {
			this.subDate = subDate;
		}

		public void setHybSuccDate(String hybSuccDate) {
			this.hybSuccDate = hybSuccDate;
		}

		public void setRfdSuccDate(String rfdSuccDate) {
			this.rfdSuccDate = rfdSuccDate;
		}

		public void setRfdCancDate(String rfdCancDate) {
			this.rfdCancDate = rfdCancDate;
		}

		public String getRefundPr() {
			return refundPr;
		}

		public String getSubDate() {
			return subDate;
		}

		public String getHybSuccDate() {
			return hybSuccDate;
		}

		public String getRfdSuccDate() {
			return rfdSuccDate;
		}

		public String getRfdCancDate() {
			return rfdCancDate;
		}

	}
}
