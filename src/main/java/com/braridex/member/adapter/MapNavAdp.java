/*
 * Shows route steps in a list. Each string holds an instruction and an optional distance separated
 * by "-". An arrow icon is chosen from the instruction text. Rows are inflated from the layout id
 * passed to the constructor and keep their views in a Holder tag.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;

import java.util.ArrayList;

public class MapNavAdp extends ArrayAdapter<String> {

		private Context context;
		private LayoutInflater layoutInflater;
		/**
		 * The layout id given as textViewResourceId, inflated here for each new row instead of by
		 * ArrayAdapter.
		 */
		private int resource;
		private ArrayList<String> navData;
		public MapNavAdp(Context context, int textViewResourceId,
						 ArrayList<String> navData) {		
			super(context, textViewResourceId, navData);
			this.context = context;
			this.resource = textViewResourceId;
			this.layoutInflater = LayoutInflater.from(context);
			this.navData = navData;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is attached only to newly inflated rows. Recycled rows already carry one,
			// so both paths read it back below.
			if(null==convertView){
				convertView = layoutInflater.inflate(resource, null);
				
				Holder holder = new Holder();
				
				holder.iv_nav = (ImageView)convertView.findViewById(R.id.iv_nav);
				holder.tv_nav_entrace = (TextView) convertView.findViewById(R.id.tv_nav_entrace);
				holder.tv_nav_distans = (TextView) convertView.findViewById(R.id.tv_nav_distans);
			
				convertView.setTag(holder);
			}
			Holder holder = (Holder) convertView.getTag();
			if(!TextUtils.isEmpty(navData.get(position))){
				
				// For example, "左转-300米" splits into "左转" and "300米". Only the first two parts are
				// shown, and any text after a second "-" is dropped.
				String[] strings = navData.get(position).split("-");
				
				holder.tv_nav_entrace.setText(strings[0]);
				
				// A left-turn word gives the left arrow and a right-turn word gives the right
				// arrow. Left is checked first, and anything else shows the straight arrow.
				if(strings[0].contains("左转")){
					holder.iv_nav.setImageResource(R.drawable.map_arrow_left);
				}else if(strings[0].contains("右转")){
					holder.iv_nav.setImageResource(R.drawable.map_arrow_right);
				}else {
					holder.iv_nav.setImageResource(R.drawable.map_arrow_line);
				}
				// Without a "-" there is no distance part, so the field is cleared rather than
				// left with a recycled value.
				if(strings.length>1){
					holder.tv_nav_distans.setText(strings[1]);
				}else {
					holder.tv_nav_distans.setText("");
				}
			}else {
				holder.tv_nav_entrace.setText("");
				holder.iv_nav.setImageResource(R.drawable.map_arrow_line);
				holder.tv_nav_distans.setText("");
			}
			
			return convertView;
		}	
		
		
		class Holder {
			ImageView iv_nav;
			TextView tv_nav_distans;
			TextView tv_nav_entrace;
			
		}

	}
