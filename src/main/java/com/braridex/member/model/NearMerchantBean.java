/*
 * Serializable model for one nearby merchant: identity, discount and activity details, distance
 * and coordinates, rules and several status flags. Most values, coordinates and counts included,
 * are strings; couponFlag and discountMerFlag are ints and joined is a boolean, so they read as 0
 * and false when unset.
 */
package com.braridex.member.model;

import java.io.Serializable;
import java.util.List;

/**
 * 附近商户列表模型
 */
public class NearMerchantBean implements Serializable{

	/**
	 * No serialVersionUID is declared, so the JVM computes one from the class shape and changing
	 * fields breaks previously serialized copies.
	 */
	private String merchantID;//商户号
	private String merchantName;//商户名
	/**
	 * Discount as text in whatever form the server sends; parse before calculating.
	 */
	private String discount;//折扣
	private String headImg;   //商户头像
	/**
	 * Distance kept as text, so sorting by it needs parsing first; string order puts "10" before
	 * "9".
	 */
	private String distance;//当前位置到商户位置的距离
	/**
	 * An int, unlike the string flags; an unset value reads as 0, meaning no coupon.
	 */
	private int couponFlag;//是否有优惠券,1有，0没有
	private String salesCount;//销售数量
	private String percapitaConsume;//人均消费
	private String industryName;//行业名称
	private String isLiMaFuMerchant;//是否已入驻力码付商户
	private String sdate;//活动开始日期
	private String edate;//活动结束日期
	private String actID;//活动ID
	private String actName;//活动名称
	private String actMsg;//活动内容
	/**
	 * Longitude and latitude come as strings; convert both with Double.parseDouble before building
	 * a map position.
	 */
	private String longitude;//经度
	private String latitude;//纬度
	private String merInfo;//商户详情
	private String landMark;//商圈
	private String isOpenTakeout;//是否接单 
	/**
	 * Null until set; each entry is one rule text.
	 */
	private List<String> memRules;//会员规则
	/**
	 * A string flag, so check with equals rather than treating it as a boolean.
	 */
	private String isDiscountMer;//是否折扣商户
	/**
	 * A string flag compared as "1" or "0", unlike the int couponFlag.
	 */
	private String isCard;//是否能邦卡 1-可以 0-不可以
	private String goodComment;//好评率
	/**
	 * An int that reads as 0 when the response omits it.
	 */
	private int discountMerFlag;//折扣活动标识位
	/**
	 * A primitive boolean, false until set.
	 */
	private boolean joined;   //用户是否已参加折扣
	
	public String getIsLiMaFuMerchant() {
		return isLiMaFuMerchant;
	}

	public void setIsLiMaFuMerchant(String isLiMaFuMerchant) {
		this.isLiMaFuMerchant = isLiMaFuMerchant;
	}

	public String getIsDiscountMer() {
		return isDiscountMer;
	}

	public void setIsDiscountMer(String isDiscountMer) {
		this.isDiscountMer = isDiscountMer;
	}

	public String getIsCard() {
		return isCard;
	}

	public void setIsCard(String isCard) {
		this.isCard = isCard;
	}

	public String getGoodComment() {
		return goodComment;
	}

	public void setGoodComment(String goodComment) {
		this.goodComment = goodComment;
	}

	public String getMerInfo() {
		return merInfo;
	}

	public void setMerInfo(String merInfo) {
		this.merInfo = merInfo;
	}

	public String getSalesCount() {
		return salesCount;
	}

	public void setSalesCount(String salesCount) {
		this.salesCount = salesCount;
	}

	public String getActID() {
		return actID;
	}

	public void setActID(String actID) {
		this.actID = actID;
	}

	public String getActMsg() {
		return actMsg;
	}

	public void setActMsg(String actMsg) {
		this.actMsg = actMsg;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public int getCouponFlag() {
		return couponFlag;
	}

	public void setCouponFlag(int couponFlag) {
		this.couponFlag = couponFlag;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getDiscountMerFlag() {
		return discountMerFlag;
	}

	public void setDiscountMerFlag(int discountMerFlag) {
		this.discountMerFlag = discountMerFlag;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getIsOpenTakeout() {
		return isOpenTakeout;
	}

	public void setIsOpenTakeout(String isOpenTakeout) {
		this.isOpenTakeout = isOpenTakeout;
	}

	/**
	 * The getter uses the is prefix, so bean-style mapping sees the property as joined.
	 */
	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public String getLandMark() {
		return landMark;
	}

	public void setLandMark(String landMark) {
		this.landMark = landMark;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public List<String> getMemRules() {
		return memRules;
	}

	public void setMemRules(List<String> memRules) {
		this.memRules = memRules;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getPercapitaConsume() {
		return percapitaConsume;
	}

	public void setPercapitaConsume(String percapitaConsume) {
		this.percapitaConsume = percapitaConsume;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}
	
	
}
