/*
 * One page of a value card's trade flow. Status, message, paging flags and the row list come from
 * BaseInfo, and that list is typed as CardTradeDetail. The class adds no fields of its own, so
 * getData returns the inherited data list unchanged.
 */
package com.braridex.member.model.bean;

/**
 * Trade flow of a value card, one page of it.
 */
public class CardTradeFlowBean extends BaseInfo<CardTradeFlowBean.CardTradeDetail> {

    /**
     * Inner, non-static class. Every instance is tied to an enclosing CardTradeFlowBean and cannot
     * be created with new outside one.
     */
    public class CardTradeDetail extends BasicInfo {

        private String orderNo;
        private String merName;
        private String cardNo;
        private String cardType;
        private String tranType;
        private String transDate;
        private String transAmount;
        /**
         * The trade amount, paid amount, discount and balance are all text. None is computed from
         * another here, so their agreement depends on the supplied data.
         */
        private String payAmount;
        private String discount;
        private String balance;

        public String getOrderNo() {
            return orderNo;
        }

        public String getMerName() {
            return merName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getCardType() {
            return cardType;
        }

        public String getTranType() {
            return tranType;
        }

        public String getTransDate() {
            return transDate;
        }

        public String getTransAmount() {
            return transAmount;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getDiscount() {
            return discount;
        }

        public String getBalance() {
            return balance;
        }
    }
}
