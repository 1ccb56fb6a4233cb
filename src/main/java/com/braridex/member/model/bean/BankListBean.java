/*
 * Read-only bank card bound to the member, with six text fields and getters only. Each field stays
 * null until set from outside the class.
 */
package com.braridex.member.model.bean;

/**
 * A bank card bound to the member.
 */
public class BankListBean {

    private String cardId;
    /**
     * The card number is returned exactly as stored. This class does no masking or formatting.
     */
    private String cardNo;
    private String cardType;
    private String paymentBank;
    private String paymentBankImg;
    private String paymentLine;

    public String getCardId() {
        return cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getPaymentBank() {
        return paymentBank;
    }

    public String getPaymentBankImg() {
        return paymentBankImg;
    }

    public String getPaymentLine() {
        return paymentLine;
    }
}
