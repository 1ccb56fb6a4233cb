/*
 * Holds a points statement. body is one Integral carrying totalPoint and totalNumber strings, plus
 * the list of IntegralDetails entries in jsonArray. getData reaches through body to that list, so
 * callers of getData get the entries while the totals stay on body. The classes nest as non-static
 * inner classes two levels deep, so an IntegralDetails needs an Integral, which in turn needs an
 * IntegralDetailsBean.
 */
package com.braridex.member.model.bean;

import java.util.List;

public class IntegralDetailsBean extends BaseInfo<IntegralDetailsBean.Integral.IntegralDetails> {

	private com.braridex.member.model.bean.IntegralDetailsBean.Integral body;

	public com.braridex.member.model.bean.IntegralDetailsBean.Integral getBody() {
		return body;
	}

	public void setBody(com.braridex.member.model.bean.IntegralDetailsBean.Integral body) {
		this.body = body;
	}

	/**
	 * Calls getBody() without a null check, so it throws NullPointerException when body was never
	 * set. With body set but jsonArray unset, it returns null.
	 */
	@Override
	public List<Integral.IntegralDetails> getData() {
		return getBody().getJsonArray();
	}

	public class Integral {

		/**
		 * The totals are stored as given; nothing here keeps them consistent with the size of
		 * jsonArray or the sum of its points.
		 */
		private String totalPoint;
		private String totalNumber;
		private List<com.braridex.member.model.bean.IntegralDetailsBean.Integral.IntegralDetails> jsonArray;

		public String getTotalPoint() {
			return totalPoint;
		}

		public void setTotalPoint(String totalPoint) {
			this.totalPoint = totalPoint;
		}

		public String getTotalNumber() {
			return totalNumber;
		}

		public void setTotalNumber(String totalNumber) {
			this.totalNumber = totalNumber;
		}

		public List<com.braridex.member.model.bean.IntegralDetailsBean.Integral.IntegralDetails> getJsonArray() {
            return jsonArray;
        }

		public void setJsonArray(List<com.braridex.member.model.bean.IntegralDetailsBean.Integral.IntegralDetails> jsonArray) {
			this.jsonArray = jsonArray;
		}

		/**
		 * One statement entry; all seven values are strings as received, and none is parsed here.
		 */
		public class IntegralDetails extends BasicInfo {

			private String merName;
			private String tranDate;
			private String point;
			private String transType;
			private String remarks;
			private String transDesc;
			private String merchantPhoto;

			public String getMerchantPhoto() {
				return merchantPhoto;
			}

			public void setMerchantPhoto(String merchantPhoto) {
				this.merchantPhoto = merchantPhoto;
			}

			public String getTransType() {
				return transType;
			}

			public void setTransType(String transType) {
				this.transType = transType;
			}

			public String getTranDate() {
				return tranDate;
			}

			public void setTranDate(String tranDate) {
				this.tranDate = tranDate;
			}

			public String getMerName() {
				return merName;
			}

			public void setMerName(String merName) {
				this.merName = merName;
			}

			public String getPoint() {
				return point;
			}

			public void setPoint(String point) {
				this.point = point;
			}

			public String getRemarks() {
				return remarks;
			}

			public void setRemarks(String remarks) {
				this.remarks = remarks;
			}

			public String getTransDesc() {
				return transDesc;
			}

			public void setTransDesc(String transDesc) {
				this.transDesc = transDesc;
			}
		}
	}
}
