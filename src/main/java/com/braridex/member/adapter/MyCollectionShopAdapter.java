/*
 * Binds each saved merchant record to a swipeable list row. getContentViewId names the row layout,
 * findView loads that layout's views into a ViewHolder, and showInfo then fills those views for
 * one position from the adapter's inherited list. Tapping a row opens MerchantInfoActivity with
 * that merchant's ID, coupon count, value-card count and name. Long-pressing a row hands the
 * record to the longClickCallBack given at construction. The pos field is shared scratch that
 * holds whichever record was last tapped or long-pressed.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.activity.MerchantInfoActivity;
import com.braridex.member.model.bean.RegisteredShopBean.RegisteredShopDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyCollectionShopAdapter extends BaseSwipeAdapter<RegisteredShopDetails, MyCollectionShopAdapter.ViewHolder> {

    private Context context;
    /**
     * Built once in the constructor and reused for every head image this adapter loads.
     */
    private DisplayImageOptions options;
    /**
     * Overwritten by every tap and long press, so it only reflects the most recent one and holds
     * no per-row state.
     */
    private RegisteredShopDetails pos;
    /**
     * Receives the record of a long-pressed row; it is only called, never checked for null.
     */
    longClickCallBack callBack;


    public MyCollectionShopAdapter(Context context,longClickCallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        // Waits 300 ms before loading and caches in memory and on disk. RGB_565 uses 2 bytes per
        // pixel instead of 4 for ARGB_8888. Images are stretched to the view, corners are rounded
        // with radius 10, and the view is cleared before loading so a reused row does not keep
        // showing the previous merchant's picture.
        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(300)
                .cacheInMemory(true)//开启内存缓存
                .cacheOnDisk(true)//开启SD卡缓存
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(10))
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_my_collection;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(final int position) {

        // Only the exact string "1" shows the benefits icon; null or any other value hides it.
        if ("1".equals(list.get(position).getDiscountMerFlag())){
            viewHolder.iv_benefits_bill.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_benefits_bill.setVisibility(View.GONE);
        }
        viewHolder.tv_registered_name.setText(list.get(position).getMerName());
        // A null or empty discount hides the label. The check against "10" is an exact string
        // compare, so "10" hides the label but "8.5" shows "8.5 折".
        if(list.get(position).getDiscount() != null && !"".equals(list.get(position).getDiscount())){

            if(!"10".equals(list.get(position).getDiscount())){
                viewHolder.tv_shop_discount.setVisibility(View.VISIBLE);
                viewHolder.tv_shop_discount.setText(list.get(position).getDiscount() + " 折");
            }else{
                viewHolder.tv_shop_discount.setVisibility(View.GONE);
            }
        }else {
            viewHolder.tv_shop_discount.setVisibility(View.GONE);
        }

        // Unlike the other flags, this icon is shown only when isCard is exactly "0".
        if ("0".equals(list.get(position).getIsCard())){
            viewHolder.icon_value_card.setVisibility(View.VISIBLE);
        }else{
            viewHolder.icon_value_card.setVisibility(View.GONE);

        }

        viewHolder.tv_shop_description.setText(list.get(position).getMerInfo());
        // A null or "0" coupon count hides the section. Otherwise a count such as "3" is wrapped
        // in a font tag and rendered through Html.fromHtml, so the number appears in red inside
        // the label.
        if (list.get(position).getCouponSum() == null || "0".equals(list.get(position).getCouponSum())) {
            viewHolder.rl_available_coupon.setVisibility(View.GONE);
        } else {
            //说明有可用优惠券
            viewHolder.rl_available_coupon.setVisibility(View.VISIBLE);
            viewHolder.tv_coupon_count.setText(Html.fromHtml("可用优惠券 <font color=red>" + list.get(position).getCouponSum() + "</font> 张"));
        }
        if (list.get(position).getCardSum() == null || "0".equals(list.get(position).getCardSum())) {
            viewHolder.rl_available_valuecard.setVisibility(View.GONE);
        } else {
            viewHolder.rl_available_valuecard.setVisibility(View.VISIBLE);
            viewHolder.tv_valuecard_count.setText(Html.fromHtml("可用储值卡 <font color=red>" + list.get(position).getCardSum() + "</font> 张"));
        }
        // A missing or empty URL falls back to the bundled default head. Otherwise the loader
        // fetches the image asynchronously with the shared options.
        if (list.get(position).getHeadImg() != null && !"".equals(list.get(position).getHeadImg())) {
            ImageLoader.getInstance().displayImage(list.get(position).getHeadImg(), viewHolder.iv_shop_head, options);
        } else {
            viewHolder.iv_shop_head.setImageResource(R.drawable.merchant_default_head);
        }

        // The record is looked up again at tap time through list.get(position), so the activity
        // gets whatever record occupies that index when the tap happens.
        viewHolder.rl_mycollection_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MerchantInfoActivity.class);
                pos = list.get(position);
                intent.putExtra("merchantID",pos.getMerID());
                intent.putExtra("couponCount", pos.getCouponSum());
                intent.putExtra("valueCardCount", pos.getCardSum());
                intent.putExtra("shopName", pos.getMerName());
                context.startActivity(intent);
            }
        });

        // Returning true consumes the long press, so the row's click listener does not also run
        // and open the merchant page.
        viewHolder.rl_mycollection_shop.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pos = (RegisteredShopDetails) getItem(position);
                callBack.deleteItem(pos);
                return true;
            }
        });
    }

    @Override
    protected void findView(View contentView) {
        // Each field is cast to the widget type its layout id is expected to hold; a mismatched
        // layout would fail here with a ClassCastException.
        viewHolder.iv_shop_head = (ImageView) contentView.findViewById(R.id.iv_item_registered_head);
        viewHolder.tv_registered_name = (TextView) contentView.findViewById(R.id.tv_item_registered_name);
        viewHolder.tv_shop_discount = (TextView) contentView.findViewById(R.id.tv_shop_discount);
        viewHolder.tv_shop_description = (TextView) contentView.findViewById(R.id.tv_item_shop_description);
        viewHolder.tv_coupon_count = (TextView) contentView.findViewById(R.id.tv_coupon_count);
        viewHolder.tv_valuecard_count = (TextView) contentView.findViewById(R.id.tv_valuecard_count);
        viewHolder.rl_available_coupon = (RelativeLayout) contentView.findViewById(R.id.rl_available_coupon);
        viewHolder.rl_available_valuecard = (RelativeLayout) contentView.findViewById(R.id.rl_available_valuecard);
        viewHolder.rl_mycollection_shop = (RelativeLayout) contentView.findViewById(R.id.rl_mycollection_shop);
        viewHolder.iv_benefits_bill = (ImageView) contentView.findViewById(R.id.iv_benefits_bill);
        viewHolder.icon_value_card = (ImageView) contentView.findViewById(R.id.icon_value_card);
    }

    /**
     * Holds one row's views so showInfo can update them without looking them up by id again.
     */
    public class ViewHolder {
        ImageView iv_shop_head;
        TextView tv_registered_name;
        TextView tv_shop_discount;
        TextView tv_shop_description;
        TextView tv_coupon_count;
        TextView tv_valuecard_count;
        RelativeLayout rl_available_coupon;
        RelativeLayout rl_available_valuecard;
        RelativeLayout rl_mycollection_shop;
        ImageView iv_benefits_bill;
        ImageView icon_value_card;
    }

    /**
     * Implemented by the owner of the list. It gets the full record of a long-pressed row and
     * decides for itself what to do with it.
     */
    public interface longClickCallBack {
        void deleteItem(RegisteredShopDetails registeredShopDetails);
    }
}
