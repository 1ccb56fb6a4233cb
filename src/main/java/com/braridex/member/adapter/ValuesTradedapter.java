/*
 * Shows a list of trade records as rows, one per entry in the public valuesTrade list, which
 * callers fill before the list is drawn. getView reuses row views through a ViewHolder stored as
 * the view tag, so each row's TextViews are looked up only once. The context passed to the
 * constructor is needed to get the inflater.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.ValuesTrade;

import java.util.ArrayList;

public class
ValuesTradedapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * The context is kept so getView can fetch the LayoutInflater system service when a new row
     * must be built.
     */
    public ValuesTradedapter(Context context) {
        mContext = context;
    }

    private Context mContext;
    /**
     * Row count and items come straight from this list, so a position outside 0 to size minus one
     * makes get throw.
     */
    public ArrayList<ValuesTrade> valuesTrade = new ArrayList<ValuesTrade>();

    @Override
    public int getCount() {
        return valuesTrade.size();
    }

    @Override
    public Object getItem(int position) {
        return valuesTrade.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids move when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Without a recycled view, the row is inflated and its holder attached as the tag, so
        // later binds skip findViewById.
        if (convertView == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.valuestradedetails, null);
            holder = new ViewHolder();

            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.paytype = (TextView) convertView.findViewById(R.id.paytype);
            holder.transtype = (TextView) convertView.findViewById(R.id.transtype);
            holder.paytime = (TextView) convertView.findViewById(R.id.paytime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String goods_name = valuesTrade.get(position).getItemName();
        String amount = valuesTrade.get(position).getTransAmount();
        String paytype = valuesTrade.get(position).getPayType();
        String transtype = valuesTrade.get(position).getTransType();
        String paytime = valuesTrade.get(position).getTransDate();

        holder.goods_name.setText(goods_name);
        // The amount gets a yuan suffix, so "25.00" shows as "25.00元", and the color is set again
        // on every bind.
        holder.amount.setText(amount + "元");
        holder.amount.setTextColor(0xFFFF6633);
        holder.paytype.setText(paytype);
        holder.transtype.setText(transtype);
        holder.paytime.setText(paytime);

        return convertView;
    }

    static class ViewHolder {
        TextView goods_name;
        TextView amount;
        TextView paytype;
        TextView transtype;
        TextView paytime;
    }
}
