/*
 * Binds shop list rows for a swipe-capable list whose base class supplies the list, the current
 * viewHolder and the context. The adapter provides the row layout, a holder factory and findView
 * to look up the views, then fills that holder for one position in showInfo. The shop's merchant
 * flag, discount, sales count, good-review rate, location-based distance, coupon flag and activity
 * id decide which badges and texts appear. The type string passed at construction changes how the
 * activity id is read. Tapping the discount text opens login when the user is not logged in, and
 * the pay-ordering screen when they are.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.PayOrderingActivity;
import com.braridex.member.core.utils.Constant;
import com.braridex.member.model.bean.ShopsBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ShopAdapter2 extends BaseSwipeAdapter<ShopsBean.ShopDetails, ShopAdapter2.ViewHolder> {
    /**
     * Shared image options for every row's head image and activity badge.
     */
    private DisplayImageOptions options;
    /**
     * Highest position bound so far; it starts at -1 and clear sets it back to -1.
     */
    private int lastLoaded = -1;
    /**
     * Only the value "1" matters, in the activity-badge rule inside showInfo.
     */
    private String type = null;

    public ShopAdapter2(Context p_Context,String type) {
        super(p_Context);
        mContext = p_Context;

        // Loading, empty-URL and failure all show the same placeholder. Loading waits 300 ms,
        // caches in memory and on disk, and decodes as RGB_565. resetViewBeforeLoading blanks a
        // recycled ImageView so it does not briefly show the previous shop's picture.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .delayBeforeLoading(300)
                .cacheInMemory(true)
                .cacheOnDisk(true)//本地缓存
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .build();
        this.type = type;
    }

    /**
     * Empties the data through the base class and resets the loaded-position marker, so a new list
     * starts counting from -1 again.
     */
    @Override
    public void clear() {
        super.clear();
        lastLoaded = -1;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.item_shop2;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    /**
     * Fills the inherited viewHolder, whose views findView has already looked up, from the shop at
     * p_Position. Each visibility is set explicitly because rows are reused.
     */
    @Override
    protected void showInfo(final int p_Position) {
        final ShopsBean.ShopDetails shop = list.get(p_Position);

        viewHolder.tv_shop_name.setText(shop.getMerchantName());
        LogUtil.d(shop.getMerchantName() + "====name");
        viewHolder.tv_shop_landmark.setText("[" + shop.getLandMark() + "]");
        shop.getIsDiscountMer();

        // Merchant flag "0" shows only the lmf badge. "1" shows the benefits badge, the discount
        // and the sales count. Any other value, null included, hides all four and empties the
        // discount text.
        String isLiMaFuMerchant = shop.getIsLiMaFuMerchant();
        if("0".equals(isLiMaFuMerchant)){
            viewHolder.iv_lmf.setVisibility(View.VISIBLE);
            viewHolder.iv_benefits_bill.setVisibility(View.GONE);
            viewHolder.tx_Sold.setVisibility(View.GONE);
            viewHolder.tv_discount_content.setVisibility(View.GONE);
        }else if("1".equals(isLiMaFuMerchant)){
            viewHolder.iv_lmf.setVisibility(View.GONE);
            viewHolder.iv_benefits_bill.setVisibility(View.VISIBLE);
            viewHolder.tv_discount_content.setVisibility(View.VISIBLE);
            // A discount of "10" hides the discount label; any other value is shown with the 折
            // suffix, so "8.5" becomes "8.5折".
            if("10".equals(shop.getDiscount())){
                viewHolder.tv_discount_content.setVisibility(View.GONE);
            }else{
                viewHolder.tv_discount_content.setText(shop.getDiscount() + "折");
            }
            String saleCount = shop.getSalesCount();
            // The sales label is hidden only for the exact string "0". A null count is not "0", so
            // it is shown.
            if(!"0".equals(saleCount)){
                viewHolder.tx_Sold.setVisibility(View.VISIBLE);
                viewHolder.tx_Sold.setText("已售"+shop.getSalesCount());
            }else{
                viewHolder.tx_Sold.setVisibility(View.GONE);
            }
        }else{
            viewHolder.iv_lmf.setVisibility(View.GONE);
            viewHolder.iv_benefits_bill.setVisibility(View.GONE);
            viewHolder.tv_discount_content.setVisibility(View.GONE);
            viewHolder.tx_Sold.setVisibility(View.GONE);
            viewHolder.tv_discount_content.setText("");
        }

        String isCard=shop.getIsCard();
        // Only "0" shows the value card icon; any other value, null included, hides it.
        if ("0".equals(isCard)){
            viewHolder.iv_value_card.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_value_card.setVisibility(View.GONE);

        }
        String str = "";
        // A null industry name becomes an empty string, so the text view is always cleared rather
        // than keeping a recycled value.
        if (shop.getIndustryName() == null) {
            str = "";
        }else{
            str = shop.getIndustryName();
        }
        try {
            viewHolder.tv_shop_intorduce1.setText(str);
        } catch (Exception e) {
        }
        String comment = shop.getGoodComment();
        // The review rate appears with the 好评 suffix unless it is null, empty or exactly "0%". For
        // example, "96%" gives "96%好评".
        if(comment != null && !comment.equals("0%") && !"".equals(comment)){
            viewHolder.tx_comment.setText(shop.getGoodComment()+"好评");
        }else{
            viewHolder.tx_comment.setText("");
        }
        // Distance is shown only when both the stored latitude and longitude are non-null and not
        // ".000000". Otherwise the field is emptied.
        if(Constant.getLatitude(mContext)!=null&&!Constant.getLatitude(mContext).equals(".000000")&&Constant.getLongitude(mContext)!=null&&!Constant.getLongitude(mContext).equals(".000000")){
            String distance=shop.getDistance();
            // Integer.parseInt requires the distance to be a whole-number string. A null, empty or
            // decimal value throws NumberFormatException.
            int dist=Integer.parseInt(distance);
            if (dist>1000)
            {
                double doubledist=Double.parseDouble(distance);
                double ys=1.0;
                // Above 1000 metres the value is turned into kilometres with one decimal, so
                // "1500" becomes "1.5km". Exactly 1000 stays "1000m". String.format uses the
                // default locale, so the decimal separator can be a comma.
                doubledist=ys*doubledist/1000;
                String d= String.format("%.1f", doubledist);
                viewHolder.tv_shop_distance.setText( d+ "km");
            }else{
                viewHolder.tv_shop_distance.setText(shop.getDistance() + "m");
            }
        }else{
            viewHolder.tv_shop_distance.setText("");
        }
        // A null URL shows the local loading_100 drawable instead of starting a load.
        if (shop.getHeadImg() != null) {
            String imgUrl = shop.getHeadImg();
            ImageLoader.getInstance().displayImage(imgUrl, viewHolder.iv_shop_head,options);

        } else {
            viewHolder.iv_shop_head.setImageResource(R.drawable.loading_100);
        }
        // Keeps the highest position seen so far; scrolling back up never lowers it.
        if(lastLoaded < p_Position){
            lastLoaded = p_Position;
        }

        int couponFlag=shop.getCouponFlag();
        // The flag values are explained in the case comments. Each listed case hides both coupon
        // icons, and any other value leaves them as the recycled row had them.
        switch (couponFlag) {
            case 0://0表示没有优惠券
                viewHolder.iv_coupons_voucher.setVisibility(View.GONE);
                viewHolder.iv_coupons_free.setVisibility(View.GONE);
                break;
            case 1://1表示有代金卷没有免费卷
                viewHolder.iv_coupons_voucher.setVisibility(View.GONE);
                viewHolder.iv_coupons_free.setVisibility(View.GONE);
                break;
            case 2://2表示有免费卷没有代金卷
                viewHolder.iv_coupons_voucher.setVisibility(View.GONE);
                viewHolder.iv_coupons_free.setVisibility(View.GONE);

                break;
            case 3://3表示即有代金券又有免费卷
                viewHolder.iv_coupons_voucher.setVisibility(View.GONE);
                viewHolder.iv_coupons_free.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        String actID = shop.getActID();
        // With type "1", the badge appears for every activity id except the empty string, so null
        // and "0" both show it. With any other type, only "0" hides it and null shows it.
        if("1".equals(type)){
            if(!"".equals(actID)) {
                ImageLoader.getInstance().displayImage("assets://iv_hui_activity.png",viewHolder.iv_hui_activity,options);
                viewHolder.iv_hui_activity.setVisibility(View.VISIBLE);
            }else{
                viewHolder.iv_hui_activity.setVisibility(View.GONE);
            }
        }else{
            if("0".equals(actID)) {
                viewHolder.iv_hui_activity.setVisibility(View.GONE);
            }else{
                ImageLoader.getInstance().displayImage("assets://iv_hui_activity.png",viewHolder.iv_hui_activity,options);
                viewHolder.iv_hui_activity.setVisibility(View.VISIBLE);
            }
        }

        // The listener is set on every bind and captures this row's shop, so a recycled view
        // always opens the shop it currently shows.
        viewHolder.tv_discount_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged in means the preference "loginStatus" is exactly the string "true".
                // Otherwise login starts for result with request code 1, and the cast requires the
                // context to be a MainActivity.
                if(!"true".equals(SharedPreferencesUtil.getInstance(mContext).getKey("loginStatus"))){
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    intent.putExtra("from_start", "from_discount");
                    ((MainActivity)mContext).startActivityForResult(intent, 1);
                }else{
                    // Passes the shop's id, name, discount, head image and landmark to the
                    // pay-ordering screen, with discountMerFlag fixed to "1".
                    Intent intent = new Intent(mContext, PayOrderingActivity.class);
                    intent.putExtra("merchantID", shop.getMerchantID());
                    intent.putExtra("merchantName", shop.getMerchantName());
                    intent.putExtra("discount", shop.getDiscount());
                    intent.putExtra("merPhoto", shop.getHeadImg());
                    intent.putExtra("landMark", shop.getLandMark());
                    intent.putExtra("discountMerFlag", "1");
                    mContext.startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void findView(View p_ContentView) {
        viewHolder.iv_shop_head = (ImageView) p_ContentView
                .findViewById(R.id.iv_item_shop_head);
        viewHolder.tv_shop_intorduce1 = (TextView) p_ContentView
                .findViewById(R.id.tv_item_shop_introduce1);// 类型

        viewHolder.tv_shop_landmark = (TextView) p_ContentView.findViewById(R.id.tv_shop_landmark);//商圈

        viewHolder.tv_shop_name = (TextView) p_ContentView
                .findViewById(R.id.tv_item_shop_name);// 名字

        viewHolder.tv_shop_distance = (TextView) p_ContentView
                .findViewById(R.id.tv_item_shop_distance);// 距离

        viewHolder.iv_value_card = ((ImageView) p_ContentView
                .findViewById(R.id.iv_value_card));

        viewHolder.iv_coupons_voucher = (ImageView) p_ContentView
                .findViewById(R.id.iv_coupons_voucher);
        viewHolder.iv_coupons_free = (ImageView) p_ContentView.findViewById(R.id.iv_coupons_free);
        //优惠内容
        viewHolder.tv_discount_content = (TextView) p_ContentView.findViewById(R.id.tv_discount_content);
        //优惠买单标识
        viewHolder.iv_benefits_bill = (ImageView) p_ContentView.findViewById(R.id.iv_benefits_bill);
        //立码付商户标识
        viewHolder.iv_lmf = (ImageView) p_ContentView.findViewById(R.id.iv_lmf);
        viewHolder.tx_Sold = (TextView) p_ContentView.findViewById(R.id.tx_Sold);
        viewHolder.iv_hui_activity = (ImageView) p_ContentView.findViewById(R.id.iv_hui_activity);
        //好评
        viewHolder.tx_comment = (TextView) p_ContentView.findViewById(R.id.tx_comment);
        viewHolder.ll_shop_name = (LinearLayout) p_ContentView.findViewById(R.id.ll_shop_name);
    }

    /**
     * Plain reference bag; findView assigns each field and showInfo reads them.
     */
    public class ViewHolder {
        TextView tv_shop_name;
        TextView tv_shop_intorduce1;
        TextView tv_shop_landmark;
        TextView tv_shop_distance;
        TextView tx_Sold;
        ImageView iv_shop_head;
        ImageView iv_value_card;
        ImageView iv_coupons_voucher;
        ImageView iv_coupons_free;
        TextView tv_discount_content;
        ImageView iv_benefits_bill;
        ImageView iv_lmf;
        ImageView iv_hui_activity;
        TextView tx_comment;
        LinearLayout ll_shop_name;
    }


}
