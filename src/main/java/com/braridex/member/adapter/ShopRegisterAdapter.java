/*
 * Binds a list of registered shops to rows that show total spending, coupon count, stored-value
 * card count, name, points and a head image. Callers fill the public list directly, and getCount,
 * getItem and getView all read from it. Rows reuse their views through a ViewHolder kept in the
 * row's tag, and images load through the shared ImageLoader with placeholder options built in the
 * constructor.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.RegisteredShop;
import com.braridex.member.model.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShopRegisterAdapter extends BaseAdapter {
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	/**
	 * Public and changed from outside, so new contents appear only after the owner calls
	 * notifyDataSetChanged.
	 */
	public ArrayList<RegisteredShop> list = new ArrayList<RegisteredShop>();
	private Context mContext;

	public ShopRegisterAdapter(Context mContext) {
		this.mContext = mContext;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_100)
				.showImageForEmptyUri(R.drawable.loading_100) // resource
				// or
				// drawable
				.showImageOnFail(R.drawable.loading_100) // resource
				// or
				// drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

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
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parentView) {
		ViewHolder holder;
		// The row is inflated once and its children are cached in the tag; later binds with a
		// recycled view skip the findViewById calls.
		if (contentView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = mInflater.inflate(R.layout.item_registered_shop2, null);
			holder.tv_consume = (TextView) contentView.findViewById(R.id.tv_item_registered_consume);
			holder.tv_coupon = (TextView) contentView.findViewById(R.id.tv_item_registered_coupon);
			holder.tv_item_registered_valuecard = (TextView) contentView.findViewById(R.id.tv_item_registered_valuecard);
			holder.tv_item_registered_name = (TextView) contentView.findViewById(R.id.tv_item_registered_name);
			holder.tv_point = (TextView) contentView.findViewById(R.id.tv_item_registered_point);
			holder.iv_head = (ImageView) contentView.findViewById(R.id.iv_item_registered_head);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		RegisteredShop registeredShop = list.get(position);
		// Always two decimals: "1234.5" prints "1234.50" and "0" prints "0.00". Double.parseDouble
		// throws on a null or non-numeric total.
		DecimalFormat fnum = new DecimalFormat("###0.00");

		// Html.fromHtml renders the number in red inside the plain label text.
		holder.tv_consume.setText(Html.fromHtml("总消费: <font color=red>" + fnum.format(Double.parseDouble(registeredShop.getHisActAmountSum())) + "</font>元"));
		holder.tv_coupon.setText(Html.fromHtml("可用优惠券 <font color=red>" + registeredShop.getCouponSum() + "</font> 张"));
		// A null or empty card count is shown as 0 instead of the raw text.
		if (registeredShop.getCardSum()==null||("").equals(registeredShop.getCardSum())){
			holder.tv_item_registered_valuecard.setText(Html.fromHtml("可用储值卡 <font color=red>" + 0 + "</font> 张"));
		}else {
			holder.tv_item_registered_valuecard.setText(Html.fromHtml("可用储值卡 <font color=red>" + registeredShop.getCardSum() + "</font> 张"));

		}
		holder.tv_item_registered_name.setText(registeredShop.getMerName());
		holder.tv_point.setText(Html.fromHtml("商户积分: <font color=red>" + registeredShop.getPoint() + "</font>分"));
		LogUtil.dlyj(registeredShop.getHeadImg()+"图片" );
		// A null or empty image URL sets the default merchant drawable directly; any other URL
		// goes to the loader, which shows its placeholder while loading or on failure.
		if (registeredShop.getHeadImg()!=null&&!"".equals(registeredShop.getHeadImg()))
		 ImageLoader.getInstance().displayImage(registeredShop.getHeadImg(), holder.iv_head,options);
		else
			holder.iv_head.setImageResource(R.drawable.merchant_default_head);

		return contentView;
	}

	private class ViewHolder {
		TextView tv_consume;
		TextView tv_coupon;
		TextView tv_item_registered_valuecard;
		TextView tv_item_registered_name;
		TextView tv_point;
		ImageView iv_head;
	}

}
