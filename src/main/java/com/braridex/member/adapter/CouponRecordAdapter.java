/*
 * Shows each CouponRecord as a row with its name, code, fetch date, start date and end date, each
 * after a coloured colon. Callers fill the public list. getView inflates item_coupon_record only
 * for a new row and caches its five TextViews in a ViewHolder tag. It rewrites all five on every
 * bind, so a recycled row keeps no earlier text.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.CouponRecord;

import java.util.ArrayList;

public class CouponRecordAdapter extends BaseAdapter {

	/**
	 * Created empty at declaration, so getCount is 0 until callers add records; nothing here calls
	 * notifyDataSetChanged.
	 */
	public ArrayList<CouponRecord> list = new ArrayList<CouponRecord>();
	private Context context;
	private final static String TAG = CouponRecordAdapter.class
			.getSimpleName();
	
	/**
	 * The context is kept to look up the inflater service whenever a new row is needed.
	 */
	public CouponRecordAdapter(Context context) {
		this.context = context;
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
		// Ids are positions, not record identities.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parentView) {
		ViewHolder holder;
		// Only a missing view leads to inflation; a recycled one brings its holder back through
		// getTag.
		if (contentView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.item_coupon_record, null);
	
			holder.tv_coupon_name = (TextView) contentView
					.findViewById(R.id.tv_coupon_name);
			holder.tv_coupon_code = (TextView) contentView
					.findViewById(R.id.tv_coupon_code);
			holder.tv_coupon_createdate = (TextView) contentView
					.findViewById(R.id.tv_coupon_createdate);
			holder.tv_coupon_startdate = (TextView) contentView
					.findViewById(R.id.tv_coupon_startdate);
			holder.tv_voucher_enddate = (TextView) contentView
					.findViewById(R.id.tv_voucher_enddate);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		CouponRecord couponRecord = list.get(position);
		// Each line is a coloured ":" followed by the value. Html.fromHtml collapses the four
		// spaces into one. The value is HTML-encoded before it is concatenated, so it shows as
		// plain text, and null shows as "null".
		holder.tv_coupon_name.setText(Html.fromHtml("<font color='#0099cc'>:</font>"
				+ "    " + TextUtils.htmlEncode(String.valueOf(couponRecord.getCouponName()))));
		holder.tv_coupon_code.setText(Html.fromHtml("<font color='#0099cc'>:</font>"
				+ "    " + TextUtils.htmlEncode(String.valueOf(couponRecord.getCouponCode()))));
		// The fetch date goes into the view whose id is tv_coupon_createdate.
		holder.tv_coupon_createdate.setText(Html.fromHtml("<font color='#0099cc'>:</font>"
				+ "    " + TextUtils.htmlEncode(String.valueOf(couponRecord.getFetchDate()))));
		holder.tv_coupon_startdate.setText(Html.fromHtml("<font color='#0099cc'>:</font>"
				+ "    " + TextUtils.htmlEncode(String.valueOf(couponRecord.getStartDate()))));
		holder.tv_voucher_enddate.setText(Html.fromHtml("<font color='#0099cc'>:</font>"
				+ "    " + TextUtils.htmlEncode(String.valueOf(couponRecord.getEndDate()))));
		return contentView;
	}

	/**
	 * Caches the five TextViews of one row, found once when it is inflated.
	 */
	private class ViewHolder {
		TextView tv_coupon_name;
		TextView tv_coupon_code;
		TextView tv_coupon_createdate;
		TextView tv_coupon_startdate;
		TextView tv_voucher_enddate;
	}

}
