/*
 * Serializable model for one owned coupon: its title, details, usage rules, cover image path,
 * code, issuing merchant and validity window, all as strings.
 */
package com.braridex.member.model;

import java.io.Serializable;

/**
 * 我的优惠券单张
 */
public class MyCouponSingle implements Serializable{

	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape and a field
	 * change makes earlier serialized copies unreadable.
	 */
	private String couponTitle; //优惠券标题
	private String couponInfo;   //优惠券信息
	private String couponUseRule;   //优惠券使用规则
	private String couponImgUrl;    //优惠券封面路径
	/**
	 * Kept as text, so any leading zeros or letters in the code stay exactly as sent.
	 */
	private String codeNum;//优惠券码号
	private String merchantName;//商户名称
	private String merInfoDetal;//商户地址
	/**
	 * Start and end times are strings in whatever format the server sends; this class does no date
	 * handling, so callers parse and compare them.
	 */
	private String startTime;//有效期开始时间
	private String endTime;//有效期结束时间
	private String merchantID;//商户id
	
	public String getCouponTitle() {
		return couponTitle;
	}
	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}
	public String getCouponInfo() {
		return couponInfo;
	}
	public void setCouponInfo(String couponInfo) {
		this.couponInfo = couponInfo;
	}
	public String getCouponUseRule() {
		return couponUseRule;
	}
	public void setCouponUseRule(String couponUseRule) {
		this.couponUseRule = couponUseRule;
	}
	public String getCouponImgUrl() {
		return couponImgUrl;
	}
	public void setCouponImgUrl(String couponImgUrl) {
		this.couponImgUrl = couponImgUrl;
	}
	public String getCodeNum() {
		return codeNum;
	}
	public void setCodeNum(String codeNum) {
		this.codeNum = codeNum;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getMerInfoDetal() {
		return merInfoDetal;
	}
	public void setMerInfoDetal(String merInfoDetal) {
		this.merInfoDetal = merInfoDetal;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getMerchantID() {
		return merchantID;
	}
	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
}
