/*
 * Read-only points record with six text fields and a getter for each. No setter or constructor
 * fills them, so they stay null until set from outside.
 */
package com.braridex.member.model;

/**
 * One points record.
 */
public class Point {

    private String pointRcdCode;
    private String merchantName;
    private String operateType;
    /**
     * The count is text, so totalling several records means parsing each value first.
     */
    private String pointCount;
    private String memo;
    private String date;

    public String getPointRcdCode() {
        return pointRcdCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOperateType() {
        return operateType;
    }

    public String getPointCount() {
        return pointCount;
    }

    public String getMemo() {
        return memo;
    }

    public String getDate() {
        return date;
    }
}
