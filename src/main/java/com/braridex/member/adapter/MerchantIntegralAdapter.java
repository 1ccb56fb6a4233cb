/*
 * Shows merchant points records on top of BaseSwipeAdapter, one row per record with the merchant
 * name, transaction date and point amount. The subclass works through the base class's list and
 * viewHolder fields. findView fills the holder's views from the inflated content, and showInfo
 * sets their text by position, so findView must have run on the current viewHolder before
 * showInfo.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.bean.MerchantIntegralBean;

public class MerchantIntegralAdapter extends BaseSwipeAdapter<MerchantIntegralBean.MerchantIntegral,MerchantIntegralAdapter.ViewHolder>{

    public MerchantIntegralAdapter(Context context){
        super(context);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_mer_integral_adapter;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(int position) {
        viewHolder.tv_merchant_name.setText(list.get(position).getMerchantName());
        viewHolder.tv_trans_date.setText(list.get(position).getTransDate());
        viewHolder.tv_integral_num.setText(list.get(position).getPoint());
    }

    @Override
    protected void findView(View contentView) {
        viewHolder.tv_merchant_name =(TextView) contentView.findViewById(R.id.tv_merchant_name);
        viewHolder.tv_trans_date=(TextView) contentView.findViewById(R.id.tv_trans_date);
        viewHolder.tv_integral_num=(TextView) contentView.findViewById(R.id.tv_integral_num);
    }

    /**
     * Plain field holder with no behavior of its own; findView assigns all three fields.
     */
    public class ViewHolder{
        TextView  tv_merchant_name;
        TextView tv_trans_date;
        TextView tv_integral_num;
    }
}
