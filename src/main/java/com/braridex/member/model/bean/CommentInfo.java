/*
 * Carries a paged list of comments. The outer object holds the list in body, a separate long
 * totalCount, and the message and status fields it inherits from BaseInfo; getData is answered
 * with body. Each Comment is a non-static inner class, so an instance exists only together with an
 * enclosing CommentInfo. Comment keeps its photos twice: images holds plain URL strings, and
 * getImage rebuilds GirdBean wrappers from those strings on every call rather than returning the
 * stored image field. Apart from its three lists, every Comment value is kept as a String, so
 * ratings and counts arrive unparsed.
 */
package com.braridex.member.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 注释信息顶层Bean
 * 
 */
public class CommentInfo extends BaseInfo<CommentInfo.Comment> {

	/**
	 * Nothing here derives totalCount from body.size(), so the two can differ and must be set
	 * separately.
	 */
	private long totalCount;
	private List<Comment> body;
	public List<Comment> getBody() {
		return body;
	}
	public void setBody(List<Comment> body) {
		this.body = body;
	}
	/**
	 * Returns the same list object as getBody, not a copy, so it is null when no body was set, and
	 * edits to the result change body.
	 */
	@Override
	public List<Comment> getData() {
		return 	getBody();
	}
	/**
	 * message and status are fields inherited from BaseInfo; these overrides only read and write
	 * those fields.
	 */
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

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Being an inner class, a Comment can only be created through an enclosing instance, e.g.
	 * commentInfo.new Comment().
	 */
	public class Comment extends BasicInfo{

		/**
		 * commId:ID
		 * merId：商户ID
		 * merReply：商家回复
		 * replyDate ： 商家回复时间
		 * memId：会员编号
		 * memName：会员名
		 * photo：用户头像
		 * images：晒单图片
		 * image图片实体
		 * highQuality：优质评论
		 * huiOrder：惠在逍遥订单
		 * createTime：评论时间
		 * itemQuality:商品质量评分
		 * serviceQuality:服务质量评分
		 * commentContent：评论内容
		 * likedAmount：点赞数
		 * reported：是否被点赞
		 * appendContent：追评内容
		 * appendDate：追评时间
		 * reply集合
		 * grade:星级
		 */
		private String commId,merId,merReply,replyDate,memId,memName,photo;
		/**
		 * Source list for getImage: every URL string here becomes one GirdBean in its result.
		 */
		private ArrayList<String> images;
		/**
		 * Written by setImage, but getImage builds its result from images, so a value stored here
		 * is not what getImage returns.
		 */
		private ArrayList<GirdBean> image;
		private ArrayList<ReplyBean> reply;
		private String highQuality,huiOrder,createTime,itemQuality,serviceQuality;
		private String commentContent,likedAmount,reported,appendContent,appendDate;
		private String grade;

		public String getGrade() {
			return grade;
		}

		public void setGrade(String grade) {
			this.grade = grade;
		}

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
		public String getLikedAmount() {
			return likedAmount;
		}
		public void setLikedAmount(String likedAmount) {
			this.likedAmount = likedAmount;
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
		public ArrayList<String> getImages() {
			return images;
		}
		public void setImages(ArrayList<String> images) {
			this.images = images;
		}
		/**
		 * Builds a fresh list on every call. With images ["a", "b"] it returns two new GirdBean
		 * objects whose image URLs are "a" and "b", in that order. Because the objects are new
		 * each time, changes made to them are lost on the next call.
		 */
		public ArrayList<GirdBean> getImage(){
			ArrayList<GirdBean> imageList = null;
			// Null or empty images yields null rather than an empty list, so callers must check
			// for null before iterating.
			if (images==null || images.size()==0){
				return null;
			}
			imageList = new ArrayList<>();

			for (int i=0; i<images.size(); i++){
				GirdBean girdBean = new GirdBean();
				girdBean.setImageUrl(images.get(i));
				imageList.add(girdBean);
			}
			return imageList;
		}

		/**
		 * The list stored here does not change what getImage returns; to change the photos, call
		 * setImages.
		 */
		public void setImage(ArrayList<GirdBean> image) {
			this.image = image;
		}

		/**
		 * Pairs a URL with an order value kept as a string; being inner, it needs an enclosing
		 * Comment to be created.
		 */
		public class Image {
			private String imageUrl;
			private String imageOrder;
			public String getImageUrl() {
				return imageUrl;
			}
			public void setImageUrl(String imageUrl) {
				this.imageUrl = imageUrl;
			}
			public String getImageOrder() {
				return imageOrder;
			}
			public void setImageOrder(String imageOrder) {
				this.imageOrder = imageOrder;
			}
		}


	}
}
