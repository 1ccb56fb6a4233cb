/*
 * One page of the member's value cards. getData is overridden to return the cardList field, so the
 * inherited data field and its setter have no effect on what getData gives. Each row extends
 * MyValueCard and adds a merchant-list view, plus one mutable selection flag.
 */
package com.braridex.member.model.bean;

import com.braridex.member.model.MyValueCard;

import java.util.List;

/**
 * One page of the member's value cards. The rows come under "cardList".
 */
public class ShopValueCard extends BaseInfo<ShopValueCard.ValueCardDetails> {

    private List<ValueCardDetails> cardList;

    /**
     * Returns null when no cardList was supplied, even if the inherited data list was filled.
     */
    @Override
    public List<ValueCardDetails> getData() {
        return cardList;
    }

    /**
     * The same card as MyValueCard, with what the card list of a merchant shows.
     */
    public class ValueCardDetails extends MyValueCard {

        private String cardName;
        /**
         * card_class is separate from the inherited cardClass. getCard_class and getCardClass each
         * read their own field.
         */
        private String card_class;
        private String cardSeq;
        private String merId;
        /**
         * isOrNotRecharge is a text flag, so callers compare its string.
         */
        private String isOrNotRecharge;
        private String track;
        /**
         * The only mutable field of a row. It starts as false, and setIsSelect changes it on that
         * row alone.
         */
        private boolean isSelect;

        public String getCardName() {
            return cardName;
        }

        public String getCard_class() {
            return card_class;
        }

        public String getCardSeq() {
            return cardSeq;
        }

        public String getMerId() {
            return merId;
        }

        public String getIsOrNotRecharge() {
            return isOrNotRecharge;
        }

        public String getTrack() {
            return track;
        }

        public boolean getIsSelect() {
            return isSelect;
        }

        /**
         * Stores the flag on this row only. Clearing the flag on the other rows, if only one row
         * should be selected, is left to the caller.
         */
        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
