/*
 * Shows dishes grouped into sections, one per category entry. Each section has a header with the
 * category type, and each dish row shows its price, stock, image and add and minus controls.
 * Selected counts live in map2, keyed by dish id, so a dish listed in several sections shares one
 * count. addAll seeds map2 through initMap; the click handlers change it, write it into the dish's
 * selNum, adjust the shown stock, tell the host through OrderFoodSectionedAction and redraw. The
 * id, type and num fields carry the last clicked dish to later getItemView calls, which copy its
 * stock onto the same dish in other sections.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.OrderFoodBean;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFoodSectionedAdapter extends SectionedBaseAdapter {
	private LayoutInflater layoutInflater;
	private Context mContext;
	private ArrayList<OrderFoodBean.BodyEntity> list;
	private  OrderFoodSectionedAction orderFoodSectionedAction;
	/**
	 * Maps dish id to selected count; rows read their shown count from here rather than from
	 * selNum.
	 */
	private Map<String, Integer> map2;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * id, type and num hold the dish id, section type and new stock text of the last add or minus
	 * click. kindsid and kindsType are scratch values for the row being bound.
	 */
	private String id,kindsid,type,kindsType,num;


	public OrderFoodSectionedAdapter(Context context,
									 ArrayList<OrderFoodBean.BodyEntity> list, OrderFoodSectionedAction orderFoodSectionedAction) {
		super();
		this.mContext = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		this.orderFoodSectionedAction = orderFoodSectionedAction;
		map2 = new HashMap<String, Integer>();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.order_food_load_background) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.order_food_load_background)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.order_food_load_background)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
				.build();
	}


	/**
	 * Keeps the largest selNum seen for each dish id and never lowers an existing entry, because
	 * map2 is not cleared here. Example: dish A with selNum 2 in one section and 0 in another ends
	 * as A=2.
	 */
	private void initMap() {
		for(int i=0;i<list.size();i++){
			List<OrderFoodBean.BodyEntity.DishsEntity> dishsEntities = list.get(i).getDishs();
			int size = dishsEntities.size();
			for(int j=0;j<size;j++){
				String dishId = dishsEntities.get(j).getDishId();
				int selNum = dishsEntities.get(j).getSelNum();
				if((!map2.containsKey(dishId))||map2.get(dishId)<selNum){
					map2.put(dishId, selNum);
				}
			}
		}
	}

	public void setData(int section, int position, OrderFoodBean.BodyEntity.DishsEntity dishsEntity) {
		list.get(section).getDishs().set(position,dishsEntity);
	}

	/**
	 * Appends rather than replaces. Call clear() first to reload; clear() also empties the counts
	 * but does not redraw.
	 */
	public void addAll(List<OrderFoodBean.BodyEntity> dishsEntity) {
		list.addAll(dishsEntity);
		initMap();
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		map2.clear();
	}

	public ArrayList<OrderFoodBean.BodyEntity> getAllData() {
		return list;
	}
	/**
	 * Walks the sections in order and, for each id whose count is above zero, takes the first dish
	 * object found, sets its selNum to that count, and drops the id from a working copy of the map
	 * so later sections skip it. Example: dish A in sections 0 and 2 with A=2 yields one entry,
	 * the section 0 object, with selNum 2. The returned objects are the ones the list holds, so
	 * the selNum change applies there too.
	 */
	public ArrayList<OrderFoodBean.BodyEntity.DishsEntity> getAllValidData() {
		ArrayList<OrderFoodBean.BodyEntity> newList = new ArrayList<OrderFoodBean.BodyEntity>();
		newList.addAll(list);
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.putAll(map2);
		ArrayList<OrderFoodBean.BodyEntity.DishsEntity> newdishsEntities = new ArrayList<OrderFoodBean.BodyEntity.DishsEntity>();
		for (int i = 0; i < newList.size(); i++) {
			List<OrderFoodBean.BodyEntity.DishsEntity> dishsEntities = newList.get(i).getDishs();
			int size = dishsEntities.size();
			for (int j = 0; j < size; j++) {
				OrderFoodBean.BodyEntity.DishsEntity dishsEntity = dishsEntities.get(j);
				String dishId = dishsEntity.getDishId();
				if (map.containsKey(dishId)&&map.get(dishId)>0) {
					LogUtil.d("getAllValidData=="+dishsEntity.getDishName()+","+dishsEntity.getSelNum());
					dishsEntity.setSelNum(map.get(dishId));
					newdishsEntities.add(dishsEntity);
					map.remove(dishId);
				}
			}
		}
		return newdishsEntities;
	}

	@Override
	public Object getItem(int section, int position) {
		return list.get(section).getDishs().get(position);
	}


	@Override
	public long getItemId(int section, int position) {
		// Ids are positions within a section, so rows in different sections can share an id.
		return position;
	}


	@Override
	public int getSectionCount() {
		return list.size();
	}


	@Override
	public int getCountForSection(int section) {
		return list.get(section).getDishs().size();
	}



	@Override
	public View getItemView(final int section, final int position, View convertView,
							ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_order_food_list, null);
			viewHolder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			viewHolder.tv_order_num_minus = (TextView) convertView.findViewById(R.id.tv_order_num_minus);
			viewHolder.tv_order_num_add = (TextView) convertView.findViewById(R.id.tv_order_num_add);
			viewHolder.iv_order_icon = (ImageView) convertView.findViewById(R.id.iv_order_icon);
			viewHolder.iv_benefits_bill = (ImageView) convertView.findViewById(R.id.iv_benefits_bill);
			viewHolder.tv_inventory_num = (TextView) convertView.findViewById(R.id.tv_inventory_num);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		kindsid = list.get(section).getDishs().get(position).getDishId();
		kindsType =list.get(section).getType();

		// When a dish with the last clicked id is drawn in a section whose type differs from the
		// clicked section's type, it receives the same stock text and a redraw is requested. id
		// and type are then reset, so the copy happens at most once per click.
		if (!CommonMethod.isEmpty(kindsType)){
			if (!kindsType.equals(type)){
				if (!CommonMethod.isEmpty(kindsid)){
					if (kindsid.equals(id)){
						OrderFoodBean.BodyEntity lists= list.get(section);
						OrderFoodBean.BodyEntity.DishsEntity b = list.get(section).getDishs().get(position);
						list.remove(lists);
						b.setInventoryNum(num);
						list.add(section,lists);
						notifyDataSetChanged();
						id="";
						type="";
					}
				}
			}
		}
		viewHolder.tv_order_name.setText(list.get(section).getDishs().get(position).getDishName());
		viewHolder.tv_price.setText("¥" + list.get(section).getDishs().get(position).getPresentPrice());
		//库存数量
		final String inventoryNum = list.get(section).getDishs().get(position).getInventoryNum();
		viewHolder.tv_inventory_num.setText("库存:" + (TextUtils.isEmpty(inventoryNum) ? "充足" : inventoryNum));
		imageLoader.displayImage(list.get(section).getDishs().get(position).getDishImage(),viewHolder.iv_order_icon, options);
		// Both listeners capture this dish, its section and position, and the stock text as it
		// stood when the row was bound.
		final OrderFoodBean.BodyEntity.DishsEntity dishsEntity = (OrderFoodBean.BodyEntity.DishsEntity) getItem(section,position);
		final ViewHolder holder = viewHolder;
		viewHolder.tv_order_num_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int size = (map2.get(dishsEntity.getDishId()) == null ? 0 : map2.get(dishsEntity.getDishId()));

				//判断库存是否足够
				Integer integer = Integer.valueOf(TextUtils.isEmpty(dishsEntity.getInventoryNum()) ? "9999" : dishsEntity.getInventoryNum());

				// An empty stock counts as 9999 and so never sells out. A stock of 0 or less shows
				// a toast and changes nothing.
				if (integer <= 0) {
					CommonUtil.showToast(mContext,"该商品已售罄");
				} else {
					// Whether to decrement is decided by the stock captured at bind time, but the
					// value decremented is re-read from the list. Example: stock "5" gives num
					// "4", while an empty stock stays empty.
					if (!TextUtils.isEmpty(inventoryNum)) {
						num = String.valueOf(Integer.parseInt(list.get(section).getDishs().get(position).getInventoryNum().trim()) - 1);
					} else {
						num = inventoryNum;
					}
					OrderFoodBean.BodyEntity lists = list.get(section);
					OrderFoodBean.BodyEntity.DishsEntity b = list.get(section).getDishs().get(position);
					id = list.get(section).getDishs().get(position).getDishId();
					type = list.get(section).getType();
					// The section is removed and reinserted at the same index; unless an earlier
					// section equals it, the order of sections stays the same.
					list.remove(lists);
					b.setInventoryNum(num);
					list.add(section, lists);
					// The pre-increment stores and reports the new count; for example, 1 becomes 2
					// in both map2 and selNum.
					map2.put(dishsEntity.getDishId(), ++size);
					dishsEntity.setSelNum(size);
					setData(section, position, dishsEntity);
					// The host is told after the count is updated and before the redraw, and it
					// receives the row's image view along with the clicked view.
					orderFoodSectionedAction.orderNumAdd(dishsEntity, v, holder.iv_order_icon);
					notifyDataSetChanged();
				}
			}
		});
		viewHolder.tv_order_num_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host is notified before the count changes. The stock goes up by one, for
				// example from "4" to "5", mirroring the add path.
				orderFoodSectionedAction.orderNumMinus(v);
				int size = (map2.get(dishsEntity.getDishId()) == null ? 0 : map2.get(dishsEntity.getDishId()));
				if (!TextUtils.isEmpty(inventoryNum)) {
					num = String.valueOf(Integer.parseInt(list.get(section).getDishs().get(position).getInventoryNum()) + 1);
				} else {
					num = inventoryNum;
				}
				OrderFoodBean.BodyEntity lists = list.get(section);
				OrderFoodBean.BodyEntity.DishsEntity b = list.get(section).getDishs().get(position);
				id = list.get(section).getDishs().get(position).getDishId();
				type = list.get(section).getType();
				list.remove(lists);
				b.setInventoryNum(num);
				list.add(section, lists);
				// No floor at zero is applied here; the minus control is shown only while the
				// count is above zero.
				map2.put(dishsEntity.getDishId(), --size);
				dishsEntity.setSelNum(size);
				setData(section, position, dishsEntity);
				notifyDataSetChanged();
			}
		});

		// INVISIBLE rather than GONE keeps the space the controls take, whether or not anything is
		// selected.
		if (map2.containsKey(dishsEntity.getDishId())&&map2.get(dishsEntity.getDishId())>0) {
			viewHolder.tv_order_num_minus.setVisibility(View.VISIBLE);
			viewHolder.tv_order_num.setVisibility(View.VISIBLE);
			viewHolder.tv_order_num.setText(String.valueOf(map2.get(dishsEntity.getDishId())));
		}else {
			viewHolder.tv_order_num_minus.setVisibility(View.INVISIBLE);
			viewHolder.tv_order_num.setVisibility(View.INVISIBLE);
			viewHolder.tv_order_num.setText(String.valueOf(0));
		}


		//当前菜单的优惠折扣标识
		if ("0".equals(dishsEntity.getIsHmdDiscount())) {
			// The badge shows only for the exact string "0"; null or any other value hides it.
			viewHolder.iv_benefits_bill.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_benefits_bill.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
									 ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater)parent.getContext().getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout)inflator.inflate(R.layout.order_food_header_item, null);
		} else {
			layout = (LinearLayout)convertView;
		}
		// This runs for new and recycled headers alike, so each header is non-clickable and shows
		// its section's type.
		layout.setClickable(false);
		((TextView)layout.findViewById(R.id.textItem)).setText(list.get(section).getType());

		return layout;
	}

	class ViewHolder{
		TextView tv_order_name;
		TextView tv_price;
		TextView tv_order_num;
		TextView tv_order_num_minus;
		TextView tv_order_num_add;
		TextView tv_inventory_num;
		ImageView iv_order_icon;
		ImageView iv_benefits_bill;
	}

	//点击menu回调方法
	public interface  OrderFoodSectionedAction{
		void orderNumMinus(View view);
		/**
		 * orderNumAdd receives the dish after its count is updated, the clicked add view and the
		 * row's image view. orderNumMinus receives only the clicked view.
		 */
		void orderNumAdd(OrderFoodBean.BodyEntity.DishsEntity dishsEntity, View view, View iv_order_icon);
	}
}
