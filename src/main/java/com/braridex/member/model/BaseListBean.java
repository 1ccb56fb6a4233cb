package com.braridex.member.model;

import java.util.List;

/**
 * List answer whose rows come under "body".
 */
public class BaseListBean<T> {

    private List<T> body;

    public List<T> getbody() {
        return body;
    }
}
