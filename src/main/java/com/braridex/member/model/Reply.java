/*
 * Read-only reply holding a name, content and day as text. Each field stays null until set from
 * outside the class.
 */
package com.braridex.member.model;

/**
 * A reply to a comment.
 */
public class Reply {

    private String name;
    private String content;
    private String replyDay;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getReplyDay() {
        return replyDay;
    }
}
