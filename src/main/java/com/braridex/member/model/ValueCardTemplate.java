/*
 * Value card template a merchant sells. It has eight text fields with getters, and only active can
 * be changed through a setter, so the other seven stay null until filled from outside.
 */
package com.braridex.member.model;

/**
 * A value card a merchant sells.
 */
public class ValueCardTemplate {

    private String cardTypeID;
    private String merchantID;
    private String merchantName;
    private String cardName;
    private String cardType;
    private String cardImg;
    private String cardInfo;
    /**
     * active is a string flag, not a boolean, so callers compare its text.
     */
    private String active;

    public String getCardTypeID() {
        return cardTypeID;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardImg() {
        return cardImg;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public String getActive() {
        return active;
    }

    /**
     * Stores the value unchecked. Null or any other string is accepted and returned as is by
     * getActive.
     */
    public void setActive(String active) {
        this.active = active;
    }
}
