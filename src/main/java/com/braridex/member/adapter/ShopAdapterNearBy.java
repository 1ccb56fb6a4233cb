/*
 * Shows ShopsBean.ShopDetails records in the item_shop_near_by layout as a BaseSwipeAdapter. Its
 * overrides supply the layout ID and a new ViewHolder, and findView stores a row's child views
 * into viewHolder. showInfo then fills those views from list at a position: name, discount, sales,
 * value card, rating, discount-merchant block, distance, head image, coupon icons and activity
 * badge. showInfo also attaches handlers that open the login or payment screen and the comment
 * list. lastLoaded keeps the highest position shown since the last clear.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.activity.CommentListActivity;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.PayOrderingActivity;
import com.braridex.member.core.utils.Constant;
import com.braridex.member.model.bean.ShopsBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ShopAdapterNearBy extends BaseSwipeAdapter<ShopsBean.ShopDetails, ShopAdapterNearBy.ViewHolder> {

    /**
     * Highest position passed to showInfo since construction or the last clear(); -1 means none
     * yet.
     */
    private int lastLoaded = -1;
    private DisplayImageOptions options;

    public ShopAdapterNearBy(Context context) {
        super(context);
        mContext = context;

        // The same placeholder shows while loading, for an empty URI and on failure. Resetting the
        // view before loading keeps a recycled row from showing the previous picture, and RGB_565
        // halves bitmap memory compared with four-byte pixels.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .delayBeforeLoading(300).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true).build();
    }

    /**
     * Empties the items through the base class and resets lastLoaded to -1, so tracking restarts
     * with the new data.
     */
    @Override
    public void clear(){
        super.clear();
        lastLoaded = -1;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_shop_near_by;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    /**
     * Rebinds the holder's views from list.get(position). Click listeners are replaced on each
     * call so they act on the item now shown at this position.
     */
    @Override
    protected void showInfo(final int position) {
        if(list.get(position).getMerchantName()!=null){
            viewHolder.tv_shop_name.setText(list.get(position).getMerchantName());
        }
        // The discount label is hidden for an empty value, "10" or "0". Otherwise a value such as
        // "8.5" is shown with a suffix appended.
        if (TextUtils.isEmpty(list.get(position).getDiscount())){
            viewHolder.tv_discount_content.setVisibility(View.GONE);
        }
        else if("10".equals(list.get(position).getDiscount()) || "0".equals(list.get(position).getDiscount())){
            viewHolder.tv_discount_content.setVisibility(View.GONE);
        }else {
            viewHolder.tv_discount_content.setVisibility(View.VISIBLE);
            viewHolder.tv_discount_content.setText(list.get(position).getDiscount()+"折");
        }

        // Only the exact string "0" hides the sold count; e.g. "12" is shown after a prefix.
        String salesCount = list.get(position).getSalesCount();
        if (!"0".equals(salesCount)){
            viewHolder.tx_Sold.setVisibility(View.VISIBLE);
            viewHolder.tx_Sold.setText("已售"+list.get(position).getSalesCount());
        }else {
            viewHolder.tx_Sold.setVisibility(View.GONE);
        }
        // An isCard of "0" shows the value-card icon; any other value hides it.
        if ("0".equals(list.get(position).getIsCard())){
            viewHolder.iv_value_card.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_value_card.setVisibility(View.GONE);
        }
        // The introduction reads "[landmark]industry" and is blanked when the industry name is
        // empty.
        if(!TextUtils.isEmpty(list.get(position).getIndustryName())){
            viewHolder.tv_shop_intorduce1.setText("["+list.get(position).getLandMark()+"]"+list.get(position).getIndustryName() );
        }else{
            viewHolder.tv_shop_intorduce1.setText("");
        }
        // A null rating counts as empty. Empty and "0%" blank the label, while e.g. "95%" gets a
        // suffix appended.
        String comment;
        if(list.get(position).getGoodComment() == null){
            comment = "";
        }
        else {
            comment = list.get(position).getGoodComment();
        }
        if(!"".equals(comment) && !"0%".equals(comment)){
            viewHolder.tx_comment.setText(comment+"好评");
        }
        else{
            viewHolder.tx_comment.setText("");
        }

        // A discountMerFlag of "1" shows the bill icon and the lin3 block and hides the merchant
        // info. Any other value reverses that and sets the info text when it is non-null.
        if("1".equals(list.get(position).getDiscountMerFlag())){
            viewHolder.iv_benefits_bill.setVisibility(View.VISIBLE);
            viewHolder.lin3.setVisibility(View.VISIBLE);
            viewHolder.tv_mer_info.setVisibility(View.GONE);
        }else{
            viewHolder.iv_benefits_bill.setVisibility(View.GONE);
            viewHolder.lin3.setVisibility(View.GONE);
            viewHolder.tv_mer_info.setVisibility(View.VISIBLE);
            if(list.get(position).getMerInfo()!=null){
                viewHolder.tv_mer_info.setText(list.get(position).getMerInfo());
            }
        }
        // Unlike the discount block, this icon depends only on isLiMaFuMerchant: "0" shows it and
        // any other value hides it.
        String isLiMaFu=list.get(position).getIsLiMaFuMerchant();
        if("0".equals(isLiMaFu)){
            viewHolder.iv_lmf.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_lmf.setVisibility(View.GONE);
        }

         // Distance appears only when both stored coordinates are non-null and not ".000000";
         // otherwise the label is blanked.
         if(Constant.getLatitude(mContext)!=null&&!Constant.getLatitude(mContext).equals(".000000")&&
                 Constant.getLongitude(mContext)!=null&&!Constant.getLongitude(mContext).equals(".000000")){
             String distance = list.get(position).getDistance();
             // Over 1000 the distance is converted to km with one decimal, so "2350" gives
             // "2.4km". A value of 1000 or less keeps metres, so "1000" gives "1000m".
             if (Integer.parseInt(distance) > 1000) {
                 double doubledist = Double.parseDouble(distance);
                 String d = String.format("%.1f", (1.0 * doubledist / 1000));
                 viewHolder.tv_shop_distance.setText(d + "km");
             } else {
                 viewHolder.tv_shop_distance.setText(list.get(position)
                         .getDistance() + "m");
             }
         }else{
             viewHolder.tv_shop_distance.setText("");
         }

        // A null head image URL falls back to the bundled loading image from assets.
        if (list.get(position).getHeadImg() != null) {
            final String imgUrl = list.get(position).getHeadImg();
            ImageLoader.getInstance().displayImage(imgUrl,
                    viewHolder.iv_shop_head, options);
        } else {
            ImageLoader.getInstance().displayImage(
                    "assets://loading_100.png", viewHolder.iv_shop_head,
                    options);
        }
        viewHolder.tv_shop_image.setVisibility(View.GONE);

        // Raises lastLoaded only when a later position is shown; scrolling back leaves it
        // unchanged.
        if (lastLoaded < position) {
            lastLoaded = position;
        }
        //本地商家冒泡优惠券操作（隐藏）
        int couponFlag = list.get(position).getCouponFlag();
        // Each of flags 0 through 3 hides both coupon icons.
        switch (couponFlag){
            case 0:
                viewHolder.iv_coupons_free.setVisibility(View.GONE);
                viewHolder.iv_coupons_voucher.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.iv_coupons_free.setVisibility(View.GONE);
                viewHolder.iv_coupons_voucher.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.iv_coupons_voucher.setVisibility(View.GONE);
                viewHolder.iv_coupons_free.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.iv_coupons_voucher.setVisibility(View.GONE);
                viewHolder.iv_coupons_free.setVisibility(View.GONE);
                break;
        }

        // Only an exactly empty actID hides the activity badge; any other value loads the bundled
        // asset into it.
        String actID=list.get(position).getActID();
        if(!"".equals(actID)){
            ImageLoader.getInstance().displayImage("assets://iv_hui_activity.png",
                    viewHolder.iv_hui_activity, options);
            viewHolder.iv_hui_activity.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_hui_activity.setVisibility(View.GONE);
        }

        // Without a loginStatus of "true", the tap opens login for result with request code 1,
        // which requires the adapter's context to be a MainActivity. Otherwise the merchant's ID,
        // name, discount, photo, landmark and discount flag go to the payment screen.
        viewHolder.tv_discount_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"true".equals(SharedPreferencesUtil.getInstance(mContext).getKey("loginStatus"))){
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    intent.putExtra("from_start","from_discount");
                    ((MainActivity)mContext).startActivityForResult(intent, 1);
                }else{
                    Intent intent=new Intent(mContext, PayOrderingActivity.class);
                    intent.putExtra("merchantID",list.get(position).getMerchantID());
                    intent.putExtra("merchantName",list.get(position).getMerchantName());
                    intent.putExtra("discount",list.get(position).getDiscount());
                    intent.putExtra("merPhoto",list.get(position).getHeadImg());
                    intent.putExtra("landMark",list.get(position).getLandMark());
                    intent.putExtra("discountMerFlag",list.get(position).getDiscountMerFlag());
                    mContext.startActivity(intent);
                }
            }
        });

        // Opens the comment list for the merchant ID of the row's current position.
        viewHolder.tx_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentListActivity.class);
                intent.putExtra("merId", list.get(position).getMerchantID());
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Looks up each child of a newly built row and stores it in the shared viewHolder, where
     * showInfo reads it.
     */
    @Override
    protected void findView(View contentView) {
        viewHolder.iv_shop_head = (ImageView) contentView.findViewById(R.id.iv_item_shop_head);
        viewHolder.tv_shop_intorduce1 = (TextView) contentView.findViewById(R.id.tv_item_shop_introduce1);
        viewHolder.tv_shop_name = (TextView) contentView.findViewById(R.id.tv_item_shop_name);
        viewHolder.tv_shop_distance = (TextView) contentView.findViewById(R.id.tv_item_shop_distance);
        viewHolder.tv_shop_image = (ImageView) contentView.findViewById(R.id.iv_shop_flag);
        viewHolder.iv_coupons_voucher = (ImageView) contentView.findViewById(R.id.iv_coupons_voucher);
        viewHolder.iv_coupons_free = (ImageView) contentView.findViewById(R.id.iv_coupons_free);
        viewHolder.tv_discount_content = (TextView) contentView.findViewById(R.id.tv_discount_content);
        viewHolder.iv_benefits_bill = (ImageView) contentView.findViewById(R.id.iv_benefits_bill);
        viewHolder.tx_Sold = (TextView) contentView.findViewById(R.id.tx_Sold);
        viewHolder.iv_hui_activity = (ImageView) contentView.findViewById(R.id.iv_hui_activity);
        viewHolder.tx_comment = (TextView) contentView.findViewById(R.id.tx_comment);
        viewHolder.tv_mer_info=(TextView)contentView.findViewById(R.id.tv_mer_info);
        viewHolder.lin3 = (RelativeLayout) contentView.findViewById(R.id.lin3);
        viewHolder.iv_value_card = (ImageView)contentView.findViewById(R.id.iv_value_card);
        viewHolder.iv_lmf=(ImageView)contentView.findViewById(R.id.iv_lmf);
    }


    /**
     * Child views of one row: findView fills them and showInfo reads them.
     */
    public class ViewHolder {
        TextView tv_shop_intorduce1;
        TextView tv_shop_name;
        TextView tv_shop_distance;
        TextView tv_discount_content;
        ImageView iv_shop_head;
        ImageView tv_shop_image;
        ImageView iv_coupons_voucher;
        ImageView iv_coupons_free;
        ImageView iv_benefits_bill;
        TextView tx_Sold;
        ImageView iv_hui_activity;
        TextView tx_comment;
        RelativeLayout lin3;
        TextView tv_mer_info;
        ImageView iv_value_card;
        ImageView iv_lmf;
    }

}
