/*
 * Shows registered shops with the same layout and text as ShopRegisterAdapter, but as a
 * BaseSwipeAdapter subclass that supplies only the row layout, a new ViewHolder, the view lookup
 * and the binding for each row. findView stores a row's child views in the inherited viewHolder,
 * and showInfo writes one position's data into those views. showInfo therefore relies on
 * viewHolder already holding the views of the row being bound. The list, viewHolder and options
 * fields are inherited from BaseSwipeAdapter.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.bean.RegisteredShopBean;
import com.braridex.member.model.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class ShopRegistersAdapter extends BaseSwipeAdapter<RegisteredShopBean.RegisteredShopDetails, ShopRegistersAdapter.ViewHolder> {


    public ShopRegistersAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected int getContentViewId() {
        // This is the same layout ShopRegisterAdapter inflates, so the view ids below match that
        // adapter's ids.
        return R.layout.item_registered_shop2;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(int position) {
        // Example: a total of "88.8" shows "88.80"; a null or non-numeric total makes
        // Double.parseDouble throw.
        DecimalFormat fnum = new DecimalFormat("###0.00");

        viewHolder.tv_consume.setText(Html.fromHtml("总消费: <font color=red>" + fnum.format(Double.parseDouble(list.get(position).getHisActAmountSum())) + "</font>元"));
        viewHolder.tv_coupon.setText(Html.fromHtml("可用优惠券 <font color=red>" + list.get(position).getCouponSum() + "</font> 张"));
        // A null or empty card count is displayed as 0.
        if (list.get(position).getCardSum() == null || ("").equals(list.get(position).getCardSum())) {
            viewHolder.tv_item_registered_valuecard.setText(Html.fromHtml("可用储值卡 <font color=red>" + 0 + "</font> 张"));
        } else {
            viewHolder.tv_item_registered_valuecard.setText(Html.fromHtml("可用储值卡 <font color=red>" + list.get(position).getCardSum() + "</font> 张"));

        }
        viewHolder.tv_item_registered_name.setText(list.get(position).getMerName());
        viewHolder.tv_point.setText(Html.fromHtml("商户积分: <font color=red>" + list.get(position).getPoint() + "</font>分"));
        LogUtil.dlyj(list.get(position).getHeadImg() + "图片");
        // An empty or null URL falls back to the default merchant drawable; any other URL loads
        // with the inherited options.
        if (list.get(position).getHeadImg() != null && !"".equals(list.get(position).getHeadImg()))
            ImageLoader.getInstance().displayImage(list.get(position).getHeadImg(), viewHolder.iv_head, options);
        else
            viewHolder.iv_head.setImageResource(R.drawable.merchant_default_head);
    }

    @Override
    protected void findView(View contentView) {
        // Fills the inherited viewHolder in place rather than returning a holder, so it works on
        // whichever holder that field currently refers to.
        viewHolder.tv_consume = (TextView) contentView.findViewById(R.id.tv_item_registered_consume);
        viewHolder.tv_coupon = (TextView) contentView.findViewById(R.id.tv_item_registered_coupon);
        viewHolder.tv_item_registered_valuecard = (TextView) contentView.findViewById(R.id.tv_item_registered_valuecard);
        viewHolder.tv_item_registered_name = (TextView) contentView.findViewById(R.id.tv_item_registered_name);
        viewHolder.tv_point = (TextView) contentView.findViewById(R.id.tv_item_registered_point);
        viewHolder.iv_head = (ImageView) contentView.findViewById(R.id.iv_item_registered_head);
    }

    public class ViewHolder {
        /**
         * 总消费
         */
        TextView tv_consume;
        /**
         * 可用优惠券
         */
        TextView tv_coupon;
        /**
         * 可用储值卡
         */
        TextView tv_item_registered_valuecard;
        /**
         * 商户名称
         */
        TextView tv_item_registered_name;
        /**
         * 商户积分
         */
        TextView tv_point;
        /**
         * 商户图片
         */
        ImageView iv_head;
    }

}
