/*
 * Holds one merchant for a listing: id and name, member rules, distance, landmark, joined flag,
 * coordinates, head image, coupon flag, discount flag and value, and sales count. Most string
 * fields start as empty strings rather than null; memRules and salesCount start as null.
 * Coordinates are stored as text but read back as Double, and equality between two shops is
 * decided by coordinates alone.
 */
package com.braridex.member.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Shop implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized Shop objects readable after recompiling, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String merchantID="";
	private String merchantName="";
	private ArrayList<String> memRules;
	private String distance="";
	private String landMark="";
	private boolean joined;
	private String latitude="";
	private String longitude="";
	private String headImg="";
	private int  couponFlag;

	private String discountMerFlag = "";//折扣标识 0 非折扣商家 1 折扣商家
	private String discount = ""; //折扣值 如9折就是0.9 8.8折就是0.88

    private String salesCount;//月销量

    public String getLandMark() {
        return landMark;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }

    public int getCouponFlag() {
		return couponFlag;
	}

	public void setCouponFlag(int couponFlag) {
		this.couponFlag = couponFlag;
	}

	public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String imgUrl) {
        this.headImg = imgUrl;
    }

    /**
     * Parses the stored text on each call, so it needs a numeric string. Until setLatitude stores
     * one, the empty default makes Double.parseDouble throw NumberFormatException.
     */
    public Double getLatitude() {
        return Double.parseDouble(latitude);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Follows the same parsing rule as getLatitude, applied to the longitude text.
     */
    public Double getLongitude() {
        return Double.parseDouble(longitude);
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Shop() {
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

	public ArrayList<String> getMemRules() {
		return memRules;
	}

	public void setMemRules(ArrayList<String> memRules) {
		this.memRules = memRules;
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

    public String getDiscountMerFlag() {
        return discountMerFlag;
    }

    public void setDiscountMerFlag(String discountMerFlag) {
        this.discountMerFlag = discountMerFlag;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(String salesCount) {
        this.salesCount = salesCount;
    }

    @Override
	public String toString() {
		// Covers the fields up to couponFlag only; discountMerFlag, discount and salesCount do not
		// appear.
		return "Shop{" +
				"merchantID='" + merchantID + '\'' +
				", merchantName='" + merchantName + '\'' +
				", memRules=" + memRules +
				", distance='" + distance + '\'' +
				", landMark='" + landMark + '\'' +
				", joined=" + joined +
				", latitude='" + latitude + '\'' +
				", longitude='" + longitude + '\'' +
				", headImg='" + headImg + '\'' +
				", couponFlag='" + couponFlag + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o){
		if(o instanceof Shop){
			Shop shop = (Shop) o;
			// Two shops match when the other shop's coordinates, parsed to double and printed back
			// by String.valueOf, equal this shop's raw latitude and longitude text. For example,
			// "30.5" parses to 30.5 and prints as "30.5", so the two match. Merchant id and name
			// play no part, and the other shop's coordinates must be numeric for its getters to
			// parse.
			return (String.valueOf(shop.getLatitude()).equals(latitude) && (String.valueOf(shop.getLongitude()).equals(longitude)));
		}
		// Anything that is not a Shop, null included, is unequal.
		return false;
	}
}
