/*
 * One coupon the member holds, adding name, code and start, end and fetch dates to what BasicInfo
 * carries. The dates stay strings in the server's format, so compare them only after parsing.
 */
package com.braridex.member.model;

import com.braridex.member.model.bean.BasicInfo;

/**
 * 我的优惠券记录
 */
public class CouponRecord extends BasicInfo {

    private String couponName;
    private String couponCode;
    private String startDate;
    private String endDate;
    private String fetchDate;

    public String getCouponName() {
        return couponName;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFetchDate() {
        return fetchDate;
    }
}
