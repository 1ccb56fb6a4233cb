/*
 * A merchant's voucher as listed: id, name, code, amount, and its effect and expire dates. All of
 * them are strings, so the amount must be parsed before any sum and the dates before any
 * comparison.
 */
package com.braridex.member.model;

/**
 * A cash voucher of a merchant.
 */
public class MerVoucher {

    private String ID;
    private String couponName;
    private String couponCode;
    private String amount;
    private String effectDate;
    private String expireDate;

    public String getID() {
        return ID;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getAmount() {
        return amount;
    }

    public String getEffectDate() {
        return effectDate;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
