/*
 * Shows a list of address entries, each row holding the contact name, a title picked from the sex
 * code, the phone, the address joined with the house number, and a marker icon. The adapter owns
 * its list and changes it only through addData, addItem, removeItem and removeAll, each of which
 * refreshes the view. Tapping a row's edit icon passes that row's position to the updateAddress
 * callback given at construction.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.bean.AddAddressBean;

import java.util.ArrayList;

public class AddAddRessListAdaper extends BaseAdapter {

	private Context context;
	private updateAddress addressUpdate;
	 private LayoutInflater inflater;

	/**
	 * Starts empty, so getCount returns 0 until addData or addItem runs.
	 */
	private ArrayList<AddAddressBean> list = new ArrayList<>();

	public AddAddRessListAdaper(Context context,updateAddress addressUpdate) {
		this.context = context;
		this.addressUpdate = addressUpdate;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Appends rather than replaces: loading the same batch twice shows every entry twice, so call
	 * removeAll first to reload.
	 */
	public void addData(ArrayList<AddAddressBean> adata) {
		list.addAll(adata);
		notifyDataSetChanged();
	}
	
	public void removeAll(){
		list.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * pos must be a valid index, or ArrayList.remove throws IndexOutOfBoundsException.
	 */
	public void removeItem(int pos){
		list.remove(pos);
		notifyDataSetChanged();
	}
	
	public void addItem(AddAddressBean item){
		list.add(item);
		notifyDataSetChanged();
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
	public View getView( int position,  View convertView,  ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_add_address_list,
					null);

			viewHolder.tv_contact = (TextView) convertView
					.findViewById(R.id.tv_contact);
			viewHolder.tv_contact_sex = (TextView) convertView
					.findViewById(R.id.tv_contact_sex);
			viewHolder.tv_contactPhone = (TextView) convertView
					.findViewById(R.id.tv_contactPhone);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.iv_modify_address = (ImageView) convertView
					.findViewById(R.id.iv_modify_address);
			viewHolder.iv_default_address = (ImageView) convertView
					.findViewById(R.id.iv_areadly_choose);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final AddAddressBean bean = (AddAddressBean) list.get(position);
		// Only the first row shows the marker; INVISIBLE keeps the icon's space in other rows, and
		// setting it in both branches resets a recycled row.
		if(position==0){
			viewHolder.iv_default_address.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_default_address.setVisibility(View.INVISIBLE);
		}

		String contact = bean.getContact();
		viewHolder.tv_contact.setText(contact);

		String sex = bean.getSex();
		// Any value other than "0", null included, gets the second label.
		if ("0".equals(sex)) {
			viewHolder.tv_contact_sex.setText("先生");
		} else {
			viewHolder.tv_contact_sex.setText("女士");
		}

		String contactPhone = bean.getContactPhone();
		viewHolder.tv_contactPhone.setText(contactPhone);

		String address = bean.getAddress();
		String houseNo = bean.getHouseNo();
		viewHolder.tv_address.setText(address+houseNo);
		// A new listener on each bind makes a recycled row report the position it shows now, not
		// the one it was inflated for.
		viewHolder.iv_modify_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addressUpdate.updateAddressOrder(position);
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private TextView tv_contact, tv_contact_sex, tv_contactPhone, tv_address;
		private ImageView iv_modify_address, iv_default_address;

	}
	
	/**
	 * Implemented by the list's owner; receives the position of the row whose edit icon was
	 * tapped.
	 */
	public interface updateAddress{
		public void updateAddressOrder(int pos);
	}

}
