/*
 * Lists a merchant's stored-value cards, one row per MyValueCard, showing balance, card number,
 * card type and card class behind fixed labels. Callers fill the public list and then call
 * notifyDataSetChanged. Rows are reused through a ViewHolder kept in the view tag, and each bind
 * writes all four fields.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.MyValueCard;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyValueCardPerMerAdapter extends BaseAdapter {

    public ArrayList<MyValueCard> list = new ArrayList<MyValueCard>();
    private Context mContext;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public MyValueCardPerMerAdapter(Context context) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but on the reuse path it is replaced by the one
        // read from the tag, so the four TextViews are looked up only when a row is inflated.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_permer_valuecard, null);
            viewHolder.tv_valuecard_amount = (TextView) convertView.findViewById(R.id.tv_valuecard_amount);
            viewHolder.tv_valuecard_name = (TextView) convertView.findViewById(R.id.tv_valuecard_name);
            viewHolder.tv_cardClass = (TextView)convertView.findViewById(R.id.tv_cardClass);
            viewHolder.tv_cardType = (TextView)convertView.findViewById(R.id.tv_cardType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyValueCard myValueCard = list.get(position);
        // Balance, type and class are shown as the raw strings, so the balance gets no fixed
        // number of decimals, and a null value prints as null after its label.
        viewHolder.tv_valuecard_amount.setText("卡余额："+myValueCard.getBalance()+"元");
        viewHolder.tv_valuecard_name.setText("卡号码:"+myValueCard.getCardNo());
        viewHolder.tv_cardType.setText("卡类型:" + myValueCard.getCardType());
        viewHolder.tv_cardClass.setText("卡种类:"+myValueCard.getCardClass());
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_valuecard_name, tv_valuecard_amount,tv_cardType,tv_cardClass;
    }

}
