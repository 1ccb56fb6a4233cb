/*
 * Read-only coupon record made of thirteen text fields, each returned unchanged by its getter.
 * Nothing in the class assigns a field, so each one reads null until something outside the class
 * fills it, and the class checks no values and derives none.
 */
package com.braridex.member.model;

/**
 * A coupon the member holds.
 */
public class MyCoupon {

    private String couponID;
    private String templateID;
    private String couponCode;
    private String couponName;
    private String couponImage;
    private String couponType;
    /**
     * The current and original amounts are both text. Neither is computed from the other or from
     * discount, so whoever supplies the data has to keep the three consistent.
     */
    private String couponCurrAmount;
    private String couponOrigAmount;
    private String discount;
    private String couponStartDate;
    private String couponEndDate;
    /**
     * active and expired are strings rather than booleans, so callers test them by comparing text.
     * A missing value reads as null, not as false.
     */
    private String active;
    private String expired;

    public String getCouponID() {
        return couponID;
    }

    public String getTemplateID() {
        return templateID;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponImage() {
        return couponImage;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getCouponCurrAmount() {
        return couponCurrAmount;
    }

    public String getCouponOrigAmount() {
        return couponOrigAmount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCouponStartDate() {
        return couponStartDate;
    }

    public String getCouponEndDate() {
        return couponEndDate;
    }

    public String getActive() {
        return active;
    }

    public String getExpired() {
        return expired;
    }
}
