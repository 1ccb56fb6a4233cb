/*
 * Read-only message record that extends BasicInfo. Its four text fields have getters and no
 * setters, and nothing in the class assigns them, so each stays null until something outside the
 * class, such as reflection, fills it.
 */
package com.braridex.member.model;

import com.braridex.member.model.bean.BasicInfo;

/**
 * A message of the member's message list.
 */
public class Message extends BasicInfo {

    private String id;
    private String title;
    private String msgContent;
    private String createDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getCreateDate() {
        return createDate;
    }
}
