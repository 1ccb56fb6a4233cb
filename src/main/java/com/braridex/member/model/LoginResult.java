package com.braridex.member.model;

import com.braridex.member.model.bean.BaseInfo;

/**
 * Answer of a login or registration: the member's ids besides status and message.
 */
public class LoginResult extends BaseInfo {

    private String memberID;
    private String memberCode;
    private String userAlias;

    public String getMemberID() {
        return memberID;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getUserAlias() {
        return userAlias;
    }
}
