package com.braridex.member.model.bean;

import java.io.Serializable;

/**
 * A tag of a merchant's comments, with how many comments carry it.
 */
public class MemberCommentAllTags implements Serializable {

    private String tagId;
    private String tagName;
    private String amount;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getAmount() {
        return amount;
    }
}
