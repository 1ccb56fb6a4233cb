/*
 * One page of the merchants whose value cards the member holds, with rows in the inherited data
 * list.
 */
package com.braridex.member.model.bean;

/**
 * One page of the merchants whose value cards the member holds.
 */
public class MyTotalValueCard extends BaseInfo<MyTotalValueCard.ValueCardDetail> {

    public class ValueCardDetail extends BasicInfo {

        private String merchantName;
        private String merchantPhoto;
        /**
         * The card count is text, so it must be parsed before any arithmetic.
         */
        private String cardSum;

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantPhoto() {
            return merchantPhoto;
        }

        public String getCardSum() {
            return cardSum;
        }
    }
}
