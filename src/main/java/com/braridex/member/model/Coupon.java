/*
 * A coupon as listed, read-only once parsed. The current and original amounts are strings, so
 * showing a saving needs both parsed, and alreadygot defaults to false when the answer omits it.
 */
package com.braridex.member.model;

/**
 * 联盟优惠券
 */
public class Coupon {

    private String couponName;
    private String couponContent;
    private String couponImage;
    private String couponType;
    private String couponCurrAmount;
    private String couponOrigAmount;
    private String merchantName;
    private boolean alreadygot;

    public String getCouponName() {
        return couponName;
    }

    public String getCouponContent() {
        return couponContent;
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

    public String getMerchantName() {
        return merchantName;
    }

    public boolean isAlreadygot() {
        return alreadygot;
    }
}
