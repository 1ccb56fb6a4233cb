package com.braridex.member.model;

/**
 * A grade item offered when writing a review.
 */
public class CommentGradesBean {

    private String tagId;
    private String tagName;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }
}
