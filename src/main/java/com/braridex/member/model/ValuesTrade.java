/*
 * Read-only trade row of a value card, holding five text fields with getters and no setters. Each
 * field reads null until set from outside.
 */
package com.braridex.member.model;

/**
 * One value-card trade.
 */
public class ValuesTrade {

    private String itemName;
    private String transType;
    private String payType;
    /**
     * The amount is text, so it must be parsed before any arithmetic.
     */
    private String transAmount;
    private String transDate;

    public String getItemName() {
        return itemName;
    }

    public String getTransType() {
        return transType;
    }

    public String getPayType() {
        return payType;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getTransDate() {
        return transDate;
    }
}
