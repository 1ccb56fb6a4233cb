/*
 * Binds each Coupon in the public list to a recycled row showing its image, name, merchant,
 * content text, current price and, for type "1", a struck-through original price, plus an "already
 * got" marker. Callers fill list directly, and getCount and getItem read it. getView inflates
 * item_fragment_coupon2 only when no row is offered for reuse, and keeps the child views in a
 * ViewHolder set as the row's tag. The distance view is hidden on every row.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.Coupon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CouponOfUnionAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Filled by callers directly; nothing in this class calls notifyDataSetChanged, so whoever
	 * changes the list must call it.
	 */
	public ArrayList<Coupon> list;
	
	public CouponOfUnionAdapter(Context context) {
		list = new ArrayList<Coupon>();
		mContext = context;
		// Looked up once here and reused for every row inflated in getView.
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is the position, so an item's id changes whenever items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is built only when no recycled view is offered; otherwise the holder stored as
		// its tag skips the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fragment_coupon2, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_coupon_image = (ImageView) convertView.findViewById(R.id.iv_coupon_image);
			viewHolder.iv_alreadyGot = (ImageView) convertView.findViewById(R.id.iv_alreadyGot2);
			viewHolder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
			viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_coupon_shop_name);
			viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_coupon_info = (TextView) convertView.findViewById(R.id.tv_coupon_info);
			viewHolder.tv_coupon_curr_amount = (TextView) convertView.findViewById(R.id.tv_coupon_curr_amount);
			viewHolder.tv_coupon_orig_amount = (TextView) convertView.findViewById(R.id.tv_coupon_orig_amount);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Coupon coupon = list.get(position);
		// A null or empty URL shows the bundled default image at once; any other value is loaded
		// by ImageLoader into the view.
		if (coupon.getCouponImage()!=null&&!"".equals(coupon.getCouponImage())) {
			ImageLoader.getInstance().displayImage(coupon.getCouponImage(), viewHolder.iv_coupon_image);
		} else {
			viewHolder.iv_coupon_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.coupon_default_img));
		}
		viewHolder.tv_distance.setVisibility(View.GONE);
		String couponTitle = coupon.getCouponName();
		String couponInfo = coupon.getCouponContent();
		viewHolder.tv_coupon_info.setText(couponInfo);
		String merchantName = coupon.getMerchantName();
		viewHolder.tv_coupon_name.setText(couponTitle);
		viewHolder.tv_shop_name.setText(merchantName);
		// The current amount follows a "￥" sign, e.g. 20 gives "￥20".
		viewHolder.tv_coupon_curr_amount.setText("￥"+coupon.getCouponCurrAmount());
		// Only type "1" shows the original-amount view. Any other type hides it, so a recycled
		// row does not keep the previous coupon's original amount.
		if ("0".equals(coupon.getCouponType())) {
			viewHolder.tv_coupon_orig_amount.setVisibility(View.GONE);
		} else if ("1".equals(coupon.getCouponType())) {
			viewHolder.tv_coupon_orig_amount.setVisibility(View.VISIBLE);
			viewHolder.tv_coupon_orig_amount.setText("￥"+coupon.getCouponOrigAmount());
			// Every branch sets visibility because recycled rows keep their previous state. The
			// strike-through is set only here, and the view is hidden for other types.
			viewHolder.tv_coupon_orig_amount.getPaint().setFlags(viewHolder.tv_coupon_orig_amount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			viewHolder.tv_coupon_orig_amount.setVisibility(View.GONE);
		}
		
		// Both branches set visibility because a recycled row keeps the marker from the coupon it
		// showed before.
		if (coupon.isAlreadygot()) {
			viewHolder.iv_alreadyGot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_alreadyGot.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the row's child views so each is looked up once per inflated row.
	 */
	private class ViewHolder {
		private ImageView iv_coupon_image;
		private TextView tv_coupon_name;
		private TextView tv_shop_name;
		private TextView tv_coupon_info;
		private TextView tv_coupon_curr_amount;
		private TextView tv_distance;
		private TextView tv_coupon_orig_amount;
		private ImageView iv_alreadyGot;
	}

}
