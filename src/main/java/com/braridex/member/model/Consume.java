/*
 * Serializable model for one consumption record, with every value, amount and date included, held
 * as a string.
 */
package com.braridex.member.model;

import java.io.Serializable;

/**
 * 消费记录数据模型
 */
public class Consume implements Serializable{

	/**
	 * Fixed version id, so serialized records keep matching this class while its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String merchantID;//商户编号
	private String merName;//商户名称
	private String tradeCode;//交易类型
	private String consumerID;//消费者编号
	/**
	 * Kept as text, so callers must parse it before doing arithmetic.
	 */
	private String amount;//消费金额
	private String consumerDate;//消费时间
	/**
	 * Check by string comparison against "1" and "0", not as a number or boolean.
	 */
	private String isComment;//是否已评论(1-已评论；0-未评论；)

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getTradeCode() {
		return tradeCode;
	}

	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}

	public String getConsumerID() {
		return consumerID;
	}

	public void setConsumerID(String consumerID) {
		this.consumerID = consumerID;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getConsumerDate() {
		return consumerDate;
	}

	public void setConsumerDate(String consumerDate) {
		this.consumerDate = consumerDate;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
	
}
