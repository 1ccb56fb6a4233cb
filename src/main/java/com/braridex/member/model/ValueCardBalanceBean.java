/*
 * Value card offered for paying an order, with five read-only text fields and one mutable boolean.
 */
package com.braridex.member.model;

/**
 * A value card that can pay the order; choice marks the chosen one.
 */
public class ValueCardBalanceBean {

    private String cardNo;
    private String cardName;
    private String cardType;
    private String balance;
    private String discount;
    /**
     * choice is the only field that can change after creation. It starts as false, so a new card
     * is unchosen until setChoice(true) is called.
     */
    private boolean choice;

    public String getCardNo() {
        return cardNo;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getBalance() {
        return balance;
    }

    public String getDiscount() {
        return discount;
    }

    public boolean isChoice() {
        return choice;
    }

    /**
     * Stores the flag as given. Nothing here clears choice on the other cards, so keeping only one
     * card chosen is up to the caller.
     */
    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
