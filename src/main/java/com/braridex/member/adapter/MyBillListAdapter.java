/*
 * Shows bill records from the public myBillListBeans list, which callers fill directly. Each row
 * shows the trade amount, type and date of the record at that position. The adapter sends no
 * change notice itself, so edits to the list appear only after a notify call.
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
import com.braridex.member.model.utils.LogUtil;

import java.util.ArrayList;

public class MyBillListAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Starts empty, so no rows show until entries are added.
     */
    public ArrayList<MyBillListBean> myBillListBeans=new ArrayList<>();
    private LayoutInflater inflater;

    public MyBillListAdapter(Context context){
        mContext=context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflater is fetched on the first inflation and kept in the field for later rows.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_my_bill_list_item, null);
            holder = new ViewHolder();
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_trading_type = (TextView) convertView.findViewById(R.id.tv_trading_type);
            holder.tv_trading_volumes = (TextView) convertView.findViewById(R.id.tv_trading_volumes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String tvDate =myBillListBeans.get(position).getTransDate();
        String tvTradingVolumes=myBillListBeans.get(position).getTransAmount();

        // Logs each bound amount at debug level.
        LogUtil.d("tvTradingVolumes==="+tvTradingVolumes);
        String tvTransType=myBillListBeans.get(position).getTransType();
        myBillListBeans.get(position).getQueryType();
        holder.tv_trading_volumes.setText(tvTradingVolumes);
        holder.tv_trading_type.setText(tvTransType);
        holder.tv_date.setText(tvDate);

        return convertView;
    }

    /**
     * item内容
     */
    static class ViewHolder {
        TextView tv_code,tv_trading_type,tv_date,tv_trading_volumes;

    }


}
