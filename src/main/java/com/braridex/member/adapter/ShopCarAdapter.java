/*
 * Shows the shopping-cart dishes as list rows and lets the user change each dish's selected count
 * with plus and minus buttons. The adapter works on the same ArrayList the constructor receives,
 * and getAllData hands that list back, so the caller sees every change made here. Each click
 * changes the dish's inventory string and selected count in place, passes the dish to the
 * OrderFoodSectionedAction given at construction, then calls notifyDataSetChanged so all rows are
 * bound again. Images come from the shared ImageLoader, using options built once in the
 * constructor.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.OrderFoodBean;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShopCarAdapter extends ArrayAdapter<OrderFoodBean.BodyEntity.DishsEntity> {

	private Context mContext;
	private LayoutInflater layoutInflater;

	/**
	 * This is the reference that is also passed to the ArrayAdapter super constructor, so edits
	 * made here and edits made through ArrayAdapter methods act on one backing list.
	 */
	private ArrayList<OrderFoodBean.BodyEntity.DishsEntity> list;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * num carries the new inventory string from a click handler into setInventoryNum, and id
	 * records the dish id of the last clicked row.
	 */
	private String type, kindsid, kindsType, num,id;



	public  ShopCarAdapter(Context context,
			int textViewResId,
			ArrayList<OrderFoodBean.BodyEntity.DishsEntity> list,
			OrderFoodSectionedAction orderFoodSectionedAction) {
		super(context, textViewResId, list);
		mContext = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		this.orderFoodSectionedAction = orderFoodSectionedAction;

		// Loading, an empty URI and a failure all show the same placeholder; RGB_565 stores two
		// bytes per pixel instead of the four ARGB_8888 uses.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.order_food_load_background)
				.showImageForEmptyUri(R.drawable.order_food_load_background) // resource
																				// or
																				// drawable
				.showImageOnFail(R.drawable.order_food_load_background) // resource
																		// or
																		// drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	/**
	 * Replaces the element without notifying, so the caller must call notifyDataSetChanged itself,
	 * as both click handlers do; a position outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public void setData(int position, OrderFoodBean.BodyEntity.DishsEntity dishs) {
		list.set(position, dishs);
	}

	@Override
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public ArrayList<OrderFoodBean.BodyEntity.DishsEntity> getAllData() {
		LogUtil.d("getAllData==" + list.size());
		return list;
	}

	/**
	 * Removes only the first element equal to the dish, then rebinds the rows.
	 */
	public void removeItem(OrderFoodBean.BodyEntity.DishsEntity dishs) {
		list.remove(dishs);
		notifyDataSetChanged();
	}

	/**
	 * Both methods are called after the dish's count and inventory have already changed, so the
	 * receiver sees the new values.
	 */
	public interface OrderFoodSectionedAction {
        void orderNumAdd(OrderFoodBean.BodyEntity.DishsEntity dishs);

        void orderNumMinus(OrderFoodBean.BodyEntity.DishsEntity dishs);
	}

	private OrderFoodSectionedAction orderFoodSectionedAction;

	class ViewHolder {
		TextView tv_order_name;
		TextView tv_price;
		TextView tv_inventory_num;// 库存
		TextView tv_order_num;// 数量
		TextView tv_order_num_minus;// -
		TextView tv_order_num_add;// +
		RelativeLayout rl_shop_car;// 购物车数量背景
		ImageView iv_order_icon;
		ImageView iv_benefits_bill;
	}

	@Override
	public android.view.View getView(final int position, android.view.View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		// Row views are inflated once and their children are cached in a ViewHolder stored as the
		// tag; a recycled convertView reuses them, so every widget below is set on each bind to
		// avoid showing an earlier row's state.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_order_food_list, null);
			viewHolder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			viewHolder.tv_order_num_minus = (TextView) convertView.findViewById(R.id.tv_order_num_minus);
			viewHolder.tv_order_num_add = (TextView) convertView.findViewById(R.id.tv_order_num_add);
			viewHolder.iv_order_icon = (ImageView) convertView.findViewById(R.id.iv_order_icon);
			viewHolder.rl_shop_car = (RelativeLayout) convertView.findViewById(R.id.rl_shop_car);
			viewHolder.iv_benefits_bill = (ImageView) convertView.findViewById(R.id.iv_benefits_bill);
			viewHolder.tv_inventory_num = (TextView) convertView.findViewById(R.id.tv_inventory_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final OrderFoodBean.BodyEntity.DishsEntity dishsEntity = list.get(position);

		// A count above zero shows the cart badge, the minus button and the count. A count of zero
		// or less hides the badge with GONE, so it takes no space, and hides the other two with
		// INVISIBLE, so they still take up room.
		if(list.get(position).getSelNum()>0){
			viewHolder.rl_shop_car.setVisibility(View.VISIBLE);
			viewHolder.tv_order_num_minus.setVisibility(View.VISIBLE);
			viewHolder.tv_order_num.setVisibility(View.VISIBLE);
			viewHolder.tv_order_num.setText(String.valueOf(dishsEntity.getSelNum()));
		}else{
			viewHolder.rl_shop_car.setVisibility(View.GONE);
			viewHolder.tv_order_num_minus.setVisibility(View.INVISIBLE);
			viewHolder.tv_order_num.setVisibility(View.INVISIBLE);
			viewHolder.tv_order_num.setText(String.valueOf(0));
		}

		viewHolder.tv_order_name.setText(dishsEntity.getDishName());
        // An empty inventory is shown as plentiful stock.
        if (CommonMethod.isEmpty(dishsEntity.getInventoryNum()))
		    viewHolder.tv_inventory_num.setText("库存:充足");
        else
            viewHolder.tv_inventory_num.setText("库存:" + dishsEntity.getInventoryNum());
		viewHolder.tv_price.setText("¥" + dishsEntity.getPresentPrice());

		imageLoader.displayImage(dishsEntity.getDishImage(), viewHolder.iv_order_icon, options);

		viewHolder.tv_order_num_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				int size = dishsEntity.getSelNum();
                // an empty inventory means the stock is unlimited
                String inventory = TextUtils.isEmpty(dishsEntity.getInventoryNum()) ? "9999" : dishsEntity.getInventoryNum();
                if (Integer.valueOf(inventory) <= 0)
                    CommonUtil.showToast(mContext, "该商品已售罄");
                else {
                    // Example: inventory "5" with selNum 2 becomes inventory "4" with selNum 3; an
                    // empty inventory stays empty, so stock stays unlimited.
                    if (!TextUtils.isEmpty(dishsEntity.getInventoryNum())) {

                        ShopCarAdapter.this.num = String.valueOf(Integer.parseInt(list.get(position).getInventoryNum()) - 1);
                    } else {
                        ShopCarAdapter.this.num = dishsEntity.getInventoryNum();
                    }
                    OrderFoodBean.BodyEntity.DishsEntity lists = list.get(position);
                    id = list.get(position).getDishId();
                    // Removing the dish and inserting it again at the same index keeps it in place
                    // while its inventory is set to num.
                    list.remove(lists);
                    lists.setInventoryNum(num);
                    list.add(position, lists);

                    dishsEntity.setSelNum(++size);

                    setData(position, dishsEntity);
                    // The listener is told only after both fields have changed, and
                    // notifyDataSetChanged then redraws every row, including this row's button
                    // visibility.
                    orderFoodSectionedAction.orderNumAdd(dishsEntity);
                    notifyDataSetChanged();
                }

			}
		});

		viewHolder.tv_order_num_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {

				// Mirrors the add path: inventory "4" with selNum 3 becomes inventory "5" with
				// selNum 2, and an empty inventory stays empty.
				if (!TextUtils.isEmpty(dishsEntity.getInventoryNum())) {
					ShopCarAdapter.this.num = String.valueOf(Integer.parseInt(list.get(position).getInventoryNum()) + 1);
				} else {
					ShopCarAdapter.this.num = dishsEntity.getInventoryNum();
				}
				OrderFoodBean.BodyEntity.DishsEntity lists = list.get(position);
				id = list.get(position).getDishId();
				list.remove(lists);
				lists.setInventoryNum(num);
				list.add(position, lists);

				int size = dishsEntity.getSelNum();
				dishsEntity.setSelNum(--size);

				setData(position, dishsEntity);
				orderFoodSectionedAction.orderNumMinus(dishsEntity);

				notifyDataSetChanged();
			}
		});

		// The badge shows only when the flag is exactly "0"; null or any other value hides it.
		if ("0".equals(dishsEntity.getIsHmdDiscount())) {
			viewHolder.iv_benefits_bill.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_benefits_bill.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
