/*
 * Draws a list of category rows, each labelled with its type, and marks one row as checked.
 * setCheckPosition stores the checked index and redraws every row. getView then shows the icon
 * only on row 0, the extra bottom view only on the last row, and the indicator with a white
 * background only on the checked row. Every branch sets both states because recycled rows would
 * otherwise keep the look of the item they showed before.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.OrderFoodBean;

import java.util.List;

public class OrderFoodLeftAdp extends ArrayAdapter<OrderFoodBean.BodyEntity> {
	private LayoutInflater layoutInflater;
	private int resource;
	/**
	 * Starts at 0, so the first row is drawn as checked until setCheckPosition is called. An index
	 * outside the list leaves no row checked.
	 */
	private int checkPosition = 0;
	private List<OrderFoodBean.BodyEntity> objects;

	public OrderFoodLeftAdp(Context context, int resource, List<OrderFoodBean.BodyEntity> objects) {
		super(context, resource, objects);
		this.resource = resource;
		layoutInflater = LayoutInflater.from(context);
		this.objects = objects;
	}

	public void setCheckPosition(int positon) {
		checkPosition = positon;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(resource, null);
			viewHolder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
			viewHolder.iv_food_hot = (ImageView) convertView.findViewById(R.id.iv_food_hot);
			viewHolder.view_food_left = (View) convertView.findViewById(R.id.view_food_left);
			viewHolder.view_left_click = convertView.findViewById(R.id.view_left_click);
			viewHolder.ll_order_food_left = (LinearLayout) convertView.findViewById(R.id.ll_order_food_left);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (position != 0) {
			viewHolder.iv_food_hot.setVisibility(View.GONE);
		}else {
			viewHolder.iv_food_hot.setVisibility(View.VISIBLE);
		}
		
		// getCount() comes from ArrayAdapter over the same list held in objects, so the last row's
		// index is the count minus one.
		if (position != getCount()-1) {
			viewHolder.view_food_left.setVisibility(View.GONE);
		}else {
			viewHolder.view_food_left.setVisibility(View.VISIBLE);
		}

		viewHolder.tv_order_name.setText(objects.get(position).getType());
		
		if (position == checkPosition) {
			viewHolder.view_left_click.setVisibility(View.VISIBLE);
			viewHolder.ll_order_food_left.setBackgroundColor(Color.rgb(255, 255, 255));
		}else {
			viewHolder.view_left_click.setVisibility(View.INVISIBLE);
			// 0x00 is ARGB zero, a fully transparent color, so the background behind the row shows
			// through.
			viewHolder.ll_order_food_left.setBackgroundColor(0x00);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_food_hot;
		TextView tv_order_name;
		View view_food_left;
		View view_left_click;
		LinearLayout ll_order_food_left;
	}

}
