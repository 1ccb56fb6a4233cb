package com.braridex.member.model;

/**
 * A tag offered when writing a review; select marks the ones the member picked.
 */
public class CommentTagBean {

    private String tagId;
    private String tagName;
    private boolean select;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
