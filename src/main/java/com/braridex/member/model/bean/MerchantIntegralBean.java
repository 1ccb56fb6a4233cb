/*
 * Keeps merchant point records in the data list inherited from BaseInfo, overriding getData and
 * setData only to read and write that field, alongside a separate totalPoint string.
 */
package com.braridex.member.model.bean;

import java.util.List;

/**
 * 商户积分
 *
 */
public class MerchantIntegralBean extends BaseInfo<MerchantIntegralBean.MerchantIntegral> {

	/**
	 * Stored as given and not recomputed from the points in data.
	 */
	private String totalPoint;

	@Override
	public List<MerchantIntegral> getData() {
		return data;
	}

	@Override
	public void setData(List<MerchantIntegral> data) {
		this.data = data;
	}

	public String getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(String totalPoint) {
		this.totalPoint = totalPoint;
	}

	/**
	 * Inner class, so each entry needs an enclosing MerchantIntegralBean; its name, date and point
	 * are all strings.
	 */
	public class MerchantIntegral extends BasicInfo {

		private String merchantName;
		private String transDate;
		private String point;

		public String getMerchantName() {
			return merchantName;
		}

		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}

		public String getTransDate() {
			return transDate;
		}

		public void setTransDate(String transDate) {
			this.transDate = transDate;
		}

		public String getPoint() {
			return point;
		}

		public void setPoint(String point) {
			this.point = point;
		}
	}
}
