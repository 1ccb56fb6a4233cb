package com.braridex.member.model.bean;

/**
 * An ad slot of the home page.
 */
public class RollListBean {

    private String infoName;
    private String url;
    private String link;

    public String getInfoName() {
        return infoName;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }
}
