/*
 * Binds each CouponInfo.Coupon into an item_fragment_coupon2 row: image, name, shop, description,
 * a price chosen by coupon type, the distance and an already-claimed badge. The item list, view
 * holder, image options and context come from BaseSwipeAdapter. findView caches the row's views in
 * the holder, and showInfo fills them for each position.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.core.utils.Constant;
import com.braridex.member.model.bean.CouponInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class CouponAdapter extends BaseSwipeAdapter<CouponInfo.Coupon, CouponAdapter.ViewHolder>{

	public CouponAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.item_fragment_coupon2;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@Override
	protected void showInfo(int position) {
		CouponInfo.Coupon coupon = list.get(position);
		if (coupon.getCouponImage() != null && !"".equals(coupon.getCouponImage())) {
			ImageLoader.getInstance().displayImage(coupon.getCouponImage(), viewHolder.iv_coupon_image, options);
		} else {
			// With no image URL, the placeholder is decoded from resources on every bind instead
			// of being loaded through ImageLoader.
			viewHolder.iv_coupon_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.loading_100));
		}
		String couponTitle = coupon.getCouponName();
		String couponInfo = coupon.getCouponContent();
		String merchantName = coupon.getMerchantName();
		String distance = coupon.getDistance();
		// Always shows two decimals, e.g. "12.5" gives "12.50" and "0.3" gives "0.30".
		DecimalFormat fnum = new DecimalFormat("####0.00");

		viewHolder.tv_coupon_name.setText(couponTitle);
		viewHolder.tv_shop_name.setText(merchantName);
		// A null or empty current amount is shown as ￥0.00.
		if (coupon.getCouponCurrAmount() != null && !"".equals(coupon.getCouponCurrAmount()) && coupon.getCouponCurrAmount() != "0") {
			viewHolder.tv_coupon_curr_amount.setText("￥" + fnum.format(Double.parseDouble(coupon.getCouponCurrAmount())));

		} else {
			viewHolder.tv_coupon_curr_amount.setText("￥0.00");
		}

		// 根据优惠券类型切换显示
		if ("0".equals(coupon.getCouponType())) {
			viewHolder.tv_coupon_orig_amount.setVisibility(View.GONE);
			viewHolder.tv_coupon_curr_amount.setVisibility(View.VISIBLE);
			viewHolder.tv_coupon_discount.setVisibility(View.GONE);
		} else if ("1".equals(coupon.getCouponType())) {
			viewHolder.tv_coupon_orig_amount.setVisibility(View.VISIBLE);
			viewHolder.tv_coupon_curr_amount.setVisibility(View.VISIBLE);
			viewHolder.tv_coupon_discount.setVisibility(View.GONE);
			viewHolder.tv_coupon_orig_amount.setText("￥" + fnum.format(Double.parseDouble(coupon.getCouponOrigAmount())));
			viewHolder.tv_coupon_orig_amount.getPaint().setFlags(viewHolder.tv_coupon_orig_amount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else if ("2".equals(coupon.getCouponType())) {
			viewHolder.tv_coupon_curr_amount.setVisibility(View.VISIBLE);
			viewHolder.tv_coupon_discount.setVisibility(View.GONE);
			viewHolder.tv_coupon_orig_amount.setVisibility(View.GONE);
		} else if ("3".equals(coupon.getCouponType())) {
			viewHolder.tv_coupon_orig_amount.setVisibility(View.GONE);
			viewHolder.tv_coupon_curr_amount.setVisibility(View.GONE);
			viewHolder.tv_coupon_discount.setVisibility(View.VISIBLE);
			viewHolder.tv_coupon_discount.setText(coupon.getDiscount() + " 折");
		}

		viewHolder.tv_coupon_info.setText(couponInfo);

		// 计算距离
		if (!(Constant.getLatitude(mContext) == null)
				&& !Constant.getLatitude(mContext).equals(".000000")
				&& !(Constant.getLongitude(mContext) == null)
				&& !Constant.getLongitude(mContext).equals(".000000")) {
			int dist = 0;
			if (distance != null) {
				try {
					// The distance must be a whole number of metres; a non-integer value is
					// ignored and leaves dist at 0, which shows nothing.
					dist = Integer.parseInt(distance);
				} catch (Exception e) {
				}
			}

			// For example, 850 shows "850m" and 1500 shows "1.5km" (1500 / 1000, one decimal).
			if (dist == 0) {
				viewHolder.tv_distance.setText("");
			} else if (dist < 1000) {
				viewHolder.tv_distance.setText(dist + "m");
			} else {
				double doubledist = Double.parseDouble(distance);
				String d = String.format(
						"%.1f",
						Double.valueOf(doubledist * 1.0 / 1000));
				viewHolder.tv_distance.setText(d + "km");
			}
		} else {
			viewHolder.tv_distance.setText("");
		}
		// Set in both branches so a recycled row never keeps the previous coupon's badge.
		if (coupon.isAlreadygot()) {
			viewHolder.iv_alreadyGot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_alreadyGot.setVisibility(View.GONE);
		}

	}

	@Override
	protected void findView(View convertView) {
		viewHolder.iv_coupon_image = (ImageView) convertView.findViewById(R.id.iv_coupon_image);
		viewHolder.iv_alreadyGot = (ImageView) convertView.findViewById(R.id.iv_alreadyGot2);
		viewHolder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
		viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_coupon_shop_name);
		viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
		viewHolder.tv_coupon_info = (TextView) convertView.findViewById(R.id.tv_coupon_info);
		viewHolder.tv_coupon_curr_amount = (TextView) convertView.findViewById(R.id.tv_coupon_curr_amount);
		viewHolder.tv_coupon_orig_amount = (TextView) convertView.findViewById(R.id.tv_coupon_orig_amount);
		viewHolder.tv_coupon_discount = (TextView) convertView.findViewById(R.id.tv_coupon_discount);
	}

	/**
	 * Holds the row views that findView looks up, so showInfo can update them without searching
	 * the layout again.
	 */
	protected class ViewHolder {
		private TextView tv_coupon_name;
		private TextView tv_shop_name;
		private ImageView iv_coupon_image;
		private ImageView iv_alreadyGot;
		private TextView tv_distance;
		private TextView tv_coupon_curr_amount;
		private TextView tv_coupon_orig_amount;
		private TextView tv_coupon_discount;
		private TextView tv_coupon_info;
	}

}
