/*
 * Response model for the nearby merchant list, adding a list of NearMerchantBean entries to the
 * BaseInfo fields.
 */
package com.braridex.member.model;

import com.braridex.member.model.bean.BaseInfo;

import java.util.List;

/**
 * 附近商户解析模型
 */
public class NearMerchantList extends BaseInfo {

	private List<NearMerchantBean> merchantList;

	public List<NearMerchantBean> getMerchantList() {
		return merchantList;
	}

	public void setMerchantList(List<NearMerchantBean> merchantList) {
		this.merchantList = merchantList;
	}
	
}
