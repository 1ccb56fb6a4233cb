/*
 * Holds one page of point records for a merchant: a status, the page as text, a hasNextPage flag,
 * current and total point counts as text, and a list of Point entries.
 */
package com.braridex.member.model;

import java.util.ArrayList;

/**
 * 用户积分详细列表
 */
public class PointDetail {

	private String status;
	/**
	 * An unset flag defaults to false, which reads as no further page.
	 */
	private boolean hasNextPage;
	private String page;
	private String merchantName;
	private String curPointCount;
	private String totalPointCount;

	/**
	 * This list stays null until setPointRcdList is called. The getter returns the stored list,
	 * not a copy.
	 */
	private ArrayList<Point> pointRcdList;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getCurPointCount() {
		return curPointCount;
	}

	public void setCurPointCount(String curPointCount) {
		this.curPointCount = curPointCount;
	}

	public String getTotalPointCount() {
		return totalPointCount;
	}

	public void setTotalPointCount(String totalPointCount) {
		this.totalPointCount = totalPointCount;
	}

	public ArrayList<Point> getPointRcdList() {
		return pointRcdList;
	}

	public void setPointRcdList(ArrayList<Point> pointRcdList) {
		this.pointRcdList = pointRcdList;
	}


}
