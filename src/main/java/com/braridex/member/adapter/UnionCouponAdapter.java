/*
 * Shows one image per Combinedcoupon in the public list, recycling row views through a tagged
 * ViewHolder. Images load asynchronously through the shared ImageLoader instance, showing a
 * loading drawable while they load.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.model.Combinedcoupon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UnionCouponAdapter extends BaseAdapter {

    private Context mContext; // 在adapter中初始化
    private LayoutInflater inflater;
    private int dist;
    /**
     * Filled by callers directly; getCount and getView read it without copying.
     */
    public  ArrayList<Combinedcoupon> list = new ArrayList<>();
    private HRTApplication application;
    private DisplayImageOptions options;
    public UnionCouponAdapter(Context context, HRTApplication application) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.application = application;
        // Built once so every row shares the same placeholder setting.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_152).build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view; otherwise the tagged holder
        // is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_coupon_image=(ImageView)convertView.findViewById(R.id.iv_coupon_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Combinedcoupon coupon = list.get(position);
        // Only a non-null, non-empty URL starts a load.
        if(coupon.getGroupImage()!=null&&!"".equals(coupon.getGroupImage())){
            ImageLoader.getInstance().displayImage(coupon.getGroupImage(),
                    viewHolder.iv_coupon_image,options);
        } else {
            // Cancelling first stops an older load for this recycled ImageView from arriving later
            // and overwriting the cleared image.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_coupon_image);
            viewHolder.iv_coupon_image.setImageDrawable(null);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_coupon_image;
    }

}
