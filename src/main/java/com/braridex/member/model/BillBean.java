/*
 * Totals of the member's bill as the server sends them. Every amount is a String, so it must be
 * parsed before it is added or compared.
 */
package com.braridex.member.model;

/**
 * 我的账单: the totals of the member's bill.
 */
public class BillBean {

    private String status;
    private String msg;
    private String totalCon;
    private String hmdSum;
    private String vcConsum;
    private String purCouponSum;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getTotalCon() {
        return totalCon;
    }

    public String getHmdSum() {
        return hmdSum;
    }

    public String getVcConsum() {
        return vcConsum;
    }

    public String getPurCouponSum() {
        return purCouponSum;
    }
}
