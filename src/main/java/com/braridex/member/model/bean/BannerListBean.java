/*
 * Serializable holder pairing a merIds string with a url string; each is read and written only
 * through its plain getter and setter, with no checks.
 */
package com.braridex.member.model.bean;

import java.io.Serializable;

/**
 * Banner背景图片
 *
 */

public class BannerListBean implements Serializable {
    private String merIds;
    private String url;

    public String getMerIds() {
        return merIds;
    }

    public void setMerIds(String merIds) {
        this.merIds = merIds;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
