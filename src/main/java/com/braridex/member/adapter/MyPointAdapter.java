/*
 * Shows a list of point records in a ListView, one inflated row per Point. Callers fill the public
 * list directly and then call notifyDataSetChanged themselves, because nothing here does it.
 * getView reuses rows through a ViewHolder kept in the row tag, so each bind has to write every
 * field or a recycled row would still show the previous record.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.Point;
import com.braridex.member.utils.CommonMethod;

import java.util.ArrayList;

public class MyPointAdapter extends BaseAdapter {
	/**
	 * Read by getCount, getItem and getView; an index outside its size makes list.get throw
	 * IndexOutOfBoundsException.
	 */
	public ArrayList<Point> list = new ArrayList<Point>();
	private Context context;
	public MyPointAdapter(Context context){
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
		// The id is just the position, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and the six findViewById lookups happen once per new row; the holder stored as
		// the tag lets later binds skip them.
		if(convertView == null){
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_mypoint,null);
			holder.tv_code = (TextView)convertView.findViewById(R.id.tv_item_mypoint_code);
			holder.tv_point = (TextView)convertView.findViewById(R.id.tv_item_mypoint_point);
			holder.tv_type = (TextView)convertView.findViewById(R.id.tv_item_mypoint_type);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_item_mypoint_time);
			holder.tv_person = (TextView)convertView.findViewById(R.id.tv_item_mypoint_person);
			holder.tv_des = (TextView)convertView.findViewById(R.id.tv_item_mypoint_describe);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Point point = list.get(position);
		// Code, memo and operate type are cleared when empty. Merchant name, point count
		// and date are written on every bind.
		if(!CommonMethod.isEmpty(point.getPointRcdCode())){
			holder.tv_code.setText(point.getPointRcdCode());
		}else{
			holder.tv_code.setText("");
		}
		if(!CommonMethod.isEmpty(point.getMemo())){
			holder.tv_des.setText(point.getMemo());
		}else{
			holder.tv_des.setText("");
		}
		holder.tv_person.setText(point.getMerchantName());
		holder.tv_point.setText(point.getPointCount());
		// The colour is set on every bind, so all rows show the point count in the same fixed
		// colour.
		holder.tv_point.setTextColor(Color.parseColor("#FF5816"));
		holder.tv_time.setText(point.getDate());
		if(!CommonMethod.isEmpty(point.getOperateType())){
			holder.tv_type.setText(point.getOperateType());
		}else{
			holder.tv_type.setText("");
		}
		return convertView;
	}
	private class ViewHolder{
		TextView tv_code;
		TextView tv_des;
		TextView tv_person;
		TextView tv_point;
		TextView tv_time;
		TextView tv_type;
	}
}
