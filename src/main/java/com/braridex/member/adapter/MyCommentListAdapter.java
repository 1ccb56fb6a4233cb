/*
 * Binds a member's own comments to swipeable list rows and forwards row interactions to a
 * ReplyClickListener. showInfo fills one row with the merchant photo and name, a grade badge, the
 * formatted time, the text, a five-star rating, a photo grid, the likers and a like marker that
 * depends on the stored memberID. It also fills the list of replies. The adapter acts as the reply
 * layout's OnReplyLayoutClick and hands girdClick to the photo grid; each records a comment's
 * expanded or collapsed state in its own position-keyed map, which the next bind reads back. Only
 * the two-argument constructor sets the context, listener, image options and loader that showInfo
 * uses.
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
import com.braridex.member.activity.MyCommentDetailActivity;
import com.braridex.member.model.bean.GirdBean;
import com.braridex.member.model.bean.MemberCommentSupportBean;
import com.braridex.member.model.bean.MyMemberCommentBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.view.CommentPhotoGalley;
import com.braridex.member.view.MyCommentReplyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCommentListAdapter extends BaseSwipeAdapter<MyMemberCommentBean.Comment, MyCommentListAdapter.ViewHolder> implements MyCommentReplyLayout.OnReplyLayoutClick {

    private Context mContext;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private ReplyClickListener mListener;
    private MemberCommentSupportBean mSupportBean;
    /**
     * Maps a comment position to whether its reply list is expanded (true) or collapsed (false). A
     * missing key is passed on as false.
     */
    private HashMap<Integer,Boolean> positionMap = new HashMap<>();
    /**
     * Same position-keyed expanded or collapsed state, but for the photo grid instead of the
     * replies.
     */
    private HashMap<Integer,Boolean> girdPositionMap = new HashMap<>();
    /**
     * Read again from SharedPreferences on every bind. The empty-string branch below handles the
     * case where no member is logged in.
     */
    private String memberID;
    /**
     * One flag shared by the whole adapter. It is reset to true at the start of each showInfo and
     * cleared after the first like tap. Further like taps on any row are then ignored until some
     * row is bound again.
     */
    private boolean isClickable = true;//是否能点击
    public MyCommentListAdapter(Context context) {
        super(context);
    }

    public MyCommentListAdapter(ReplyClickListener mListener, Context context) {
        super(context);
        this.mContext = context;
        this.mListener = mListener;
        // Shows a placeholder while loading and crops results into a circle. Images are cached in
        // memory and on disk, stretched to the view, decoded as RGB_565 and cleared before
        // loading.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//开启内存缓存
                        .cacheOnDisc(true)//开启SD卡缓存
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.hrt_photo)
                .displayer(new CircleBitmapDisplayer())
                .build();
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.my_comment_item;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(final int position) {


        // Re-enables like taps whenever a row is bound, which typically happens after the list
        // refreshes following a like.
        isClickable = true;
        final MyMemberCommentBean.Comment item = list.get(position);
        if (!CommonMethod.isEmpty(item.getmerchantPhoto())) {
            mImageLoader.displayImage(item.getmerchantPhoto(), viewHolder.img_head, options);
        } else {
            viewHolder.img_head.setImageResource(R.drawable.hrt_photo);
        }

        viewHolder.tv_memName.setText(item.getmerchantName());

        //会员等级
        viewHolder.img_grade.setImageDrawable(null);
        // Grades "1" to "7" each pick a badge. Any other value leaves the badge empty, because the
        // drawable was cleared just before this check.
        if (!"".equals(item.getGrade()) && item.getGrade() != null) {
            switch (item.getGrade()) {
                case "1":
                    viewHolder.img_grade.setImageResource(R.drawable.v1);
                    break;
                case "2":
                    viewHolder.img_grade.setImageResource(R.drawable.v2);
                    break;
                case "3":
                    viewHolder.img_grade.setImageResource(R.drawable.v3);
                    break;
                case "4":
                    viewHolder.img_grade.setImageResource(R.drawable.v4);
                    break;
                case "5":
                    viewHolder.img_grade.setImageResource(R.drawable.v5);
                    break;
                case "6":
                    viewHolder.img_grade.setImageResource(R.drawable.v6);
                    break;
                case "7":
                    viewHolder.img_grade.setImageResource(R.drawable.v7);
                    break;
                default:
                    break;
            }
        }

        //时间数据转换
        viewHolder.tv_comment_time.setText(CommonUtil.getFormatTime(item.getCreateTime()));
        // A null or empty comment is replaced with placeholder text so the row never shows a blank
        // body.
        String commentContent = item.getCommentContent();

        if (commentContent == null || commentContent.length() == 0) {
            commentContent = "(该用户未填写评论...)";
        }

        viewHolder.tv_content.setText(commentContent);

        // The stored score is out of 10 and is halved for the five-star bar, so "7" becomes 3.5
        // stars. A null or non-numeric value makes Float.valueOf throw, and the catch then shows 0
        // stars.
        try {

            //满分10分,需要转化成5分
            viewHolder.rb_score.setRating((float) (Float.valueOf(item.getItemQuality()) / 2.0));

        } catch (Exception e) {
            viewHolder.rb_score.setRating(0);
        }

        if (item.getImage() == null || item.getImage().size() == 0) {
            viewHolder.girdLayout.setVisibility(View.GONE);
        } else {
            viewHolder.girdLayout.setVisibility(View.VISIBLE);
            // Passes the position and the saved grid state, so a grid the user expanded stays
            // expanded when the row is bound again.
            viewHolder.girdLayout.initGirdLayout(position, item.getImage(), girdClick, girdPositionMap.get(position) == null ? false : girdPositionMap.get(position), false);
        }

        memberID = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID");
        /***************集体点赞人列表************/
        mSupportBean = item.getMemInfos();


        // For names [A, B, C], A and B are each passed through the merchant_info_food_append
        // format string, and C is appended as it is. An empty list hides both the name text and
        // its divider line.
        List<String> memNames = mSupportBean.getMemNames();
        if (memNames.size() > 0) {

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < memNames.size() - 1; i++) {
                builder.append(String.format(mContext.getResources().getString(R.string.merchant_info_food_append), memNames.get(i)));
            }
            builder.append(memNames.get(memNames.size() - 1));
            viewHolder.supportPersion.setText(builder.toString());
            viewHolder.supportPersion.setVisibility(View.VISIBLE);
            viewHolder.support_person_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.supportPersion.setVisibility(View.GONE);
            viewHolder.support_person_line.setVisibility(View.GONE);
        }
        List<String> memIDs = mSupportBean.getMemIds();

        // A logged-in member found in memIDs gets the red marker, and a tap sends "1". Any other
        // logged-in member gets the plain marker, and a tap sends "0". Both taps are gated by
        // isClickable.
        if (!"".equals(memberID)){
            if (memIDs.size() > 0 && memIDs.contains(memberID)) {

                Drawable drawable = mContext.getResources().getDrawable(R.drawable.merchant_info_support_red);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.supportMarker.setCompoundDrawables(drawable, null, null, null);
                viewHolder.supportMarker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClickable) {
                            mListener.onSupport(item.getcommentId(), "1", position);
                            isClickable = false;
                        }
                    }
                });
            } else {

                Drawable drawable = mContext.getResources().getDrawable(R.drawable.merchant_details_good);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.supportMarker.setCompoundDrawables(drawable, null, null, null);
                viewHolder.supportMarker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClickable) {
                            mListener.onSupport(item.getcommentId(), "0", position);
                            isClickable = false;
                        }
                    }
                });


            }
        }else{
            //用户未登录的情况
            viewHolder.supportMarker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onSupport(item.getcommentId(), "-1", position);
                }
            });

        }


        // A null or empty reply list hides the reply section together with its top divider line.
        if (item.getReply() == null || item.getReply().size() == 0) {

            viewHolder.comment_item_reply_layout.setVisibility(View.GONE);
            viewHolder.comment_item_reply_layout_top_line.setVisibility(View.GONE);
        } else {
            viewHolder.comment_item_reply_layout.setVisibility(View.VISIBLE);
            viewHolder.comment_item_reply_layout_top_line.setVisibility(View.VISIBLE);

            // Passes this adapter as the click handler, the saved reply state (defaulting to
            // collapsed) and the merchant name to the reply layout.
            viewHolder.replyLayout.initReplyLayout(position, item.getReply(), MyCommentListAdapter.this, positionMap.get(position) == null ? false : positionMap.get(position), false, item.getMerchantName());
        }

        // The listener receives the row position, the button's on-screen coordinates and its
        // measured height, so it can place its own UI relative to the button.
        viewHolder.tv_dj_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    int[] location = new int[2];
                    //获取在整个屏幕内的绝对坐标值
                    v.getLocationOnScreen(location);
                    int offsetDis = v.getMeasuredHeight();
                    mListener.onCommentBack(position, location, offsetDis);
                }
            }
        });

        // Returning true consumes the long press, so the row's click handler does not also open
        // the detail page.
        viewHolder.comment_item_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if(mListener!=null ){
                    mListener.onCommIdback(position);
                }
                return true;
            }
        });
        // The whole comment object is passed to the detail activity, along with its row position.
        viewHolder.comment_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyCommentDetailActivity.class);
                intent.putExtra("comment", item);
                intent.putExtra("position",position);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * 九宫格点击接口
     */
    CommentPhotoGalley.OnGirdClick girdClick = new CommentPhotoGalley.OnGirdClick() {

        // Collects the image URLs of the comment at msgPosition and opens AlbumAty at index
        // replyPosition. The first line still reads the adapter's list field; from the next line
        // on, the local list of URL strings shadows that field.
        @Override
        public void onItemClick(int type, int msgPosition, int replyPosition) {

            List<GirdBean> mList = list.get(msgPosition).getImage();
            ArrayList<String> list = new ArrayList<String>();
            for (GirdBean gl : mList) {
                list.add(gl.getImageUrl());
            }

            Intent intent = new Intent(mContext, AlbumAty.class);
            intent.putExtra("photo", list.toArray(new String[0]));
            intent.putExtra("position", replyPosition);
            mContext.startActivity(intent);

        }

        @Override
        public void onOptButtonClick(int type, int msgPosition) {
            // Type 1 stores collapsed and type 2 stores expanded; any other type leaves the map
            // unchanged. Unlike the reply toggle, this one notifies no listener.
            if (1 == type) {
                //点击收起
                girdPositionMap.put(msgPosition, false);
            } else if (2 == type) {

                //点击展开
                girdPositionMap.put(msgPosition, true);
            }
        }
    };
    /**
     * Looks up every view of the row once and stores it in the holder, so later binds reuse these
     * references instead of searching by id.
     */
    @Override
    protected void findView(View contentView) {
        viewHolder.replyLayout = (MyCommentReplyLayout) contentView.findViewById(R.id.comment_item_member_reply);
        viewHolder.img_head = (ImageView) contentView.findViewById(R.id.comment_item_member_head);
        viewHolder.img_grade = (ImageView) contentView.findViewById(R.id.comment_item_member_grade);
        viewHolder.tv_memName = (TextView) contentView.findViewById(R.id.comment_item_member_name);
        viewHolder.tv_comment_time = (TextView) contentView.findViewById(R.id.comment_item_member_time);
        viewHolder.tv_content = (TextView) contentView.findViewById(R.id.comment_item_member_content);
        viewHolder.tv_dj_comment = (TextView) contentView.findViewById(R.id.comment_item_member_comment);
        viewHolder.rb_score = (RatingBar) contentView.findViewById(R.id.comment_item_member_rating);
        viewHolder.girdLayout = (CommentPhotoGalley) contentView.findViewById(R.id.comment_item_member_photo_gallery);
        viewHolder.comment_item_layout = (LinearLayout) contentView.findViewById(R.id.comment_item_layout);
        viewHolder.comment_item_reply_layout = (RelativeLayout) contentView.findViewById(R.id.comment_item_reply_layout);
        viewHolder.comment_item_reply_layout_top_line = contentView.findViewById(R.id.comment_item_reply_layout_top_line);
        /***************集体点赞人列表************/
        viewHolder.supportMarker = (TextView) contentView.findViewById(R.id.comment_item_member_support);
        viewHolder.supportPersion = (TextView) contentView.findViewById(R.id.comment_item_member_support_person);
        viewHolder.support_person_line = contentView.findViewById(R.id.comment_item_member_support_person_line);
    }

    /**
     * Reply taps from the reply layout are passed through unchanged to the outer listener, guarded
     * only by a null check.
     */
    @Override
    public void onItemClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis) {
        if (mListener != null)
            mListener.onReplyClick(type, msgPosition, replyPosition, location, offsetDis);
    }

    @Override
    public void onOptButtonClick(int type, int msgPosition) {
        // Records the reply list's expanded or collapsed state for that comment so the next bind
        // restores it. Types other than 1 and 2 leave the map unchanged.
        if (1 == type) {
            //点击收起
            positionMap.put(msgPosition, false);

        } else if (2 == type) {
            //点击展开
            positionMap.put(msgPosition, true);

        }

        // The listener is notified for every type, including ones the map ignores, and this call
        // has no null check.
        mListener.onOptButtonClickBack(type, msgPosition);
    }

    /**
     * Holds one row's views; showInfo writes into them for the position currently being bound.
     */
    class ViewHolder {
        MyCommentReplyLayout replyLayout;
        ImageView img_head;
        ImageView img_grade;
        TextView tv_memName;
        TextView tv_comment_time;
        TextView tv_content;
        TextView tv_dj_comment;
        RatingBar rb_score;
        CommentPhotoGalley girdLayout;
        LinearLayout comment_item_layout;
        RelativeLayout comment_item_reply_layout;
        View comment_item_reply_layout_top_line;

        /**
         * 以下是点赞用户模块
         */
        TextView supportMarker;//点赞图标
        TextView supportPersion;//点赞人列表
        View support_person_line;//点赞人列表下面的线

    }

    /**
     * 评论列表点击回调接口
     */
    public interface ReplyClickListener {
        /**
         * 点击回复评论
         * @param type        点击回复的类型
         * @param msgPosition 点击回复的所在comment的位置
         * @param replyPosition 点击回复的所在评论回复列表里的位置
         * @param location       布局位置
         * @param offsetDis   布局偏移量
         */
        void onReplyClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis);

        /**
         * 点击评论
         * @param position 点击评论位置
         * @param location 评论按钮位置参数
         * @param offsetDis    偏移量
         */
        void onCommentBack(int position, int[] location, int offsetDis);

        /**
         * 点击展开回复或者收起回复按钮
         * @param type        类型
         * @param msgPosition 评论位置
         */
        void onOptButtonClickBack(int type, int msgPosition);

        /**
         * 长按商户评论回调
         * @param postion  被长按评论的位置
         */
        void onCommIdback(int postion);

        /***
         * 点赞回调事件
         * @param commentId 评论ID
         * @param isCollect 点赞状态
         * @param position  评论位置
         */
        void onSupport(String commentId, String isCollect, int position);
    }
}
