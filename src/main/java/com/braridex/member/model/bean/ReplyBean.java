/*
 * Serializable reply to a comment. It is built either with the no-argument constructor and then
 * setters, or with one constructor that takes all nine fields. No serialVersionUID is declared, so
 * Java derives one from the class's structure, and adding or removing members changes it.
 */
package com.braridex.member.model.bean;

import java.io.Serializable;

/**
 * A reply to a comment.
 */
public class ReplyBean implements Serializable {

    /**
     * commId has a setter but no getter, so it can be read only inside this class or by
     * serialization.
     */
    private String commId;
    private String fromUserId;
    private String fromUserName;
    private String replyContent;
    private String replyDate;
    private String replyId;
    private String toUserId;
    private String toUserName;
    private String userPhotos;

    /**
     * Leaves every field null. A value gets in only through a setter.
     */
    public ReplyBean() {
    }

    /**
     * The parameters follow the field order. Because all nine are Strings, swapping two arguments,
     * for example passing replyId where replyDate is expected, still compiles and silently stores
     * each value in the wrong field.
     */
    public ReplyBean(String commId, String fromUserId, String fromUserName, String replyContent,
                     String replyDate, String replyId, String toUserId, String toUserName, String userPhotos) {
        // Each value is stored as given, with no null or format check, and the same holds for
        // every setter below.
        this.commId = commId;
        this.fromUserId = fromUserId;
        this.fromUserName = fromUserName;
        this.replyContent = replyContent;
        this.replyDate = replyDate;
        this.replyId = replyId;
        this.toUserId = toUserId;
        this.toUserName = toUserName;
        this.userPhotos = userPhotos;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getUserPhotos() {
        return userPhotos;
    }

    public void setUserPhotos(String userPhotos) {
        this.userPhotos = userPhotos;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }
}
