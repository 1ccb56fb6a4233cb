/*
 * Read-only cash voucher with a name, an amount and three dates, all held as text, so each field
 * stays null until filled from outside the class.
 */
package com.braridex.member.model;

/**
 * A cash voucher the member holds.
 */
public class Voucher {

    private String couponName;
    private String amount;
    private String startDate;
    private String endDate;
    /**
     * Dates are plain strings, so comparing them needs parsing first.
     */
    private String achieveDate;

    public String getCouponName() {
        return couponName;
    }

    public String getAmount() {
        return amount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAchieveDate() {
        return achieveDate;
    }
}
