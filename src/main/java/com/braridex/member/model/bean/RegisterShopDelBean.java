package com.braridex.member.model.bean;

import com.braridex.member.model.BaseBean;

/**
 * Answer of removing a merchant from the member's list, the same answer as BaseBean.
 */
public class RegisterShopDelBean extends BaseBean {
}
