/*
 * Carries a list of evaluations, each with merchant details, a transaction date, a paid amount,
 * two quality ratings, the comment text, a merchant reply, further replies and a follow-up
 * comment. The outer class exposes the list as body and answers getData with it, while message and
 * status come from fields inherited from BaseInfo. In Evaluate the two photo lists work the other
 * way round from CommentInfo: image holds GirdBean objects, and getImages derives the URL strings
 * from them, refilling one cached list each time it is called.
 */
package com.braridex.member.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论实体
 * 
 */
public class EvaluateInfo extends BaseInfo<EvaluateInfo.Evaluate> {


	private List<Evaluate> body;
	public List<Evaluate> getBody() {
		return body;
	}
	public void setBody(List<Evaluate> body) {
		this.body = body;
	}
	/**
	 * Returns body itself, not a copy, so the result is null until setBody has been called.
	 */
	@Override
	public List<Evaluate> getData() {
		return 	getBody();
	}
	@Override
	public String getMessage() {
		return message;
	}
	@Override
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public String getStatus() {
		return status;
	}
	@Override
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Inner class, so each Evaluate needs an enclosing EvaluateInfo instance.
	 */
	public class Evaluate extends BasicInfo{

		/**
		 * createTime 评论时间
		 * itemQuality 商品质量
		 * serviceQuality 服务质量
		 * commentContent 评论内容
		 * merReply 商家回复
		 * image实体集合
		 */
		private String commentId,merchantName,merchantPhoto,transDate,paidAmount,replyDate,createTime,itemQuality,serviceQuality,commentContent,merReply;
		/**
		 * Source of truth for the photos; getImages reads its URLs from these entries.
		 */
		private ArrayList<GirdBean> image;//图片实体集
		/**
		 * Serves as a reused buffer. getImages clears and refills this very list, so a list passed
		 * to setImages is overwritten on the next read.
		 */
		private ArrayList<String> images;//图片URL集
		private ArrayList<ReplyBean> reply;
		private String appendContent,appendDate;

		public ArrayList<ReplyBean> getReply() {
			return reply;
		}

		public void setReply(ArrayList<ReplyBean> reply) {
			this.reply = reply;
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

		public String getReplyDate() {
			return replyDate;
		}

		public void setReplyDate(String replyDate) {
			this.replyDate = replyDate;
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

		public ArrayList<GirdBean> getImage() {
			return image;
		}

		public void setImage(ArrayList<GirdBean> image) {
			this.image = image;
		}

		/**
		 * Creates the buffer once, then clears it and copies each entry's getImageUrl in order.
		 * With image holding GirdBeans for "a" and "b", it returns ["a", "b"]. The same list
		 * instance is returned each time, so a list kept from an earlier call changes when this
		 * runs again. A null entry in image throws NullPointerException.
		 */
		public ArrayList<String> getImages() {
			if (images==null){
				images = new ArrayList<>();
			}
			images.clear();
			// A null or empty image gives an empty list, never null.
			if (image==null || image.size()<=0){
				return images;
			}

			for (int i=0; i<image.size(); i++) {
				images.add(image.get(i).getImageUrl());
			}

			return images;
		}

		/**
		 * The list given here is cleared and refilled by the next getImages call, so its contents
		 * are not kept.
		 */
		public void setImages(ArrayList<String> images) {
			this.images = images;
		}

		public String getCommentId() {
			return commentId;
		}

		public void setCommentId(String commentId) {
			this.commentId = commentId;
		}

		public String getMerchantName() {
			return merchantName;
		}

		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}

		public String getMerchantPhoto() {
			return merchantPhoto;
		}

		public void setMerchantPhoto(String merchantPhoto) {
			this.merchantPhoto = merchantPhoto;
		}

		public String getTransDate() {
			return transDate;
		}

		public void setTransDate(String transDate) {
			this.transDate = transDate;
		}

		public String getPaidAmount() {
			return paidAmount;
		}

		public void setPaidAmount(String paidAmount) {
			this.paidAmount = paidAmount;
		}
	}
}
