/*
 * Renders the coupons in the public list as ListView rows: a thumbnail, the coupon name, a price
 * line chosen by coupon type, the validity range and a status label with an optional badge image.
 * Rows are recycled through a ViewHolder kept in the view tag, and each getView call rewrites
 * every view it touches for the coupon at that position. Remote thumbnails are loaded
 * asynchronously by the shared Universal Image Loader singleton, using the options built at the
 * top of getView.
 */
package com.braridex.member.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.MyCoupon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class MyCouponAdapter extends BaseAdapter {

    private static final String TAG = MyCouponAdapter.class.getSimpleName();
    public ArrayList<MyCoupon> list = new ArrayList<>();
    private Activity context;
    private Handler handler;

    /**
     * Rebuilt on every getView call and passed to each displayImage request; it rounds corners
     * with a radius of 10 pixels.
     */
    DisplayImageOptions option;

    /**
     * getInstance returns the process-wide loader, and displayImage requires that loader to have
     * been initialized with a configuration first.
     */
    private ImageLoader mImageLoader;

    public MyCouponAdapter(Activity context){
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
    }

    public MyCouponAdapter(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
        mImageLoader = ImageLoader.getInstance();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // EXACTLY_STRETCHED scales the bitmap to the view size, and RGB_565 halves memory per
        // pixel compared with ARGB_8888. resetViewBeforeLoading clears a recycled ImageView so the
        // previous coupon's picture does not show while the new one loads.
        option = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_mycoupon,null);
            viewHolder.iv_item_coupon_head = (ImageView) convertView.findViewById(R.id.iv_item_coupon_head);
            viewHolder.tv_coupon_shop= (TextView) convertView.findViewById(R.id.tv_coupon_shop);
            viewHolder.tv_coupon_content= (TextView) convertView.findViewById(R.id.tv_coupon_content);
            viewHolder.tv_end_date= (TextView) convertView.findViewById(R.id.tv_end_date);
            viewHolder.tv_coupon_code = (TextView)convertView.findViewById(R.id.tv_coupon_code);
            viewHolder.tv_coupon_status = (TextView)convertView.findViewById(R.id.tv_coupon_status);
            viewHolder.tv_coupon_money = (TextView)convertView.findViewById(R.id.tv_coupon_money);
            viewHolder.iv_coupon_image_already_use=(ImageView)convertView.findViewById(R.id.iv_coupon_image_already_use);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyCoupon bean =list.get(position);
        // A null or empty URL falls back to the bundled default drawable, decoded synchronously on
        // the UI thread; any other value is handed to the loader.
        if(bean.getCouponImage()!=null&&!"".equals(bean.getCouponImage())){
            mImageLoader.displayImage(bean.getCouponImage(), viewHolder.iv_item_coupon_head, option);
        }else{
            viewHolder.iv_item_coupon_head.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.coupon_default_img));
        }

        viewHolder.tv_coupon_shop.setText(bean.getCouponName());
        String moneyOrig=bean.getCouponOrigAmount();
        String moneyCurr=bean.getCouponCurrAmount();
        String discount=bean.getDiscount();
        String type=bean.getCouponType();
        // The type decides the price line: "0" shows the original amount alone, "1" shows the
        // current price with the original struck through, "3" shows a discount figure, and
        // anything else shows the current amount alone.
        if(type.equals("0")){
            viewHolder.tv_coupon_code.setText("￥"+moneyOrig);
            viewHolder.tv_coupon_money.setVisibility(View.GONE);
        }else if(type.equals("1")){

            // Example: original "100" and current "80" give "￥80" as the main price and a
            // struck-through "￥100" beside it.
            viewHolder.tv_coupon_code.setText("￥"+moneyCurr);
            viewHolder.tv_coupon_money.setText("￥"+moneyOrig);
            // The strike-through flag is OR'd into the paint and not removed in other branches.
            // Those branches hide tv_coupon_money instead, so a recycled row never shows a stale
            // struck price.
            viewHolder.tv_coupon_money.getPaint().setFlags(viewHolder.tv_coupon_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tv_coupon_money.setVisibility(View.VISIBLE);
        }else if(type.equals("3")){
            // An empty discount shows no price.
            if(!TextUtils.isEmpty(discount)){
                // The discount string is shown as received with 折 appended, so "8.5" becomes
                // "8.5折".
                viewHolder.tv_coupon_code.setText(discount+"折");
                viewHolder.tv_coupon_money.setVisibility(View.GONE);
            }else{
                viewHolder.tv_coupon_code.setText("");
                viewHolder.tv_coupon_money.setVisibility(View.GONE);
            }
        }else{
            viewHolder.tv_coupon_code.setText("￥"+moneyCurr);
            viewHolder.tv_coupon_money.setVisibility(View.GONE);
        }
        // Start and end dates are joined with 至 into one range string; a null date concatenates as
        // the text "null".
        viewHolder.tv_end_date.setText(bean.getCouponStartDate()+"至"+bean.getCouponEndDate());

        // The expired check runs first, so an expired value of "3" overrides any active state. A
        // null expired value falls through to the active checks.
        if(bean.getExpired()!=null&&bean.getExpired().equals("3")){
            viewHolder.tv_coupon_status.setText("已过期");
            viewHolder.tv_coupon_status.setTextColor(Color.GRAY);
            viewHolder.iv_coupon_image_already_use.setVisibility(View.VISIBLE);
            viewHolder.iv_coupon_image_already_use.setImageResource(R.drawable.guoqi);
        }else if(bean.getActive().equals("0")){
            viewHolder.tv_coupon_status.setText("可使用");
            viewHolder.tv_coupon_status.setTextColor(0xffff5816);
            viewHolder.iv_coupon_image_already_use.setVisibility(View.GONE);
        }else if(bean.getActive().equals("1")){
            viewHolder.tv_coupon_status.setText("已使用");
            viewHolder.tv_coupon_status.setTextColor(Color.GRAY);
            viewHolder.iv_coupon_image_already_use.setVisibility(View.VISIBLE);
            viewHolder.iv_coupon_image_already_use.setImageResource(R.drawable.coupon_already_use);
        }else if(bean.getActive().equals("2")){
            viewHolder.tv_coupon_status.setText("待付款");
            viewHolder.tv_coupon_status.setTextColor(0xff00adcb);
            viewHolder.iv_coupon_image_already_use.setVisibility(View.GONE);
        }else if(bean.getActive().equals("3")){
            viewHolder.tv_coupon_status.setText("已经转赠");
            viewHolder.tv_coupon_status.setTextColor(Color.GRAY);
            viewHolder.iv_coupon_image_already_use.setVisibility(View.GONE);
        }

        return convertView;
    }
    private class ViewHolder{
        ImageView iv_item_coupon_head;
        TextView tv_coupon_shop;
        TextView tv_coupon_content;
        TextView tv_coupon_code;
        TextView tv_coupon_money;
        TextView tv_end_date;
        TextView tv_coupon_status;
        ImageView iv_coupon_image_already_use;
    }
}
