/*
 * Paged list model of merchant reviews: BaseListBean supplies the list handling, typed to the
 * nested ListBean, each holding one member's review with ratings, merchant reply, follow-up text,
 * like and discussion counts and image paths. All scalar values, counts and flags included, are
 * strings.
 */
package com.braridex.member.model;

import java.util.List;

public class MerchantInfoCommentBean extends BaseListBean<MerchantInfoCommentBean.ListBean> {

    /**
     * A non-static inner class, so each instance carries a hidden reference to an enclosing
     * MerchantInfoCommentBean and plain code can only create one through an outer instance.
     */
    public class ListBean {

        private String commId;//评价ID
        private String merId;//商户ID
        private String memId;//会员ID
        private String createTime;//评论时间
        /**
         * Letter codes, so compare with equals against "A", "B" or "C"; null when the response
         * omits it.
         */
        private String itemQuality;//商品质量A:差B:好C:优
        private String serviceQuality;//服务质量A:差B:好C:优
        private String commentContent;//评论内容
        /**
         * Null until set; replyDate holds the time of this reply.
         */
        private String merReply;//商户回复内容
        /**
         * A string flag: test with equals("1") rather than parsing to boolean.
         */
        private String highQuality;//精华 0 否  1是
        /**
         * A count kept as text; parse before comparing with a threshold.
         */
        private String reported;//举报次数
        private String huiOrder;
        private String photo;//会员头像
        private String replyDate;//回复日期
        /**
         * Paired with appendDate; both stay null until set.
         */
        private String appendContent;//追加内容
        private String appendDate;//追加日期
        /**
         * Star count as text; a rating widget needs it parsed to a number, and a non-numeric value
         * makes parsing throw NumberFormatException.
         */
        private String grade;//几星0~5
        /**
         * Holds the current member's like state as "0" or "1"; likedAmount is a separate field and
         * is not derived from it.
         */
        private String favourType;//点赞、取消赞 0 否  1是
        /**
         * Text count; Integer.parseInt fails on null or empty input, so guard before doing math.
         */
        private String likedAmount;//点赞数量
        private String discussCount;//讨论数量
        private String memName;//会员名
        /**
         * Null until set, so iterate only after a null check; each entry is one image path.
         */
        private List<String> images;///数组，图片路径

        public String getCommId() {
            return commId;
        }

        public void setCommId(String commId) {
            this.commId = commId;
        }

        public String getMerId() {
            return merId;
        }

        public void setMerId(String merId) {
            this.merId = merId;
        }

        public String getMemId() {
            return memId;
        }

        public void setMemId(String memId) {
            this.memId = memId;
        }

        public String getMemName() {
            return memName;
        }

        public void setMemName(String memName) {
            this.memName = memName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getItemQuality() {
            return itemQuality;
        }

        public void setItemQuality(String itemQuality) {
            this.itemQuality = itemQuality;
        }

        public String getServiceQuality() {
            return serviceQuality;
        }

        public void setServiceQuality(String serviceQuality) {
            this.serviceQuality = serviceQuality;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public String getMerReply() {
            return merReply;
        }

        public void setMerReply(String merReply) {
            this.merReply = merReply;
        }

        public String getHighQuality() {
            return highQuality;
        }

        public void setHighQuality(String highQuality) {
            this.highQuality = highQuality;
        }

        public String getReported() {
            return reported;
        }

        public void setReported(String reported) {
            this.reported = reported;
        }

        public String getHuiOrder() {
            return huiOrder;
        }

        public void setHuiOrder(String huiOrder) {
            this.huiOrder = huiOrder;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getReplyDate() {
            return replyDate;
        }

        public void setReplyDate(String replyDate) {
            this.replyDate = replyDate;
        }

        public String getAppendContent() {
            return appendContent;
        }

        public void setAppendContent(String appendContent) {
            this.appendContent = appendContent;
        }

        public String getAppendDate() {
            return appendDate;
        }

        public void setAppendDate(String appendDate) {
            this.appendDate = appendDate;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getFavourType() {
            return favourType;
        }

        public void setFavourType(String favourType) {
            this.favourType = favourType;
        }

        public String getLikedAmount() {
            return likedAmount;
        }

        public void setLikedAmount(String likedAmount) {
            this.likedAmount = likedAmount;
        }

        public String getDiscussCount() {
            return discussCount;
        }

        public void setDiscussCount(String discussCount) {
            this.discussCount = discussCount;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }
}
