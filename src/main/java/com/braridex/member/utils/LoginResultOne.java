/*
 * Answer of a phone-binding request: status and message, with the member details in body.
 */
package com.braridex.member.utils;

/**
 * 绑定手机号的返回结果
 */
public class LoginResultOne {

    private String status;
    private String message;
    public LoginResultTwo body;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
