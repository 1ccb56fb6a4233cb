/*
 * Lists vouchers from the public list field, which callers fill and change directly. Each row
 * shows the voucher's name, face value and the times it was obtained, takes effect and expires,
 * each prefixed by a colored label.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.Voucher;

import java.util.ArrayList;

public class VoucherAdapter extends BaseAdapter{

	private static final String TAG = VoucherAdapter.class.getSimpleName();
	private Context context;
	/**
	 * Public and mutable, so after changing it the caller must call notifyDataSetChanged for the
	 * list to redraw.
	 */
	public ArrayList<Voucher> list = new ArrayList<Voucher>();
	
	
	public VoucherAdapter(Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parentView) {
		ViewHolder holder;
		// The inflater is fetched only when a new row is needed; recycled rows reuse the holder
		// stored in their tag.
		if(contentView==null){
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.item_voucher, null);
			holder.tv_achieve = (TextView) contentView.findViewById(R.id.tv_item_voucher_achievedate);
			holder.tv_amount = (TextView) contentView.findViewById(R.id.tv_item_voucher_amount);
			holder.tv_end = (TextView) contentView.findViewById(R.id.tv_item_voucher_enddate);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_item_voucher_name);
			holder.tv_start = (TextView) contentView.findViewById(R.id.tv_item_voucher_startdate);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		
		Voucher confirm = list.get(position);
		
		// Html.fromHtml renders the font tag, so only the label is colored #0099cc and the value
		// after it keeps the default text color.
		holder.tv_achieve.setText(Html.fromHtml("<font color='#0099cc'>获取时间：</font>"+confirm.getAchieveDate()));
		// The face value is followed by 元, e.g. 20 gives "面额：20元".
		holder.tv_amount.setText(Html.fromHtml("<font color='#0099cc'>面额：</font>"+confirm.getAmount()+"元"));
		holder.tv_end.setText(Html.fromHtml("<font color='#0099cc'>失效时间：</font>"+confirm.getEndDate()));
		holder.tv_name.setText(Html.fromHtml("<font color='#0099cc'>名称：</font>"+confirm.getCouponName()));
		holder.tv_start.setText(Html.fromHtml("<font color='#0099cc'>生效时间：</font>"+confirm.getStartDate()));
		
		return contentView;
	}

	private class ViewHolder {
		TextView  tv_achieve, tv_amount, tv_end, tv_name,tv_start;
	}

}
