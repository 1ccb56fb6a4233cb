/*
 * Serializable comment image holding a URL and an order value.
 */
package com.braridex.member.model.bean;

import java.io.Serializable;

/**
 * An image of a comment.
 */
public class GirdBean implements Serializable {

    private String imageUrl;
    /**
     * imageOrder can be set but has no getter, so it can be read only inside this class or by
     * serialization.
     */
    private String imageOrder;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageOrder(String imageOrder) {
        this.imageOrder = imageOrder;
    }
}
