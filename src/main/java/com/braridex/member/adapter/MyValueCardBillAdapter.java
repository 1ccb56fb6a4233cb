/*
 * Lists stored-value card bill entries, one row per MyBillListBean, showing card number,
 * transaction date, card type and transaction amount as plain strings with no formatting. Callers
 * fill the public myBillListBeans and then call notifyDataSetChanged. Each row keeps its four
 * TextViews in a ViewHolder stored as the view tag, so only new rows are inflated.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.MyBillListBean;

import java.util.ArrayList;

public class MyValueCardBillAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Sole data source of getCount, getItem and getView; positions index straight into it.
     */
    public ArrayList<MyBillListBean> myBillListBeans = new ArrayList<>();

    private Context mContext;

    public MyValueCardBillAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return myBillListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return myBillListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflater is fetched again for each newly inflated row and kept in the field.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.my_value_card_bill_list_item, null);
            holder = new ViewHolder();
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_trading_type = (TextView) convertView.findViewById(R.id.tv_trading_type);
            holder.tv_trading_volumes = (TextView) convertView.findViewById(R.id.tv_trading_volumes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //数据设置
        String tvDate = myBillListBeans.get(position).getTransDate();
        String tvTradingVolumes = myBillListBeans.get(position).getTransAmount();
        String tvCardType = myBillListBeans.get(position).getCardType();
        String tvCode = myBillListBeans.get(position).getCardNo();

        // All four values are set on every bind, so a reused row never keeps the previous entry's
        // text; a null value shows as empty text.
        holder.tv_code.setText(tvCode);
        holder.tv_trading_volumes.setText(tvTradingVolumes);
        holder.tv_trading_type.setText(tvCardType);
        holder.tv_date.setText(tvDate);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_code;
        TextView tv_date;
        TextView tv_trading_type;
        TextView tv_trading_volumes;
    }

}
