/*
 * Displays the dishes of an order as rows showing the name, the quantity prefixed with "x", and a
 * line total. getView inflates a row only when no recycled view is offered, and otherwise reuses
 * the ViewHolder stored in the view's tag. The total is the selected count multiplied by the
 * present price, using BigDecimal so no binary rounding enters before formatting. getAllData
 * returns the same list the adapter draws, not a copy.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.OrderFoodBean;
import com.braridex.member.model.utils.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderDetailsAdaper extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<OrderFoodBean.BodyEntity.DishsEntity> list;


	public OrderDetailsAdaper(Context context, ArrayList<OrderFoodBean.BodyEntity.DishsEntity> list) {
		this.context = context;
		// The list is kept by reference, so changes made to it elsewhere appear once the adapter
		// is redrawn.
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ArrayList<OrderFoodBean.BodyEntity.DishsEntity> getAllData() {
		LogUtil.d("getAllData=="+list.size());
		return list;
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
		// Row ids are plain positions, so they change whenever items move.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_orderdetails, null);
			viewHolder.tv_dishes = (TextView) convertView.findViewById(R.id.tv_dishes);
			viewHolder.tv_dishes_num = (TextView) convertView.findViewById(R.id.tv_dishes_num);
			viewHolder.tv_dishes_price = (TextView) convertView.findViewById(R.id.tv_dishes_price);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//设置订单菜单
		String dishName = list.get(position).getDishName();
		viewHolder.tv_dishes.setText(dishName);

		//设置订单菜品数量
		int dishNum = list.get(position).getSelNum();
		viewHolder.tv_dishes_num.setText("x" + dishNum);

		//设置订单菜品总价
		String orderPrice = list.get(position).getPresentPrice();
		// Example: a count of 3 and a price of "12.50" give 37.50, shown as "￥37.50". The %.2f
		// format rounds a BigDecimal half-up. A price string that is not a number makes the
		// BigDecimal constructor throw.
		BigDecimal selbD = new BigDecimal(String.valueOf(dishNum));
		BigDecimal pricebD = new BigDecimal(orderPrice);
		BigDecimal sumPricebD = selbD.multiply(pricebD);
		viewHolder.tv_dishes_price.setText("￥" + String.format("%.2f", sumPricebD));
		return convertView;
	}

	private class ViewHolder{
		private TextView tv_dishes;
		private TextView tv_dishes_num;
		private TextView tv_dishes_price;
	}
}
