package com.braridex.member.model.bean;

/**
 * A news headline of the home page.
 */
public class MessageListBean {

    private String url;
    private String link;

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }
}
