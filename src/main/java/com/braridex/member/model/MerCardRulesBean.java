/*
 * Answer listing a merchant's value cards. body.data holds the cards, and each card holds its
 * recharge rules as RulesBean entries, each with an id and the rule's values. Any level can be
 * null when the answer omits it, so callers reach a rule through getBody(), getData() and
 * getRules() with a check at each step.
 */
package com.braridex.member.model;

import java.util.List;

/**
 * The value cards a merchant offers, each with its recharge rules.
 */
public class MerCardRulesBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String cardTempId;
            private String cardName;
            private String cardType;
            private String cardNum;
            /**
             * Card counts and the expiry date are strings as sent, so parse them before any
             * arithmetic or date comparison.
             */
            private String cardReminNum;
            private String expireDate;
            private List<RulesBean> rules;

            public String getCardTempId() {
                return cardTempId;
            }

            public String getCardName() {
                return cardName;
            }

            public String getCardType() {
                return cardType;
            }

            public String getCardNum() {
                return cardNum;
            }

            public String getCardReminNum() {
                return cardReminNum;
            }

            public String getExpireDate() {
                return expireDate;
            }

            public List<RulesBean> getRules() {
                return rules;
            }

            public static class RulesBean {

                private String ruleId;
                /**
                 * Same shape as CardRechargeRuleBean's rule list: the rule's values in order, as
                 * strings.
                 */
                private List<String> rule;

                public String getRuleId() {
                    return ruleId;
                }

                public List<String> getRule() {
                    return rule;
                }
            }
        }
    }
}
