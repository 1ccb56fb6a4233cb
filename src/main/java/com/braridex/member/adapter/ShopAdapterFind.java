/*
 * Binds a list of NearMerchantBean records to rows of the item_shop_near_by layout for a list
 * view, and reuses recycled rows through a ViewHolder kept in each row's tag. For each position,
 * getView turns the record's string fields into text and icon visibility: discount, sales count,
 * rating, merchant type, distance and head image. Distance appears only when the stored device
 * latitude and longitude are set. Each bind also attaches click handlers to the discount label and
 * the rating label. The discount handler sends a logged-out user to login and otherwise opens the
 * payment screen, and the rating handler opens the merchant's comment list.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.activity.CommentListActivity;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.PayOrderingActivity;
import com.braridex.member.core.utils.Constant;
import com.braridex.member.model.NearMerchantBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ShopAdapterFind extends BaseAbsListAdapter<NearMerchantBean> {

	/**
	 * Shared image-loading settings used for every row's head image and activity badge, built once
	 * so binds don't rebuild them.
	 */
	private DisplayImageOptions options;

	public ShopAdapterFind(Context mContext) {
		super(mContext);

		// The same placeholder shows while loading, for an empty URI and on failure.
		// resetViewBeforeLoading clears a recycled ImageView so it never shows the previous row's
		// picture, and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_100)
				.showImageForEmptyUri(R.drawable.loading_100)
				.showImageOnFail(R.drawable.loading_100).delayBeforeLoading(300)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).build();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row can be recycled, so the layout is inflated and every
		// child view is looked up once. The holder is stored in the tag so later binds of this row
		// skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_shop_near_by,
					null);
			viewHolder.iv_shop_head = (ImageView) convertView
					.findViewById(R.id.iv_item_shop_head);
			viewHolder.tv_shop_intorduce1 = (TextView) convertView
					.findViewById(R.id.tv_item_shop_introduce1);
			viewHolder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_item_shop_name);
			viewHolder.tv_shop_distance = (TextView) convertView
					.findViewById(R.id.tv_item_shop_distance);
			viewHolder.tv_shop_image = (ImageView) convertView
					.findViewById(R.id.iv_shop_flag);
			viewHolder.iv_coupons_voucher = (ImageView) convertView
					.findViewById(R.id.iv_coupons_voucher);
			viewHolder.iv_coupons_free = (ImageView) convertView
					.findViewById(R.id.iv_coupons_free);
			viewHolder.tv_discount_content = (TextView) convertView
					.findViewById(R.id.tv_discount_content);
			viewHolder.iv_benefits_bill = (ImageView) convertView
					.findViewById(R.id.iv_benefits_bill);
			viewHolder.tx_Sold = (TextView) convertView
					.findViewById(R.id.tx_Sold);
			viewHolder.iv_hui_activity = (ImageView) convertView
					.findViewById(R.id.iv_hui_activity);
			viewHolder.tx_comment = (TextView) convertView
					.findViewById(R.id.tx_comment);
			viewHolder.tv_mer_info=(TextView)convertView.findViewById(R.id.tv_mer_info);
			viewHolder.lin3 = (RelativeLayout) convertView.findViewById(R.id.lin3);
			viewHolder.iv_value_card = (ImageView) convertView.findViewById(R.id.iv_value_card);
			viewHolder.iv_lmf=(ImageView)convertView.findViewById(R.id.iv_lmf);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only an exactly empty actID hides the activity badge; any other value loads the bundled
		// asset image into it.
		String actID=dataList.get(position).getActID();
		if(!"".equals(actID)){
			ImageLoader.getInstance().displayImage("assets://iv_hui_activity.png",
					viewHolder.iv_hui_activity, options);
			viewHolder.iv_hui_activity.setVisibility(View.VISIBLE);
		}else {
			viewHolder.iv_hui_activity.setVisibility(View.GONE);
		}
		
		if(dataList.get(position).getMerchantName()!=null){
			viewHolder.tv_shop_name.setText(dataList.get(position)
					.getMerchantName());
		}else {
			viewHolder.tv_shop_name.setText("");
		}
		// An isCard of "0" shows the value-card icon.
		if ("0".equals(dataList.get(position).getIsCard())){
			viewHolder.iv_value_card.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_value_card.setVisibility(View.GONE);
		}
		// The discount label is hidden when the value is empty, "10" or "0". Otherwise a value
		// such as "8.5" is shown with a suffix appended.
		if (TextUtils.isEmpty(dataList.get(position).getDiscount())){
			viewHolder.tv_discount_content.setVisibility(View.GONE);
		}else if("10".equals(dataList.get(position).getDiscount())||"0".equals(dataList.get(position).getDiscount())) {
			viewHolder.tv_discount_content.setVisibility(View.GONE);
		}else {
			viewHolder.tv_discount_content.setVisibility(View.VISIBLE);
			viewHolder.tv_discount_content.setText(dataList.get(position)
					.getDiscount()+"折");
		}

		// Only the exact string "0" hides the sold count; any other value, e.g. "12", is shown
		// after a prefix.
		if(!"0".equals(dataList.get(position).getSalesCount())){
			viewHolder.tx_Sold.setVisibility(View.VISIBLE);
			viewHolder.tx_Sold.setText("已售"
					+ dataList.get(position).getSalesCount());
		}else {
			viewHolder.tx_Sold.setVisibility(View.GONE);
		}

		// The introduction line reads "[landmark]industry" and is blanked when the industry name
		// is empty, whatever the landmark.
		if (!TextUtils.isEmpty(dataList.get(position).getIndustryName())){
			viewHolder.tv_shop_intorduce1.setText("["
					+ dataList.get(position).getLandMark() + "]"
					+ dataList.get(position).getIndustryName());
		}else {
			viewHolder.tv_shop_intorduce1.setText("");
		}
		// A null rating is treated as empty. Both empty and "0%" blank the label, while e.g. "95%"
		// gets a suffix appended.
		String comment;
		if(dataList.get(position).getGoodComment() == null){
			comment = "";
		}
		else {
			comment = dataList.get(position).getGoodComment();
		}
		if(!"".equals(comment) && !"0%".equals(comment)) {
			viewHolder.tx_comment.setText(comment + "好评");
		}
		else {
			viewHolder.tx_comment.setText("");
		}

		// An isLiMaFuMerchant of "0" shows its own icon and hides the bill icon, the discount
		// label and the lin3 block, which overrides the discount visibility set above. "1" instead
		// uses isDiscountMer to choose between the discount-merchant block and the merchant info
		// text.
		if("0".equals((dataList.get(position).getIsLiMaFuMerchant()))){
			viewHolder.iv_lmf.setVisibility(View.VISIBLE);
			viewHolder.iv_benefits_bill.setVisibility(View.GONE);
			viewHolder.tv_discount_content.setVisibility(View.GONE);
			viewHolder.lin3.setVisibility(View.GONE);
			viewHolder.tv_mer_info.setText("");
		}else if("1".equals(dataList.get(position).getIsLiMaFuMerchant())){
			viewHolder.iv_lmf.setVisibility(View.GONE);
			if("0".equals(dataList.get(position).getIsDiscountMer())){
				viewHolder.iv_benefits_bill.setVisibility(View.VISIBLE);
				viewHolder.lin3.setVisibility(View.VISIBLE);
				viewHolder.tv_mer_info.setVisibility(View.GONE);
			}else{
				viewHolder.iv_benefits_bill.setVisibility(View.GONE);
				viewHolder.lin3.setVisibility(View.GONE);
				viewHolder.tv_mer_info.setVisibility(View.VISIBLE);
				if(dataList.get(position).getMerInfo()!=null){
					viewHolder.tv_mer_info.setText(dataList.get(position).getMerInfo());
				}else{
					viewHolder.tv_mer_info.setText("");
				}
			}
		}

		// Distance is shown only when both stored coordinates are non-null and not ".000000";
		// otherwise the label is blanked.
		if(Constant.getLatitude(mContext)!=null&&!Constant.getLatitude(mContext).equals(".000000")&&
				Constant.getLongitude(mContext)!=null&&!Constant.getLongitude(mContext).equals(".000000")){
			String distance = dataList.get(position).getDistance();
			// Distances over 1000 are shown in km with one decimal, so "1500" becomes "1.5km".
			// Values of 1000 or less stay in metres, so "800" becomes "800m".
			if (Integer.parseInt(distance) > 1000) {
				double doubledist = Double.parseDouble(distance);
				String d = String.format("%.1f", (1.0 * doubledist / 1000));

				viewHolder.tv_shop_distance.setText(d + "km");
			} else {
				viewHolder.tv_shop_distance.setText(dataList.get(position)
						.getDistance() + "m");
			}
		}else{
			viewHolder.tv_shop_distance.setText("");
		}
		// A null head image URL falls back to the bundled loading image from assets.
		if (dataList.get(position).getHeadImg() != null) {
			final String imgUrl = dataList.get(position).getHeadImg();
			ImageLoader.getInstance().displayImage(imgUrl,
					viewHolder.iv_shop_head, options);
		} else {
			ImageLoader.getInstance().displayImage(
					"assets://loading_100.png", viewHolder.iv_shop_head,
					options);
		}
		viewHolder.tv_shop_image.setVisibility(View.GONE);

		// Listeners are set on every bind so a recycled row acts on the position it now shows.
		// Without a loginStatus of "true", a tap opens login for result with request code 1, which
		// requires the adapter's context to be a BaseActivity. Otherwise the tap passes the
		// merchant's ID, name, discount, photo, landmark and stringified discount flag to the
		// payment screen.
		viewHolder.tv_discount_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"true".equals(SharedPreferencesUtil.getInstance(mContext).getKey("loginStatus"))){
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.putExtra("from_start","from_discount");
					((BaseActivity)mContext).startActivityForResult(intent, 1);
				}else{
					Intent intent=new Intent(mContext,PayOrderingActivity.class);
					intent.putExtra("merchantID",dataList.get(position).getMerchantID());
					intent.putExtra("merchantName",dataList.get(position).getMerchantName());
					intent.putExtra("discount",dataList.get(position).getDiscount());
					intent.putExtra("merPhoto",dataList.get(position).getHeadImg());
					intent.putExtra("landMark",dataList.get(position).getLandMark());
					intent.putExtra("discountMerFlag",String.valueOf(dataList.get(position).getDiscountMerFlag()));
					mContext.startActivity(intent);
				}
			}
		});
		// Opens the comment list for the merchant ID of the row's current position.
		viewHolder.tx_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommentListActivity.class);
				intent.putExtra("merId", dataList.get(position).getMerchantID());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views so a recycled row is rebound without repeating the lookups.
	 */
	class ViewHolder {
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
