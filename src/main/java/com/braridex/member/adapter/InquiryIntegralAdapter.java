/*
 * Lists points records, each row showing the point value, transaction date, a title and the
 * remarks. setList replaces the contents and addList appends, for example a further page; both
 * ignore null and notify the view. dataList stays null until one of them runs, and getCount reads
 * it directly, so one must be called before the adapter is attached.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.HuiIntegralBean;

import java.util.ArrayList;

public class InquiryIntegralAdapter extends BaseAdapter {
	private ArrayList<HuiIntegralBean> dataList;
	private Context context;
	/**
	 * Reassigned in getView to the item being bound; it carries no state between rows.
	 */
	private HuiIntegralBean bean;

	public InquiryIntegralAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<HuiIntegralBean> list) {
		if (list != null) {
			if (dataList == null) {
				dataList = new ArrayList<HuiIntegralBean>();
			}

			dataList.clear();
			dataList.addAll(list);
			notifyDataSetChanged();
		}

	}

	public void addList(ArrayList<HuiIntegralBean> list) {
		if (list != null) {
			if (dataList == null) {
				dataList = new ArrayList<HuiIntegralBean>();
			}

			dataList.addAll(list);
			notifyDataSetChanged();
		}

	}

	/**
	 * Returns the internal list itself, or null before any data was set.
	 */
	public ArrayList<HuiIntegralBean> getDataList() {
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		bean = dataList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_wallet_details,
					null);
			viewHolder = new ViewHolder();
			// The ids differ from the field names: tv_shop_address holds the titles view and
			// tv_shop_integral the shops view.
			viewHolder.tv_shop_address = (TextView) convertView
					.findViewById(R.id.wallet_details_titles);
			viewHolder.tv_shop_integral_num = (TextView) convertView
					.findViewById(R.id.wallet_content);
			viewHolder.tv_shop_integral = (TextView) convertView
					.findViewById(R.id.wallet_details_shops);
			viewHolder.tv_shop_time = (TextView) convertView
					.findViewById(R.id.wallet_details_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_shop_integral_num.setText(bean.getPoint());
		viewHolder.tv_shop_time.setText(bean.getTranDate());
		String transType = bean.getTransType();
		// Transaction type "5" shows the fixed label "惠买单" as the title; any other type, null
		// included, shows the merchant name.
		if ("5".equals(transType)) {
			viewHolder.tv_shop_address.setText("惠买单");
		} else {
			viewHolder.tv_shop_address.setText(bean.getMerName());
		}

		viewHolder.tv_shop_integral.setText(bean.getRemarks());

		return convertView;
	}

	public class ViewHolder {
		TextView tv_shop_address;
		TextView tv_shop_integral_num;
		TextView tv_shop_time;
		TextView tv_shop_integral;
	}

}
