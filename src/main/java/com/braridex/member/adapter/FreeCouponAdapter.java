/*
 * Shows each CouponInfo.Coupon as an image with rounded corners above an action bar that is given
 * a slide-in animation on every bind. As a BaseSwipeAdapter subclass it supplies the layout id, a
 * fresh ViewHolder and findView. findView fills the two view fields that showInfo then uses,
 * together with the inherited list and mContext.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braridex.member.R;
import com.braridex.member.model.bean.CouponInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FreeCouponAdapter extends BaseSwipeAdapter<CouponInfo.Coupon, FreeCouponAdapter.ViewHolder> {

    private int lastLoaded = -1;
    /**
     * A loading_100 placeholder covers loading, an empty URI and failure. Bitmaps are cached in
     * memory and on disk, follow EXIF orientation, use RGB_565 at 2 bytes a pixel rather than
     * ARGB_8888's 4, and get corners of radius 14 pixels.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_100).showImageForEmptyUri(R.drawable.loading_100)
            .showImageOnFail(R.drawable.loading_100).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(14)).build();

    public FreeCouponAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_free_coupon_item;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(int position) {
        CouponInfo.Coupon info = list.get(position);

        // A null or empty URL skips the loader and its rounded displayer, and decodes
        // default_free_coupon straight from resources.
        if (info.getCouponImage() != null && !"".equals(info.getCouponImage())) {
            ImageLoader.getInstance().displayImage(info.getCouponImage(), viewHolder.iv_coupon_image, options);
        } else {
            viewHolder.iv_coupon_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.default_free_coupon));
        }

        // The bottom_in animation is attached anew on each bind.
        viewHolder.rl_action.setAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.bottom_in));
    }

    @Override
    protected void findView(View contentView) {
        viewHolder.iv_coupon_image = (ImageView) contentView.findViewById(R.id.iv_coupon_image);
        viewHolder.rl_action = (LinearLayout) contentView.findViewById(R.id.rl_action);
    }


    protected class ViewHolder {
        private ImageView iv_coupon_image;
        private LinearLayout rl_action;
    }
}
