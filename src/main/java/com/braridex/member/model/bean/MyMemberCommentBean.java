/*
 * One page of the member's comments. getData is overridden to return the body field instead of the
 * inherited data field. The inherited setData still writes data, which this getData never reads,
 * so rows reach a caller only through body.
 */
package com.braridex.member.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the comments the member wrote. The rows come under "body".
 */
public class MyMemberCommentBean extends BaseInfo<MyMemberCommentBean.Comment> {

    private List<Comment> body;

    /**
     * This override means an empty or missing body gives null, even if the inherited data list is
     * filled.
     */
    @Override
    public List<Comment> getData() {
        return body;
    }

    /**
     * Inner, non-static comment row. Each instance is bound to an enclosing MyMemberCommentBean.
     */
    public class Comment extends BasicInfo {

        private String commentId;
        private String merId;
        private String memId;
        private String merchantName;
        private String merchantPhoto;
        private String commentContent;
        private String createTime;
        private String itemQuality;
        private String grade;
        /**
         * The image and reply lists are held as ArrayList and returned as the stored objects, so
         * changes a caller makes show up here.
         */
        private ArrayList<GirdBean> image;
        private ArrayList<ReplyBean> reply;
        private MemberCommentSupportBean memInfos;

        /**
         * The lowercase c in getcommentId is part of the method name. A lookup of getCommentId
         * would not find it.
         */
        public String getcommentId() {
            return commentId;
        }

        public String getMerId() {
            return merId;
        }

        public String getMemId() {
            return memId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getmerchantPhoto() {
            return merchantPhoto;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getItemQuality() {
            return itemQuality;
        }

        public String getGrade() {
            return grade;
        }

        public ArrayList<GirdBean> getImage() {
            return image;
        }

        public ArrayList<ReplyBean> getReply() {
            return reply;
        }

        public MemberCommentSupportBean getMemInfos() {
            return memInfos;
        }

        /**
         * Returns the same field as getMerchantName. Both getter spellings give the same value.
         */
        public String getmerchantName() {
            return merchantName;
        }
    }
}
