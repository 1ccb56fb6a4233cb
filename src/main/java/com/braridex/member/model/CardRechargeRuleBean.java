package com.braridex.member.model;

import java.util.List;

/**
 * One recharge rule of a value card: the amounts of the rule in order.
 */
public class CardRechargeRuleBean {

    private List<String> rule;

    public List<String> getRule() {
        return rule;
    }
}
