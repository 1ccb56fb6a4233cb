/*
 * Shows one row per merchant with its logo, name and number of stored-value cards. The list and
 * the current viewHolder come from BaseSwipeAdapter; this class names the layout, creates the
 * holder, fills its views in findView and binds data in showInfo, which reads the fields findView
 * set.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.bean.MyTotalValueCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 所有储值卡适配器
 */
public class MyTotalValueCardAdapter extends BaseSwipeAdapter<MyTotalValueCard.ValueCardDetail, MyTotalValueCardAdapter.ViewHolder> {
    private Context context;
    private DisplayImageOptions options;

    public MyTotalValueCardAdapter(Context context) {
        super(context);
        this.context = context;
        // Images that fail to load show the default round drawable; loaded ones are cached in
        // memory and on disk, decoded as RGB_565 to use half the memory per pixel of ARGB_8888,
        // cleared before each load so a recycled view shows no old logo, and drawn with rounded
        // corners of radius 180.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_round).cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(180)).build();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_all_value_card;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(final int position) {

        // Row 0 gets the blue background, row 1 the red, and so on alternately.
        if (position % 2 == 0) {//每个列表的背景色不同
            viewHolder.rl_valuecard_bg.setBackgroundResource(R.drawable.my_value_card_blue_bg);
        } else {
            viewHolder.rl_valuecard_bg.setBackgroundResource(R.drawable.my_value_card_red_bg);
        }
        //商户LOGO标志
        if (TextUtils.isEmpty(list.get(position).getMerchantPhoto())) {
            // Cancelling first stops a load started by an earlier bind of this recycled view from
            // replacing the default image when it finishes.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_valuecard_icon);
            viewHolder.iv_valuecard_icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_round));
        } else {
            ImageLoader.getInstance().displayImage(list.get(position).getMerchantPhoto(),
                    viewHolder.iv_valuecard_icon, options);
        }
        viewHolder.tv_valuecard_name.setText(list.get(position).getMerchantName());
        // getCardSum is shown as given, followed by the count unit.
        viewHolder.tv_valuecard_totalcount.setText(list.get(position).getCardSum() + "张");

    }

    @Override
    protected void findView(View contentView) {
        viewHolder.iv_valuecard_icon = (ImageView) contentView.findViewById(R.id.iv_valuecard_icon);
        viewHolder.tv_valuecard_name = (TextView) contentView.findViewById(R.id.tv_valuecard_name);
        viewHolder.tv_valuecard_totalcount = (TextView) contentView.findViewById(R.id.tv_valuecard_totalcount);
        viewHolder.rl_valuecard_bg = (RelativeLayout) contentView.findViewById(R.id.rl_valuecard_bg);
    }

    public class ViewHolder {
        /**
         * logo
         */
        ImageView iv_valuecard_icon;
        /**
         * 商户名
         */
        TextView tv_valuecard_name;
        /**
         * 卡数量
         */
        TextView tv_valuecard_totalcount;
        RelativeLayout rl_valuecard_bg;

    }

}
