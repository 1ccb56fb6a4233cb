/*
 * Binds each member comment into a comment_item row: avatar, member name, grade icon, time, text,
 * a star rating, a photo gallery, the names of supporting members with a support toggle, and
 * nested replies. Row clicks, reply clicks and support clicks are passed to the ReplyClickListener
 * the adapter was built with. Tapping the row itself opens the comment detail screen, and tapping
 * a photo opens the album screen. Two maps keyed by row position store the state toggled in the
 * reply and photo sub-layouts, so each row gets its state back when a recycled view is bound
 * again. The support toggle is guarded by a single flag that all rows share.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.activity.AlbumAty;
import com.braridex.member.activity.MemberCommentDetailActivity;
import com.braridex.member.model.bean.MemberCommentBean;
import com.braridex.member.model.bean.MemberCommentSupportBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.view.CommentPhotoGalley;
import com.braridex.member.view.CommentReplyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentListAdapter extends BaseSwipeAdapter<MemberCommentBean.Comment,CommentListAdapter.ViewHolder> implements CommentReplyLayout.OnReplyLayoutClick{

	private ReplyClickListener mListener;
	private HashMap<Integer, Boolean> positionMap = new HashMap<Integer,Boolean>();
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Context mContext;
	private MemberCommentSupportBean mSupportBean;
	private HashMap<Integer, Boolean> girdPositionMap = new HashMap<Integer,Boolean>();
	private String memberID;
	private boolean isClickable=true;


	/**
	 * Only sets up the base class; showInfo uses mImageLoader, options and mListener, and only the
	 * two-argument constructor assigns them.
	 */
	public CommentListAdapter( Context context) {
		super(context);
	}

	public CommentListAdapter( ReplyClickListener listener,Context context) {
			super(context);
			mContext=context;
			mListener = listener;
			// Avatars are drawn as circles, and the placeholder is shown while they load; clearing
			// the view first stops a recycled row from showing the previous avatar.
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true)
			.showImageOnLoading(R.drawable.hrt_photo)
			.displayer(new CircleBitmapDisplayer())
			.build();
			mImageLoader=ImageLoader.getInstance();
		}
		@Override
		protected int getContentViewId() {
			return R.layout.comment_item;
		}

		@Override
		protected ViewHolder getViewHolder() {
			return new ViewHolder();
		}

		/**
		 * Reads the logged-in member id on each call; showInfo compares it against each comment's
		 * supporter ids.
		 */
		private String getMemberId() {
			return SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID");
		}
		/**
		 * Fills the current viewHolder from list.get(position); every click handler captures this
		 * position and item, so they act on this row even after scrolling.
		 */
		@Override
		protected void showInfo(final int position) {
			final MemberCommentBean.Comment item=list.get(position);
			// Re-arms the support guard on every bind, so after a support tap the next tap is
			// accepted as soon as any row is bound again.
			isClickable=true;
			if (!CommonMethod.isEmpty(item.getPhoto())) {
				mImageLoader.displayImage(item.getPhoto(),viewHolder.img_head,options);
			} else {
				viewHolder.img_head.setImageResource(R.drawable.hrt_photo);
			}
			viewHolder.tv_memName.setText(item.getMemName());
			// Grades "1" to "7" pick icons v1 to v7; any other value sets no image, so img_grade
			// keeps whatever it showed before.
			if(!"".equals(item.getGrade())){//等级
				if (item != null && item.getGrade() != null) {
					// 根据等级显示图标
					switch (item.getGrade()) {
					case ("1"):
						viewHolder.img_grade.setImageResource(R.drawable.v1);
						break;
					case ("2"):
						viewHolder.img_grade.setImageResource(R.drawable.v2);
						break;
					case ("3"):
						viewHolder.img_grade.setImageResource(R.drawable.v3);
						break;
					case ("4"):
						viewHolder.img_grade.setImageResource(R.drawable.v4);
						break;
					case ("5"):
						viewHolder.img_grade.setImageResource(R.drawable.v5);
						break;
					case ("6"):
						viewHolder.img_grade.setImageResource(R.drawable.v6);
						break;
					case ("7"):
						viewHolder.img_grade.setImageResource(R.drawable.v7);
						break;
					}
				}
			}
			viewHolder.tv_comment_time.setText(CommonUtil.getFormatTime(item.getCreateTime()));
			String commentContent = item.getCommentContent();
			if (commentContent == null || commentContent.length() == 0) {
				commentContent = "(该用户未填写评论...)";
			}
			viewHolder.tv_content.setText(commentContent);

			try {
				// Quality is on a 0 to 10 scale and the bar shows half as many stars, e.g. "7"
				// gives 3.5. A null or non-numeric value throws, and the row falls back to 0
				// stars.
				viewHolder.rb_score.setRating((float) (Float.valueOf(item.getItemQuality()) / 2));
			} catch (Exception e) {
				viewHolder.rb_score.setRating(0f);
			}
			if (item.getImages()!=null&&item.getImages().size()!=0) {
				viewHolder.girdLayout.setVisibility(View.VISIBLE);
				// The gallery state for this position is looked up in girdPositionMap, and a
				// position with no entry counts as false.
				viewHolder.girdLayout.initGirdLayout(position, item.getImage(), girdClick,
						girdPositionMap.get(position)==null?false:girdPositionMap.get(position),
						false);
			}else{
				viewHolder.girdLayout.setVisibility(View.GONE);
			}

			memberID = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID");
			mSupportBean = item.getMemInfos();

			List<String> memNames = mSupportBean.getMemNames();
			if(memNames.size()>0){
				StringBuilder builder=new StringBuilder();
				// Every name except the last is passed through the merchant_info_food_append
				// format string, and the last is appended raw. For example, [A, B, C] becomes
				// fmt(A) + fmt(B) + "C".
				for (int i = 0; i < memNames.size()-1; i++) {
					builder.append(String.format(mContext.getResources().getString(R.string.merchant_info_food_append),memNames.get(i)));
				}
				builder.append(memNames.get(memNames.size()-1));
				viewHolder.supportPersion.setText(builder.toString());
				viewHolder.supportPersion.setVisibility(View.VISIBLE);
				viewHolder.support_person_line.setVisibility(View.VISIBLE);
			}else{
				viewHolder.supportPersion.setVisibility(View.GONE);
				viewHolder.support_person_line.setVisibility(View.GONE);
			}
			List<String> memIDs = mSupportBean.getMemIds();
			// With a member id, the icon shows whether this member already supports the comment,
			// and a tap reports "1" (supported) or "0" (not yet). Without an id, a tap reports
			// "-1", the icon is left unchanged and the guard is not used.
			if(!"".equals(getMemberId())){
				if(memIDs.size()>0&&memIDs.contains(getMemberId())){

					Drawable drawable=mContext.getResources().getDrawable(R.drawable.merchant_info_support_red);
					// setCompoundDrawables draws a drawable at its own bounds, so without
					// setBounds the icon would have zero size and not appear.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					viewHolder.supportMarker.setCompoundDrawables(drawable, null, null, null);
					viewHolder.supportMarker.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isClickable) {
								mListener.onSupport(item.getCommId(),"1",position);
								isClickable = false;
							}
						}
					});
				}else{
					Drawable drawable=mContext.getResources().getDrawable(R.drawable.merchant_details_good);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					viewHolder.supportMarker.setCompoundDrawables(drawable, null, null, null);
					viewHolder.supportMarker.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isClickable) {
								mListener.onSupport(item.getCommId(),"0",position);
								isClickable = false;
							}
						}
					});
				}
			}else{
				viewHolder.supportMarker.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onSupport(item.getCommId(),"-1",position);
					}
				});
			}
			if(item.getReply() !=null && item.getReply().size() !=0){
				viewHolder.comment_item_reply_layout.setVisibility(View.VISIBLE);
				viewHolder.comment_item_reply_layout_top_line.setVisibility(View.VISIBLE);
				// Passing this adapter as the click target routes reply taps to onItemClick and
				// expand toggles to onOptButtonClick below; the saved flag for this position
				// defaults to false.
				viewHolder.replyLayout.initReplyLayout(position, item.getReply(), this,
						positionMap.get(position)==null?false:positionMap.get(position),false,item.getMerId());
			}else{
				viewHolder.comment_item_reply_layout.setVisibility(View.GONE);
				viewHolder.comment_item_reply_layout_top_line.setVisibility(View.GONE);
			}

			viewHolder.tv_dj_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mListener != null){
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						int offsetDis = v.getMeasuredHeight();
						// The listener receives the button's screen coordinates and its measured
						// height.
						mListener.onCommentBack(position, location, offsetDis);
					}
				}
			});
			viewHolder.comment_item_layout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(mListener != null){
						mListener.onCommIdback(position);
					}
					// Returning true consumes the long press, so the click handler below does not
					// also fire.
					return true;
				}
			});
			viewHolder.comment_item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MemberCommentDetailActivity.class);
					intent.putExtra("comment",item);
					intent.putExtra("position",position);
					mContext.startActivity(intent);
				}
			});
		}
		@Override
		protected void findView(View contentView) {
			// Casts must match the view types in comment_item, or binding fails with a
			// ClassCastException.
			viewHolder.replyLayout = (CommentReplyLayout) contentView.findViewById(R.id.comment_item_member_reply);
			viewHolder.img_head=(ImageView)contentView.findViewById(R.id.comment_item_member_head);
			viewHolder.img_grade=(ImageView)contentView.findViewById(R.id.comment_item_member_grade);
			viewHolder.tv_memName = (TextView) contentView.findViewById(R.id.comment_item_member_name);
			viewHolder.tv_comment_time = (TextView)contentView.findViewById(R.id.comment_item_member_time);
			viewHolder.tv_content = (TextView) contentView.findViewById(R.id.comment_item_member_content);
			viewHolder.tv_dj_comment = (TextView) contentView.findViewById(R.id.comment_item_member_comment);
			viewHolder.rb_score = (RatingBar) contentView.findViewById(R.id.comment_item_member_rating);

			viewHolder.girdLayout=(CommentPhotoGalley)contentView.findViewById(R.id.comment_item_member_photo_gallery);
			viewHolder.comment_item_layout = (LinearLayout) contentView.findViewById(R.id.comment_item_layout);
			viewHolder.comment_item_reply_layout = (RelativeLayout) contentView.findViewById(R.id.comment_item_reply_layout);
			viewHolder.comment_item_reply_layout_top_line = (View) contentView.findViewById(R.id.comment_item_reply_layout_top_line);

			// 点赞按钮
			viewHolder.supportMarker = (TextView) contentView.findViewById(R.id.comment_item_member_support);

			// 点赞人
			viewHolder.supportPersion = (TextView) contentView.findViewById(R.id.comment_item_member_support_person);

			viewHolder.support_person_line=(View)contentView.findViewById(R.id.comment_item_member_support_person_line);
		}
	/**
	 * Forwards a reply tap from CommentReplyLayout unchanged; the tap is dropped when no listener
	 * is set.
	 */
	@Override
	public void onItemClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis) {
		if(mListener != null){
			mListener.onReplyClick(type, msgPosition, replyPosition, location, offsetDis);
		}
	}
	/**
	 * Handles photo gallery callbacks. Unlike the reply callbacks, these are handled here and
	 * never forwarded to mListener.
	 */
	CommentPhotoGalley.OnGirdClick girdClick=new CommentPhotoGalley.OnGirdClick() {
		
		@Override
		public void onOptButtonClick(int type, int msgPosition) {
			// Type 1 stores false and type 2 stores true for the row; other types change nothing.
			if(1==type)
				girdPositionMap.put(msgPosition, false);
			else if(2==type)
				girdPositionMap.put(msgPosition, true);
		}
		
		@Override
		public void onItemClick(int type, int msgPosition, int replyPosition) {
			// Opens the album with all of the row's image URLs, and the tapped index
			// (replyPosition) becomes the starting photo.
			ArrayList<String> list2 = list.get(msgPosition).getImages();
			Intent intent2 = new Intent(mContext, AlbumAty.class);
			intent2.putExtra("photo", list2.toArray(new String[list2.size()]));
			intent2.putExtra("position", replyPosition);
			mContext.startActivity(intent2);
		}
	};

	@Override 
	public void onOptButtonClick(int type, int msgPosition) {
		if(1==type)
			positionMap.put(msgPosition, false);
		else if(2==type)
			positionMap.put(msgPosition, true);
		// Records the reply toggle state the same way as the gallery, then always forwards it;
		// unlike the other forwards, there is no null check on mListener here.
		mListener.onOptButtonClickBack(type, msgPosition);
	}

	class ViewHolder {
		ImageView img_head;
		ImageView img_grade;
		TextView tv_memName;
		TextView tv_content;
		TextView tv_comment_time;
		TextView supportMarker;
		TextView supportPersion;
		View support_person_line;
		TextView tv_dj_comment;
		RatingBar rb_score;
		CommentPhotoGalley girdLayout;
		LinearLayout comment_item_layout;
		RelativeLayout comment_item_reply_layout;
		View comment_item_reply_layout_top_line;
		CommentReplyLayout replyLayout;
	}
	 public interface ReplyClickListener{
		 public void onReplyClick(int parentType, int position, int type, int[] location, int offsetDis);
		 public void onOptButtonClickBack(int parentType, int position);
		 public void onCommentBack(int position, int[] location, int offsetDis);
		 public void onCommIdback(int position);
		 /**
		  * isSupport is "1" when the logged-in member already supports the comment, "0" when not,
		  * and "-1" when no member id is stored.
		  */
		 public void onSupport(String commId, String isSupport,int position);
	  
	 }
}
