/*
 * Read-only value-card record that extends BasicInfo and holds eleven text fields with getters
 * only. No member of the class writes a field, so each is null until filled from outside.
 * ShopValueCard.ValueCardDetails extends this class to add what a merchant's card list shows.
 */
package com.braridex.member.model;

import com.braridex.member.model.bean.BasicInfo;

/**
 * A value card the member holds.
 */
public class MyValueCard extends BasicInfo {

    private String cardID;
    private String cardNo;
    private String cardType;
    private String cardClass;
    private String cardImg;
    private String merchantName;
    /**
     * The balance is held as text, not as a number, so any sum or comparison needs parsing first.
     */
    private String balance;
    private String expireDate;
    /**
     * isMainCard, pinStatus and status are all strings. A caller tests them by comparing text, and
     * an unset value is null rather than false.
     */
    private String isMainCard;
    private String pinStatus;
    private String status;

    public String getCardID() {
        return cardID;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardClass() {
        return cardClass;
    }

    public String getCardImg() {
        return cardImg;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getBalance() {
        return balance;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getIsMainCard() {
        return isMainCard;
    }

    public String getPinStatus() {
        return pinStatus;
    }

    public String getStatus() {
        return status;
    }
}
