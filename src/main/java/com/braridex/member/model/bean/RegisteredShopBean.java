package com.braridex.member.model.bean;

import com.braridex.member.model.RegisteredShop;

import java.util.List;

/**
 * One page of the merchants the member has joined. The rows come under "merchantList".
 */
public class RegisteredShopBean extends BaseInfo<RegisteredShopBean.RegisteredShopDetails> {

    private List<RegisteredShopDetails> merchantList;

    @Override
    public List<RegisteredShopDetails> getData() {
        return merchantList;
    }

    /**
     * The same row as RegisteredShop, with the merchant's discount and card flags.
     */
    public class RegisteredShopDetails extends RegisteredShop {

        private String discount;
        private String discountMerFlag;
        private String isCard;

        public String getDiscount() {
            return discount;
        }

        public String getDiscountMerFlag() {
            return discountMerFlag;
        }

        public String getIsCard() {
            return isCard;
        }
    }
}
