/*
 * Shows a horizontal or grid RecyclerView of avatar URLs, each loaded into a round ImageView
 * through the shared Universal Image Loader instance. The list is held by reference and can be
 * swapped with setData. getItemCount and onBindViewHolder both read the current list.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braridex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

public class MemberDetailSupportHeadAdapter extends RecyclerView.Adapter<MemberDetailSupportHeadAdapter.WiFiViewHolder> {

    private Context mContext;

    private List<String> mList;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    public MemberDetailSupportHeadAdapter(Context context, List<String> list) {
        this.mContext = context;
        mList = list;
        // Same options as the comment avatars: memory and disc cache, RGB_565, a reset before each
        // load, the hrt_photo placeholder and a circular display.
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
    /**
     * Only replaces the reference. Callers must notify the adapter themselves for the RecyclerView
     * to show the change.
     */
    public void setData(List<String> photoList){
        mList = photoList;
    }
    @Override
    public WiFiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WiFiViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.member_detail_support_head_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WiFiViewHolder holder, int position) {
        // Each position's string is used directly as the image URI. The loader cancels or replaces
        // any earlier load on a reused holder's view.
        mImageLoader.displayImage(mList.get(position), holder.head, options);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class WiFiViewHolder extends RecyclerView.ViewHolder {
        private ImageView head;
        public WiFiViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.comment_detail_head);
        }
    }
}
