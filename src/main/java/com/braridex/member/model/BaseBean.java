package com.braridex.member.model;

import com.braridex.member.model.bean.BaseInfo;

/**
 * Plain status answer, e.g. of joining or leaving a merchant; some answers carry their text in msg.
 */
public class BaseBean extends BaseInfo {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
