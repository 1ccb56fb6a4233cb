/*
 * Binds comment rows for a swipe list: avatar, grade badge, time, text, a half-scale star rating,
 * an image grid and a reply list. The BaseSwipeAdapter overrides supply the layout id, a new
 * holder, the view lookup in findView and the per-position binding in showInfo. Reply taps,
 * comment-button taps and long presses go out through ReplyClickListener. Image taps open
 * AlbumAty. Per-row flags from the reply layout and the image grid are kept in two maps keyed by
 * list position, so each row is rebound with the same flag after recycling.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.activity.AlbumAty;
import com.braridex.member.model.bean.CommentInfo;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.view.GirdLayout;
import com.braridex.member.view.ReplyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class ListCommentAdapter extends BaseSwipeAdapter<CommentInfo.Comment, ListCommentAdapter.ViewHolder> implements ReplyLayout.OnReplyLayoutClick {

    private Context mContext;

    private ReplyClickListener mListener;

    /**
     * Per-position flag for the reply layout, set by onOptButtonClick. A missing entry is read as
     * false when binding.
     */
    private HashMap<Integer, Boolean> positionMap = new HashMap<>();
    /**
     * Same kind of per-position flag, for the image grid, set by girdClick.onOptButtonClick.
     */
    private HashMap<Integer,Boolean> girdPositionMap = new HashMap<>();
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    /**
     * Sets neither mContext, mListener, options nor mImageLoader. Only the two-argument
     * constructor sets them.
     */
    public ListCommentAdapter(Context context) {
        super(context);
    }


    public ListCommentAdapter(ReplyClickListener listener, Context context) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        // Avatar options: cached in memory and on disc, decoded as RGB_565, and drawn as a circle.
        // The view is reset and shows hrt_photo while each load runs.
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
        return R.layout.listitem_comment;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(final int position) {
        // The viewHolder used here is the base adapter's field, filled by findView for the current
        // row.
        final CommentInfo.Comment item = list.get(position);
        if (!CommonMethod.isEmpty(item.getPhoto())) {
            mImageLoader.displayImage(item.getPhoto(), viewHolder.img_head,options);
        } else {
            viewHolder.img_head.setImageResource(R.drawable.hrt_photo);
        }
        viewHolder.tv_memName.setText(item.getMemName());
        // Cleared first so a recycled row loses its old badge when the grade is missing or outside
        // "1" to "7".
        viewHolder.img_grade.setImageDrawable(null);
        // The null check comes before the switch because switching on a null String throws
        // NullPointerException.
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
            }
        }

        viewHolder.tv_comment_time.setText(item.getCreateTime());
        String commentContent = item.getCommentContent();
        // Null or empty text is replaced by a fixed placeholder so the row is never blank.
        if (commentContent == null || "".equals(commentContent) || commentContent.length() == 0) {
            commentContent = "(该用户未填写评论...)";
        }
        viewHolder.tv_content.setText(commentContent);
        // The quality string is parsed and halved: "8" gives 4.0 stars and "7" gives 3.5. A null
        // or non-numeric value throws, and the catch sets 0 stars.
        try {
            viewHolder.rb_score.setRating((float) (Float.valueOf(item.getItemQuality()) / 2.0));
        } catch (Exception e) {
            viewHolder.rb_score.setRating(0);
        }
        if (item.getImages() == null || item.getImages().size() == 0) {
            viewHolder.girdLayout.setVisibility(View.GONE);
        } else {
            viewHolder.girdLayout.setVisibility(View.VISIBLE);
            // The grid gets the row position so its callbacks in girdClick can look the comment up
            // again. The stored flag defaults to false.
            viewHolder.girdLayout.initGirdLayout(position, item.getImage(), girdClick, girdPositionMap.get(position)==null?false:girdPositionMap.get(position), false);
        }

        if (item.getReply() == null || item.getReply().size() == 0) {
            viewHolder.rel_replyList.setVisibility(View.GONE);
            viewHolder.imgv_triangle_up.setVisibility(View.GONE);
        } else {
            viewHolder.imgv_triangle_up.setVisibility(View.VISIBLE);
            viewHolder.rel_replyList.setVisibility(View.VISIBLE);
            // Passes this adapter as the click target, so reply taps come back through onItemClick
            // and onOptButtonClick with the same position.
            viewHolder.replyLayout.initReplyLayout(position, item.getReply(), this, positionMap.get(position)==null?false:positionMap.get(position),false,item.getMerId());
        }

        viewHolder.tv_dj_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Screen coordinates and the view's measured height go to the listener, which
                    // can place UI relative to the tapped button.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    int offsetDis = v.getMeasuredHeight();
                    mListener.onCommentBack(position, location, offsetDis);
                }
            }
        });
        viewHolder.lin_commid.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              if (mListener!=null) {
                  mListener.onCommIdback(position);
              }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    @Override
    protected void findView(View contentView) {
        viewHolder.replyLayout = (ReplyLayout) contentView.findViewById(R.id.list_reply);
        viewHolder.img_head = (ImageView) contentView.findViewById(R.id.img_head);
        viewHolder.img_grade = (ImageView) contentView.findViewById(R.id.img_grade);
        viewHolder.imgv_triangle_up = (ImageView) contentView.findViewById(R.id.imgv_triangle_up);
        viewHolder.tv_memName = (TextView) contentView.findViewById(R.id.tv_memName);
        viewHolder.tv_comment_time = (TextView) contentView.findViewById(R.id.tv_comment_time);
        viewHolder.tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        viewHolder.tv_dj_comment = (TextView) contentView.findViewById(R.id.tv_dj_comment);
        viewHolder.rb_score = (RatingBar) contentView.findViewById(R.id.rb_score);
        viewHolder.girdLayout = (GirdLayout) contentView.findViewById(R.id.grid_view);
        viewHolder.tv_more = (TextView) contentView.findViewById(R.id.tv_more);
        viewHolder.rel_replyList = (RelativeLayout) contentView.findViewById(R.id.rel_replyList);
        viewHolder.lin_commid = (LinearLayout)contentView.findViewById(R.id.lin_commid);

    }

    @Override
    public void onItemClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis) {
        if (mListener != null) {
            mListener.onReplyClick(type, msgPosition, replyPosition, location, offsetDis);
        }
    }

    /**
     * Callbacks to the list's owner. Each carries the comment's list position, and the positioning
     * ones also carry screen coordinates and a height offset.
     */
    public interface ReplyClickListener {
        public void onReplyClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis);

        public void onCommentBack(int position, int[] location, int offsetDis);

        public void onOptButtonClickBack(int type, int msgPosition);

        public void onCommIdback(int position);

    }

    /**
     * Handles the image grid. Its msgPosition is the comment's list position and its replyPosition
     * is the tapped image's index.
     */
    GirdLayout.OnGirdClick girdClick = new GirdLayout.OnGirdClick() {
        @Override
        public void onItemClick(int type, int msgPosition, int replyPosition) {
            Intent intent = null;
            CommentInfo.Comment mComment = list.get(msgPosition);
            ArrayList<String> images = mComment.getImages();
            intent = new Intent(mContext, AlbumAty.class);
            // 传递当前图片位置
            intent.putExtra("photo", images.toArray(new String[0]));
            // replyPosition is the index of the tapped image within the photo array, so the album
            // opens on that picture.
            intent.putExtra("position", replyPosition);
            mContext.startActivity(intent);
        }

        @Override
        public void onOptButtonClick(int type, int msgPosition) {
           if (1==type) {
               girdPositionMap.put(msgPosition, false);
           }else if (2==type) {
               girdPositionMap.put(msgPosition, true);
           }
        }
    };

    @Override
    public void onOptButtonClick(int type, int msgPosition) {
        if (1 == type) {
            positionMap.put(msgPosition, false);
        } else if (2 == type) {
            positionMap.put(msgPosition, true);
        }
        mListener.onOptButtonClickBack(type, msgPosition);
    }

    /**
     * Filled once per row view by findView and reused by showInfo.
     */
    class ViewHolder {
        ImageView img_head, img_grade,imgv_triangle_up;
        TextView tv_memName, tv_comment_time, tv_content, tv_dj_comment,tv_more;
        RatingBar rb_score;
        GirdLayout girdLayout;
        ReplyLayout replyLayout;
        RelativeLayout rel_replyList;
        LinearLayout lin_commid;
    }
}
