/*
 * Lists the order lines of a paid bill. The list passed to the constructor is the ArrayAdapter's
 * backing data. getView recycles rows through a Holder kept in the view tag and writes four text
 * fields of each line into it.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.PayBillBean2;

import java.util.List;

/**
 * Dish lines of a paid bill: name, unit price, count and line total, shown as given. The caller
 * may put a row of column titles first.
 */
public class PayBillDetailAdp extends ArrayAdapter<PayBillBean2.BodyEntity.OrderDetailEntity> {

    private LayoutInflater layoutInflater;

    public PayBillDetailAdp(Context context, int resource, List<PayBillBean2.BodyEntity.OrderDetailEntity> objects) {
        super(context, resource, objects);
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with a null parent, so the layout's root layout params are not applied.
            convertView = layoutInflater.inflate(R.layout.item_pay_bill_detail, null);
            holder.tv_dishes = (TextView) convertView.findViewById(R.id.tv_dishes);
            holder.tv_unit_price = (TextView) convertView.findViewById(R.id.tv_unit_price);
            holder.tv_dishes_num = (TextView) convertView.findViewById(R.id.tv_dishes_num);
            holder.tv_dishes_price = (TextView) convertView.findViewById(R.id.tv_dishes_price);
            convertView.setTag(holder);
        } else {
            // The tag holds the Holder set in the branch above for any row this adapter inflated.
            holder = (Holder) convertView.getTag();
        }
        // getItem comes from ArrayAdapter and reads the list given to the constructor.
        PayBillBean2.BodyEntity.OrderDetailEntity orderDetail = getItem(position);
        holder.tv_dishes.setText(orderDetail.getDishName());
        holder.tv_unit_price.setText(orderDetail.getUnitPrice());
        holder.tv_dishes_num.setText(orderDetail.getDishNum());
        holder.tv_dishes_price.setText(orderDetail.getDishPrice());
        return convertView;
    }

    /**
     * Keeps the four TextViews so that a recycled row skips findViewById.
     */
    class Holder {
        TextView tv_dishes;
        TextView tv_unit_price;
        TextView tv_dishes_num;
        TextView tv_dishes_price;
    }
}
