/*
 * Read-only row of the bill list with six text fields, each exposed by one getter. No constructor
 * or setter assigns them, so every field is null until set from outside the class.
 */
package com.braridex.member.model;

/**
 * One entry of the member's bill list.
 */
public class MyBillListBean {

    private String transDate;
    private String transType;
    /**
     * The amount is kept as text, so a caller has to parse it before doing any arithmetic on it.
     */
    private String transAmount;
    private String queryType;
    private String cardNo;
    private String cardType;

    public String getTransDate() {
        return transDate;
    }

    public String getTransType() {
        return transType;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getQueryType() {
        return queryType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }
}
