/*
 * Merchant discount rules for a quick-pay order. It does not extend BaseInfo and keeps its own
 * status, its flags and its list of rule rows.
 */
package com.braridex.member.model.bean;

import java.util.List;

/**
 * Discount rules of a merchant for a quick-pay order.
 */
public class HuiOrderTradeRuleBean {

    private String status;
    /**
     * isAllDiscount and consumeCnt are text. Callers compare or parse them, and an unset value
     * reads null.
     */
    private String isAllDiscount;
    private String consumeCnt;
    private List<Data> data;

    public String getStatus() {
        return status;
    }

    public String getIsAllDiscount() {
        return isAllDiscount;
    }

    public String getConsumeCnt() {
        return consumeCnt;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Inner, non-static rule row. Instances need an enclosing HuiOrderTradeRuleBean.
     */
    public class Data {

        private String ruleType;
        private String specType;
        /**
         * The two amounts of a rule are text, so testing an order total against them needs
         * parsing.
         */
        private String firstAmount;
        private String lastAmount;

        public String getRuleType() {
            return ruleType;
        }

        public String getSpecType() {
            return specType;
        }

        public String getFirstAmount() {
            return firstAmount;
        }

        public String getLastAmount() {
            return lastAmount;
        }
    }
}
