/*
 * Shows two parallel string arrays as rows of a label and an amount formatted to two decimals,
 * switching to a 万元 unit above 10000.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;

import java.text.DecimalFormat;

public class BillAdapter extends BaseAdapter {
	private Context context;
	private TextView tv_bill, tv_bill_money;
	private String[] names;
	private String[] datas;

	/**
	 * datas must have at least names.length entries, each parseable by Float.valueOf, or getView
	 * throws.
	 */
	public BillAdapter(Context context, String[] names, String[] datas) {
		this.context = context;
		this.names = names;
		this.datas = datas;
	}

	public void addData() {
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position,  View convertView,  ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused; the two TextView
		// fields only ever point at the latest row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.my_bill_list_item, null);
		tv_bill = (TextView) view.findViewById(R.id.tv_bill);
		tv_bill_money = (TextView) view.findViewById(R.id.tv_bill_money);
		tv_bill.setText(names[position]);

		Float aFloat = Float.valueOf(datas[position]);

		DecimalFormat df = new DecimalFormat("0.00");
		// Example: "25000" becomes 2.5 and shows "2.50万元"; exactly 10000 is not above the limit
		// and shows "10000.00元".
		if (aFloat>10000){
			aFloat=aFloat/10000;
			tv_bill_money.setText(df.format(aFloat)+"万元");
		}else {
			tv_bill_money.setText(df.format(aFloat)+"元");
		}


		return view;
	}

}
