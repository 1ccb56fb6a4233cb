/*
 * Lists bank cards from the public myBankListBeans list, which callers fill directly and then
 * refresh with notifyDataSetChanged themselves, since the adapter has no methods that change it.
 * Rows alternate blue and red card backgrounds by position, show bank name, card number and card
 * type, and load the bank logo through Universal Image Loader when a URL is present.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.bean.BankListBean;
import com.braridex.member.model.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BankListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
   /**
    * Public and filled by callers; getCount and getView read it directly, so each position must
    * stay valid until the view refreshes.
    */
   public ArrayList<BankListBean> myBankListBeans= new ArrayList<>();
	public BankListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return myBankListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return myBankListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The inflater is fetched on the first row that needs inflating and kept in the field
			// for later rows.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activity_bank_item, null);
			holder = new ViewHolder();
			holder.img_bank_logo = (ImageView) convertView.findViewById(R.id.img_bank_logo);
			holder.tv_bank = (TextView) convertView.findViewById(R.id.tv_bank);
			holder.tv_bank_card = (TextView) convertView
					.findViewById(R.id.tv_bank_card);
			holder.ll_back_color= (LinearLayout) convertView.findViewById(R.id.ll_back_color);
			holder.tv_bank_cart_type= (TextView) convertView.findViewById(R.id.cardType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 通过定义两种图片在仔功能实现奇偶交替
		if(position%2==0){
			LogUtil.d(holder.ll_back_color+"lyj");
			// Even positions (0, 2, 4) get blue, odd ones red; both branches set card and circle
			// backgrounds, so a reused row never keeps the other colour.
			holder.ll_back_color.setBackgroundResource(R.drawable.blue_card_bg);
			holder.img_bank_logo.setBackgroundResource(R.drawable.circle_bg_blue);
		}else{
			holder.ll_back_color.setBackgroundResource(R.drawable.red_card_bg);
			holder.img_bank_logo.setBackgroundResource(R.drawable.circle_bg_red);
		}
		holder.tv_bank.setText(myBankListBeans.get(position).getPaymentBank());
        String cardNo=myBankListBeans.get(position).getCardNo();
        holder.tv_bank_card.setText(cardNo);
		holder.tv_bank_cart_type.setText(myBankListBeans.get(position).getCardType());

		// The logo is set as the image on top of the coloured circle background set above.
		if(myBankListBeans.get(position).getPaymentBankImg()!=null){
			ImageLoader.getInstance().displayImage(myBankListBeans.get(position).getPaymentBankImg(),holder.img_bank_logo);
		}else{
			// Cancelling any pending load on this reused ImageView stops an earlier row's logo
			// from landing in it after the image is cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.img_bank_logo);
			holder.img_bank_logo.setImageDrawable(null);
		}



		return convertView;
	}



	public class ViewHolder {
		ImageView img_bank_logo;
		TextView tv_bank, tv_bank_card,tv_bank_cart_type;
		LinearLayout ll_back_color;

	}
}
