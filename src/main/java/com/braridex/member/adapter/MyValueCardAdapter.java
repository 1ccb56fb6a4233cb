/*
 * Shows each stored-value card in a ListView: card image, merchant name, card number in groups of
 * four, expiry, a lock mark, card type with balance and a main-card mark. Callers fill the public
 * list and then call notifyDataSetChanged. Rows are reused through a ViewHolder in the view tag,
 * so each bind has to set every shown value or the previous card's state stays on the recycled
 * row.
 */
package com.braridex.member.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.MyValueCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyValueCardAdapter extends BaseAdapter implements View.OnClickListener {
	DisplayImageOptions option;
	private ProgressDialog mLoadingDialog;
	public ArrayList<MyValueCard> list = new ArrayList<MyValueCard>();
	private Handler handler;
	private Context context;
	private int index, position;
	private ImageLoader imageLoader;
	private static final String TAG = MyValueCardAdapter.class.getSimpleName();
	private LayoutInflater inflater;

	public MyValueCardAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The image options are rebuilt on every getView call with the same settings: memory and
		// disk caching, RGB_565 decoding, clearing the view before loading, and rounded corners of
		// radius 180.
		option = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(180)).build();
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_my_value_card, null);
			viewHolder.iv_valuecard_img = (ImageView) convertView
					.findViewById(R.id.iv_valuecard_img);
			viewHolder.tv_valuecard_name = (TextView) convertView
					.findViewById(R.id.tv_valuecard_name);
			viewHolder.tv_valuecard_code = (TextView) convertView
					.findViewById(R.id.tv_valuecard_code);
			viewHolder.tv_valuecard_amount = (TextView) convertView
					.findViewById(R.id.tv_valuecard_amount);
			viewHolder.iv_valuecard_lock = (ImageView) convertView
					.findViewById(R.id.iv_valuecard_lock);
			viewHolder.god_valuecard_iv = (ImageView) convertView
					.findViewById(R.id.god_valuecard_iv);
			viewHolder.rl_cardlist_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_cardlist_bg);
			viewHolder.valuecard_type = (TextView) convertView
					.findViewById(R.id.valuecard_type);
			viewHolder.valuecard_useable_date = (TextView) convertView
					.findViewById(R.id.valuecard_useable_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyValueCard value = list.get(position);
		viewHolder.valuecard_useable_date.setText("有效期:"
				+ value.getExpireDate());

		// A null or empty image URL shows the default round drawable instead of starting a load.
		if (value.getCardImg() != null && !"".equals(value.getCardImg())) {
			imageLoader.displayImage(value.getCardImg(),
					viewHolder.iv_valuecard_img, option);
		} else {
			viewHolder.iv_valuecard_img.setImageBitmap(BitmapFactory
					.decodeResource(context.getResources(),
							R.drawable.default_round));
		}
		String valueCardNumber = value.getCardNo();
		// cardNo must have at least 16 characters or substring throws; 1234567812345678 becomes
		// 1234 5678 1234 5678, and characters after the sixteenth are dropped.
		String cardNumber = valueCardNumber.substring(0, 4) + " "
				+ valueCardNumber.substring(4, 8) + " "
				+ valueCardNumber.substring(8, 12) + " "
				+ valueCardNumber.substring(12, 16);
		viewHolder.tv_valuecard_code.setText(cardNumber);
		viewHolder.tv_valuecard_name.setText(value.getMerchantName());

		// Status must be non-null; status 2 shows the lock icon and every other value hides it.
		if (value.getStatus().equals("2")) {
			viewHolder.iv_valuecard_lock.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_valuecard_lock.setVisibility(View.GONE);
		}
		String cardType = value.getCardType();
		// Amount cards (type 1) show the balance with two decimals, so 12.5 becomes 12.50 and 3
		// becomes 3.00, and a balance that is not a number makes parseDouble throw. Count cards
		// (type 0) show the balance unformatted. For any other type the type label, background and
		// amount text keep what the recycled row last showed.
		DecimalFormat fnum = new DecimalFormat("####0.00");
		if (cardType.equals("1")) {
			viewHolder.valuecard_type.setText("金额卡");
			viewHolder.rl_cardlist_bg
					.setBackgroundResource(R.drawable.valuecard_blue_bg);
			viewHolder.tv_valuecard_amount.setText("余额："
					+ fnum.format(Double.parseDouble(value.getBalance()))
					+ "元");
		} else if (cardType.equals("0")) {
			viewHolder.rl_cardlist_bg
					.setBackgroundResource(R.drawable.valuecard_pink_bg);
			viewHolder.valuecard_type.setText("次卡");
			viewHolder.tv_valuecard_amount.setText("余次：" + value.getBalance()
					+ "次");
		}

		// isMainCard 0 shows the badge image and 1 hides it; any other value leaves the visibility
		// from the row's previous bind.
		String isMainCard = value.getIsMainCard();
		if (isMainCard.equals("0")) {
			viewHolder.god_valuecard_iv.setVisibility(View.VISIBLE);
		}
		if (isMainCard.equals("1")) {
			viewHolder.god_valuecard_iv.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView god_valuecard_iv;
		ImageView iv_valuecard_lock;
		ImageView iv_valuecard_img;
		TextView tv_valuecard_name, tv_valuecard_code, tv_valuecard_amount;
		RelativeLayout rl_cardlist_bg;
		TextView valuecard_type;
		TextView valuecard_useable_date;
	}

	@Override
	public void onClick(View v) {

	}

}
