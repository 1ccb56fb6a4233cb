/*
 * Carries the wallet balance together with rows of transactions, whose type, WalletDetails, is
 * given to BaseInfo as its type parameter. Every value, amounts and dates included, is kept as the
 * server's text and only read here, never parsed or checked.
 */
package com.braridex.member.model.bean;

/**
 * The member's wallet: its balance and one page of its log.
 */
public class WalletDetailsBean extends BaseInfo<WalletDetailsBean.WalletDetails> {

    private String walletBalance;

    public String getWalletBalance() {
        return walletBalance;
    }

    public class WalletDetails extends BasicInfo {

        private String merName;
        private String transType;
        private String transDate;
        private String transAmount;
        private String fee;

        public String getMerName() {
            return merName;
        }

        public String getTransType() {
            return transType;
        }

        public String getTransDate() {
            return transDate;
        }

        public String getTransAmount() {
            return transAmount;
        }

        public String getFee() {
            return fee;
        }
    }
}
