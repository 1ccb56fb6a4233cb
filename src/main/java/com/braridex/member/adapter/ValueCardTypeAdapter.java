/*
 * Shows the member's stored value cards as checkable rows, one per ValueCardBalanceBean. addData
 * replaces the whole list. Each row's checkbox mirrors the bean's isChoice flag, so selection is
 * kept in the beans rather than in the views. The card type picks the icon and whether the balance
 * reads as uses or as yuan.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.ValueCardBalanceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValueCardTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<ValueCardBalanceBean> cardList = new ArrayList<>();
	public Map<Integer,Boolean> map=new HashMap<>();

	public ValueCardTypeAdapter(Context context){
		mContext = context;
	}

	/**
	 * Clears before adding, so each call replaces the shown cards, while null keeps the current
	 * list. notifyDataSetChanged is left to the caller.
	 */
	public void addData(List<ValueCardBalanceBean> list){
		if (list!=null){
			cardList.clear();
			cardList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_value_card_consume, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_card_layout = (LinearLayout) convertView.findViewById(R.id.ll_card_layout);
			viewHolder.iv_card_icon = (ImageView) convertView.findViewById(R.id.iv_card_icon);
			viewHolder.tv_card_number = (TextView) convertView.findViewById(R.id.tv_card_number);
			viewHolder.tv_card_amount = (TextView) convertView.findViewById(R.id.tv_card_amount);
			viewHolder.cb_card_check = (CheckBox) convertView.findViewById(R.id.cb_card_check);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the checkbox because a recycled row still carries the previous card's
		// checked state.
		if (cardList.get(position).isChoice()){
			viewHolder.cb_card_check.setChecked(true);
		}else {
			viewHolder.cb_card_check.setChecked(false);
		}

		ValueCardBalanceBean cardInfo = cardList.get(position);

		String cardAmount = cardInfo.getBalance();
		String cardNum = cardInfo.getCardNo();
		String cardType = cardInfo.getCardType();
		cardInfo.getDiscount();

		// Type "0" balances are counts, shown with 次; types "2", "3" and "4" are money, shown with
		// 元. Any other type sets neither the icon nor the amount text.
		if (cardType.equals("0")){
			//次卡
			viewHolder.iv_card_icon.setBackgroundResource(R.drawable.once_card_icon);
			viewHolder.tv_card_amount.setText(cardAmount + "次");
		}else if (cardType.equals("2")){
			//充送卡
			viewHolder.iv_card_icon.setBackgroundResource(R.drawable.take_charge_card_icon);
			viewHolder.tv_card_amount.setText(cardAmount + "元");
		}else if (cardType.equals("3")){
			//折扣卡
			viewHolder.iv_card_icon.setBackgroundResource(R.drawable.discount_card_icon);
			viewHolder.tv_card_amount.setText(cardAmount + "元");
		}else if (cardType.equals("4")){
			//任意金额卡
			viewHolder.iv_card_icon.setBackgroundResource(R.drawable.anymoney_card_icon);
			viewHolder.tv_card_amount.setText(cardAmount + "元");
		}

		// Only the last four characters of the number are shown, e.g. "6222001234" becomes
		// "储值卡(*** 1234):". The number needs at least four characters, or substring throws.
		viewHolder.tv_card_number.setText("储值卡(*** "+cardNum.substring(cardNum.length()-4,cardNum.length())+"):");
		return convertView;
	}

	public class ViewHolder {
		public LinearLayout ll_card_layout;
		public ImageView iv_card_icon;
		public TextView tv_card_number;
		public TextView tv_card_amount;
		public CheckBox cb_card_check;
	}
}
