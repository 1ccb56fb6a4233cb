/*
 * Member details returned once a phone number is bound; each field is read through its getter, and
 * this class assigns none of them itself.
 */
package com.braridex.member.utils;

/**
 * 绑定手机号后返回的会员信息
 */
public class LoginResultTwo {

    private String memberID;
    private String memberCode;
    private String userAlias;
    private String userType;

    public String getMemberID() {
        return memberID;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public String getUserType() {
        return userType;
    }
}
