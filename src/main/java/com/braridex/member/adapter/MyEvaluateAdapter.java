/*
 * Binds merchant evaluation entries into list rows through the BaseSwipeAdapter hooks:
 * getContentViewId names the row layout, getViewHolder creates a holder, findView fills it, and
 * showInfo writes the entry at a position into it. Each row shows a circular avatar, name, time,
 * text, a star rating, an optional image grid and an optional reply list. Two maps keyed by
 * message position remember the expanded state of each image grid and reply list, so that state
 * survives row recycling. Clicks and long presses are forwarded to the ReplyClickListener, while
 * image taps open AlbumAty directly.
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
import com.braridex.member.model.bean.EvaluateInfo;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.view.GirdLayout;
import com.braridex.member.view.ReplyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class MyEvaluateAdapter extends BaseSwipeAdapter<EvaluateInfo.Evaluate, MyEvaluateAdapter.ViewHolder> implements ReplyLayout.OnReplyLayoutClick {

    private HashMap<Integer, Boolean> positionMap = new HashMap<>();
    private HashMap<Integer, Boolean> girdPositionMap = new HashMap<>();
    private ReplyClickListener mListener;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private Context mContext;

    /**
     * Only the two-argument constructor sets up the listener, image options, loader and context.
     */
    public MyEvaluateAdapter(Context context) {
        super(context);
    }

    public MyEvaluateAdapter(ReplyClickListener listener, Context context) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        // Avatars show hrt_photo while loading and are drawn as circles; resetViewBeforeLoading
        // clears a recycled ImageView first.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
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
        return R.layout.listitem_comment;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(final int position) {
        // Reads from the inherited list and writes into the inherited viewHolder, whose fields
        // findView fills.
        EvaluateInfo.Evaluate info = list.get(position);

        /** 头像 */
        if (!CommonMethod.isEmpty(info.getMerchantPhoto()))
            mImageLoader.displayImage(info.getMerchantPhoto(), viewHolder.img_head, options);
        else viewHolder.img_head.setImageResource(R.drawable.hrt_photo);


        viewHolder.tv_memName.setText(info.getMerchantName());
        viewHolder.tv_comment_time.setText(info.getCreateTime());

        /** 评论内容 */
        String content = info.getCommentContent();
        // A null or empty comment is replaced by a placeholder so the row never shows blank
        // comment text.
        if (content == null || content.length() == 0)
            content = "(该用户未填写评论...)";
        viewHolder.tv_content.setText(content);

        /** 星级 */
        try {
            // itemQuality is halved, so a score of "8" gives 4 stars. A null or non-numeric value
            // throws, and the catch sets the rating to 0.
            viewHolder.rb_score.setRating((float) (Float.valueOf(info.getItemQuality()) / 2.0));
        } catch (Exception e) {
            viewHolder.rb_score.setRating(0);
        }


        /** 评论配图 */
        if (info.getImages() == null || info.getImages().size() == 0) {
            viewHolder.girdLayout.setVisibility(View.GONE);
        } else {
            viewHolder.girdLayout.setVisibility(View.VISIBLE);
            // The grid's expanded flag comes from girdPositionMap, with a missing entry read as
            // false.
            viewHolder.girdLayout.initGirdLayout(position, info.getImage(), girdClick,
                    girdPositionMap.get(position) == null ? false : girdPositionMap.get(position), false);
        }

        /** 评论回复 */
        if (info.getReply() == null || info.getReply().size() == 0) {
            viewHolder.rel_replyList.setVisibility(View.GONE);
            viewHolder.imgv_triangle_up.setVisibility(View.GONE);
        } else {
            viewHolder.imgv_triangle_up.setVisibility(View.VISIBLE);
            viewHolder.rel_replyList.setVisibility(View.VISIBLE);
            // Replies follow the same pattern: positionMap supplies the expanded flag. This
            // adapter is passed as the OnReplyLayoutClick, so reply taps reach onItemClick and
            // onOptButtonClick below.
            viewHolder.replyLayout.initReplyLayout(position, info.getReply(), this, positionMap.get(position) == null ? false : positionMap.get(position), false, info.getMerchantName());
        }

        // Listeners are reattached on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        viewHolder.tv_dj_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onCommentBack(position);
            }
        });

        viewHolder.lin_commid.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null)
                    mListener.onCommIdback(position);
                // Returning true consumes the long press, so no normal click is delivered after
                // it.
                return true;
            }
        });

    }

    @Override
    protected void findView(View view) {
        viewHolder.replyLayout = (ReplyLayout) view.findViewById(R.id.list_reply);
        viewHolder.img_head = (ImageView) view.findViewById(R.id.img_head);
        viewHolder.img_grade = (ImageView) view.findViewById(R.id.img_grade);
        viewHolder.imgv_triangle_up = (ImageView) view.findViewById(R.id.imgv_triangle_up);
        viewHolder.tv_memName = (TextView) view.findViewById(R.id.tv_memName);
        viewHolder.tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
        viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        viewHolder.tv_dj_comment = (TextView) view.findViewById(R.id.tv_dj_comment);
        viewHolder.rb_score = (RatingBar) view.findViewById(R.id.rb_score);
        viewHolder.girdLayout = (GirdLayout) view.findViewById(R.id.grid_view);
        viewHolder.tv_more = (TextView) view.findViewById(R.id.tv_more);
        viewHolder.rel_replyList = (RelativeLayout) view.findViewById(R.id.rel_replyList);
        viewHolder.lin_commid = (LinearLayout) view.findViewById(R.id.lin_commid);
    }

    /**
     * Handles the image grid: taps open the album, and option buttons record the grid's expanded
     * state.
     */
    GirdLayout.OnGirdClick girdClick = new GirdLayout.OnGirdClick() {
        @Override
        public void onItemClick(int type, int msgPosition, int replyPosition) {

            ArrayList<String> list = MyEvaluateAdapter.this.list.get(msgPosition).getImages();
            Intent intent = new Intent(mContext, AlbumAty.class);
            // The message's image URLs go in as a String array under "photo", and the tapped
            // index, received as replyPosition, goes under "position".
            intent.putExtra("photo", list.toArray(new String[0]));
            intent.putExtra("position", replyPosition);
            mContext.startActivity(intent);

        }

        @Override
        public void onOptButtonClick(int type, int msgPosition) {
            // Type 1 stores false and type 2 stores true; other types leave the entry unchanged.
            // showInfo reads the entry on the next bind.
            if (1 == type) {
                girdPositionMap.put(msgPosition, false);
            } else if (2 == type) {
                girdPositionMap.put(msgPosition, true);
            }
        }
    };

    @Override
    public void onItemClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis) {
        if (mListener != null)
            mListener.onReplyClick(type, msgPosition, replyPosition, location, offsetDis);
    }

    @Override
    public void onOptButtonClick(int type, int msgPosition) {

        // Records the reply list's expanded state the same way as the grid, then always notifies
        // the listener with the same arguments.
        if (1 == type) {
            positionMap.put(msgPosition, false);
        } else if (2 == type) {
            positionMap.put(msgPosition, true);
        }
        mListener.onOptButtonClickBack(type, msgPosition);

    }

    class ViewHolder {
        GirdLayout girdLayout;
        ImageView img_head, img_grade, imgv_triangle_up;
        TextView tv_memName;
        TextView tv_comment_time;
        TextView tv_content;
        TextView tv_dj_comment;
        TextView tv_more;
        ReplyLayout replyLayout;
        RatingBar rb_score;
        RelativeLayout rel_replyList;
        LinearLayout lin_commid;
    }

    /**
     * Implemented by the host to receive reply taps, reply option buttons, taps on tv_dj_comment
     * and long presses on lin_commid.
     */
    public interface ReplyClickListener {
        void onReplyClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis);

        void onOptButtonClickBack(int type, int msgPosition);

        void onCommentBack(int position);

        void onCommIdback(int position);
    }
}
