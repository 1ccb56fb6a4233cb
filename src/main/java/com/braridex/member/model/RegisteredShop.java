/*
 * Extends BasicInfo with one registered merchant's data: id, name and info, points and grade, head
 * image and landmark, and counts of coupons, vouchers, cards and stored-value cards, plus
 * historical point and amount sums. Every field declared here is a String, counts included, so
 * numeric use needs parsing.
 */
package com.braridex.member.model;

import com.braridex.member.model.bean.BasicInfo;

public class RegisteredShop extends BasicInfo {

	private String merID;
	private String merName;
	private String merInfo;
	private String point; // 积分
	/**
	 * Held as text, so a check reads "0".equals(getGrade()). Values outside 0 to 3 are stored
	 * without any check.
	 */
	private String grade; // 等级 0 --- 普通会员 1 --- 黄金会员 2 --- 铂金会员 3 --- 钻石会员
	private String headImg;
	private String landMark;
	/**
	 * These counts are text. For example, couponSum "3" needs Integer.parseInt before it can be
	 * added, and a null or empty value makes that parse throw NumberFormatException.
	 */
	private String couponSum;
	private String vouchersSum;
	private String cardSum;
	private String hisPointSum;
	private String hisActAmountSum;
    private String valueCardCount;    //储值卡数量

	public String getCardSum() {
		return cardSum;
	}

	public void setCardSum(String cardSum) {
		this.cardSum = cardSum;
	}

	public String getValueCardCount() {
		return valueCardCount;
	}

	public void setValueCardCount(String valueCardCount) {
		this.valueCardCount = valueCardCount;
	}

	public String getLandMark() {
		return landMark;
	}

	public void setLandMark(String landMark) {
		this.landMark = landMark;
	}

	public String getCouponSum() {
		return couponSum;
	}

	public void setCouponSum(String couponSum) {
		this.couponSum = couponSum;
	}

	public String getVouchersSum() {
		return vouchersSum;
	}

	public void setVouchersSum(String vouchersSum) {
		this.vouchersSum = vouchersSum;
	}

	public String getHisPointSum() {
		return hisPointSum;
	}

	public void setHisPointSum(String hisPointSum) {
		this.hisPointSum = hisPointSum;
	}

	public String getHisActAmountSum() {
		return hisActAmountSum;
	}

	public void setHisActAmountSum(String hisActAmountSum) {
		this.hisActAmountSum = hisActAmountSum;
	}

	public String getMerID() {
		return merID;
	}

	public void setMerID(String merID) {
		this.merID = merID;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getMerInfo() {
		return merInfo;
	}

	public void setMerInfo(String merInfo) {
		this.merInfo = merInfo;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	@Override
	public String toString() {
		// Lists each field declared in this class by name, landMark and valueCardCount included.
		// It does not call super.toString(), so nothing from BasicInfo appears.
		return "RegisteredShop [merID=" + merID + ", merName=" + merName
				+ ", merInfo=" + merInfo + ", point=" + point + ", grade="
				+ grade + ", headImg=" + headImg + ", couponSum=" + couponSum
				+ ", vouchersSum=" + vouchersSum + ", cardSum=" + cardSum
				+ ", hisPointSum=" + hisPointSum + ", hisActAmountSum="
				+ hisActAmountSum + ", landMark=" + landMark
				+ ", valueCardCount=" + valueCardCount + "]";
	}

}
