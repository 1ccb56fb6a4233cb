/*
 * Binds a list of merchant comment records to RecyclerView rows. Each row shows the author's
 * avatar, name, time, grade badge and star rating, the comment text, a photo strip, like and reply
 * counts, and a like toggle. Row taps and like or unlike taps go to the OnItemClick listener set
 * by the caller; the handlers call it without a null check, so it must be set before any tap.
 * Photo taps come back through the gallery's OnGirdClick callback to onItemClick, which opens
 * AlbumAty on that comment's images. One isClickable flag, shared by all rows and reset on each
 * bind, lets a single like or unlike tap through until a row is bound again.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.activity.AlbumAty;
import com.braridex.member.model.MerchantInfoCommentBean;
import com.braridex.member.model.bean.GirdBean;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.view.CommentMerchantInfoPhotoGalley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MerchantInfoCommentContentAdapter extends RecyclerView.Adapter<MerchantInfoCommentContentAdapter.WiFiViewHolder> implements CommentMerchantInfoPhotoGalley.OnGirdClick{
    private Context mContext;
    private List<MerchantInfoCommentBean.ListBean> mList;
    private OnItemClick listener;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    /**
     * Shared by every row. A like or unlike tap clears it, and onBindViewHolder sets it back to
     * true, so after one tap further taps do nothing until some row is bound again.
     */
    private boolean isClickable=true;

    public MerchantInfoCommentContentAdapter(Context context,List<MerchantInfoCommentBean.ListBean> list) {
        mContext=context;
        mList=list;
        // Avatar settings: cached in memory and on disk, decoded as RGB_565 and cleared before
        // each load. The image is drawn as a circle, and the same placeholder drawable is used
        // while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.hrt_photo)
                .showImageForEmptyUri(R.drawable.hrt_photo)
                .showImageOnFail(R.drawable.hrt_photo)
                .displayer(new CircleBitmapDisplayer())
                .build();
        mImageLoader = ImageLoader.getInstance();

    }

    /**
     * The row calls click for a tap anywhere on it. The like marker calls supportClick or
     * againstClick, and both receive the comment's id from getCommId, not a row index.
     */
    public interface OnItemClick {

        void click();

        void supportClick(String pos);

        void againstClick(String pos);
    }

    public void setOnItemShortClickListener(OnItemClick listener) {
        this.listener = listener;
    }


    /**
     * Swaps the backing list without notifying the RecyclerView, so rows refresh only after the
     * caller fires a notify method.
     */
    public void setDataList(List<MerchantInfoCommentBean.ListBean> list) {
        mList = list;

    }


    @Override
    public WiFiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new WiFiViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_merchant_info_comment, parent, false));

    }

    @Override
    public void onBindViewHolder(final WiFiViewHolder holder, final int position) {
        // Setting this on every bind re-enables like taps whenever any row binds, including rows
        // bound while scrolling.
        isClickable=true;
        mImageLoader.displayImage(mList.get(position).getPhoto(), holder.head, options);
        holder.name.setText(mList.get(position).getMemName());
        holder.time.setText(CommonUtil.getFormatTime(mList.get(position).getCreateTime()));
        setMemberGrade(holder.grade, mList.get(position).getGrade());
        // The stored quality string is halved for the rating bar, so "8" shows 4 stars.
        // Float.parseFloat throws on a null or non-numeric value.
        float rate = (float) (Float.parseFloat(mList.get(position).getItemQuality()) / 2.0);
        holder.rating.setRating(rate);

        // A null or whitespace-only body shows the placeholder string; otherwise the text is shown
        // trimmed.
        if(mList.get(position).getCommentContent()!=null){
            holder.content.setText(mList.get(position).getCommentContent().trim().equals("") ?  mContext.getResources().getString(R.string.merchant_info_comment_content_none): mList.get(position).getCommentContent().trim());
        }else {
            holder.content.setText(mContext.getResources().getString(R.string.merchant_info_comment_content_none));
        }

        // getImages must be non-null. Each URL is wrapped in a GirdBean whose order is its index
        // as a string, so three URLs get "0", "1" and "2". With no images the gallery is hidden.
        if (mList.get(position).getImages().size() > 0) {
            ArrayList<GirdBean> girdBeanList = new ArrayList<GirdBean>();
            for (int i = 0; i < mList.get(position).getImages().size(); i++) {
                GirdBean girdBean = new GirdBean();
                girdBean.setImageOrder(String.valueOf(i));
                girdBean.setImageUrl(mList.get(position).getImages().get(i));
                girdBeanList.add(girdBean);

            }
            holder.galley.setVisibility(View.VISIBLE);
            // Passes the row position and this adapter as the click callback. onItemClick uses
            // msgPosition to fetch this row's images.
            holder.galley.initGirdLayout(position, girdBeanList, this, false, false);
        } else {
            holder.galley.setVisibility(View.GONE);
        }
        // Counts are strings. A null or "0" count hides its label, and any other value, such as
        // "12", is formatted into the resource text.
        if (mList.get(position).getLikedAmount()!=null&&!"0".equals(mList.get(position).getLikedAmount())){
            holder.support.setText(String.format(mContext.getResources().getString(R.string.merchant_info_comment_content_support),mList.get(position).getLikedAmount()));
            holder.support.setVisibility(View.VISIBLE);

        }else {

            holder.support.setVisibility(View.GONE);
        }
        if (mList.get(position).getDiscussCount()!=null&&!"0".equals(mList.get(position).getDiscussCount())){
            holder.comment.setText(String.format(mContext.getResources().getString(R.string.merchant_info_comment_content_comment),mList.get(position).getDiscussCount()));
            holder.comment.setVisibility(View.VISIBLE);
        }else {
            holder.comment.setVisibility(View.GONE);

        }
        // favourType "0" shows the red icon and a tap calls againstClick; any other value shows
        // the other icon and a tap calls supportClick. A null favourType throws here.
        if (mList.get(position).getFavourType().equals("0")) {
            Drawable img_small = mContext.getResources().getDrawable(R.drawable.merchant_info_support_red);
            // setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
            // minimum width and height.
            img_small.setBounds(0, 0, img_small.getMinimumWidth(), img_small.getMinimumHeight());
            holder.support_marker.setCompoundDrawables(img_small, null, null, null);
            holder.support_marker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first tap passes while the shared flag is set. The comment id comes
                    // from the position captured when the row was bound.
                    if (isClickable){
                        listener.againstClick(mList.get(position).getCommId());
                        isClickable=false;
                    }


                }
            });
        } else {
            Drawable red_small = mContext.getResources().getDrawable(R.drawable.merchant_details_good);
            red_small.setBounds(0, 0, red_small.getMinimumWidth(), red_small.getMinimumHeight());
            holder.support_marker.setCompoundDrawables(red_small, null, null, null);
            holder.support_marker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (isClickable){
                       listener.supportClick(mList.get(position).getCommId());
                       isClickable=false;
                   }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's views once per inflated row. Its whole-row click goes to listener.click()
     * with no position.
     */
    class WiFiViewHolder extends RecyclerView.ViewHolder {
        private ImageView head;
        private TextView name;
        private TextView time;
        private RatingBar rating;
        private TextView content;
        private CommentMerchantInfoPhotoGalley galley;
        private TextView support;
        private TextView comment;
        private TextView support_marker;
        ImageView grade;

        public WiFiViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.comment_content_head);
            name = (TextView) itemView.findViewById(R.id.comment_content_name);
            time = (TextView) itemView.findViewById(R.id.comment_content_time);
            rating = (RatingBar) itemView.findViewById(R.id.comment_content_rating);
            content = (TextView) itemView.findViewById(R.id.comment_content_content);
            galley = (CommentMerchantInfoPhotoGalley) itemView.findViewById(R.id.comment_content_galley);
            support = (TextView) itemView.findViewById(R.id.comment_content_support);
            comment = (TextView) itemView.findViewById(R.id.comment_content_comment);
            support_marker = (TextView) itemView.findViewById(R.id.comment_content_support_marker);
            grade = (ImageView) itemView.findViewById(R.id.comment_member_grade);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click();
                }
            });
        }
    }


    /**
     * msgPosition selects the comment and replyPosition the tapped image. The URLs travel as a
     * String array under "photo" and the index under "position"; the type argument is not read.
     */
    @Override
    public void onItemClick(int type, int msgPosition, int replyPosition) {
        List<String> albumList = mList.get(msgPosition).getImages();
        Intent albumIntent = new Intent(mContext, AlbumAty.class);
        albumIntent.putExtra("photo", albumList.toArray(new String[]{}));
        albumIntent.putExtra("position", replyPosition);
        mContext.startActivity(albumIntent);
    }

    /**
     * Left empty, so option-button taps from the gallery have no effect.
     */
    @Override
    public void onOptButtonClick(int type, int msgPosition) {

    }

    /**
     * 设置会员等级图片
     *
     * @param imageView
     *            等级图片
     * @param grade
     *            等级
     */
    private void setMemberGrade(ImageView imageView, String grade) {
        // Grades "1" to "7" each set their badge. An empty or other value leaves the ImageView
        // unchanged, which on a recycled row means the badge it already had. A null grade throws
        // in the switch.
        if(!"".equals(grade)){
            switch (grade) {
                case "1":
                    imageView.setImageResource(R.drawable.v1);
                    break;
                case "2":
                    imageView.setImageResource(R.drawable.v2);
                    break;
                case "3":
                    imageView.setImageResource(R.drawable.v3);
                    break;
                case "4":
                    imageView.setImageResource(R.drawable.v4);
                    break;
                case "5":
                    imageView.setImageResource(R.drawable.v5);
                    break;
                case "6":
                    imageView.setImageResource(R.drawable.v6);
                    break;
                case "7":
                    imageView.setImageResource(R.drawable.v7);
                    break;
                default:
                    break;
            }
        }
    }
}
