/*
 * Renders wallet transaction records through BaseSwipeAdapter, using its inherited list,
 * viewHolder and mContext. Each row shows the transaction type, date and merchant, an optional fee
 * note, and the amount. The amount is signed and colored by its direction.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.bean.WalletDetailsBean;

import java.text.DecimalFormat;

public class WalletDetailsAdapter extends BaseSwipeAdapter<WalletDetailsBean.WalletDetails,WalletDetailsAdapter.ViewHolder> {

    @Override
    protected int getContentViewId() {
        return R.layout.item_wallet_details;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(int position) {
        viewHolder.wallet_details.setText(list.get(position).getTransType());
        viewHolder.wallet_date.setText(list.get(position).getTransDate());
        viewHolder.wallet_merName.setText(list.get(position).getMerName());
        // An empty fee hides the note; otherwise e.g. fee "0.5" shows "(含手续费:0.5元)". Visibility is
        // set in both branches, so each row's state depends only on its own record.
        if ("".equals(list.get(position).getFee())) {
            viewHolder.wallet_fee.setText("");
            viewHolder.wallet_fee.setVisibility(View.GONE);
        }else {
            viewHolder.wallet_fee.setVisibility(View.VISIBLE);
            viewHolder.wallet_fee.setText("(含手续费:" + list.get(position).getFee()+"元)");
        }
        // The amount must parse as a number, or parseFloat throws NumberFormatException; its sign
        // picks the prefix and color.
        float wallet_contents=Float.parseFloat(list.get(position).getTransAmount());
        // Always at least one integer digit and exactly two decimals, rounded half-even by
        // default: "12.5" shows "+12.50" and "-3" shows "-3.00".
        DecimalFormat fnum = new DecimalFormat("######0.00");
        // Negative values already print their own minus sign, so only non-negative ones get a "+"
        // and the add color.
        if (wallet_contents>=0) {
            viewHolder.wallet_content.setText("+"+fnum.format(Double.parseDouble(list.get(position).getTransAmount())));
            viewHolder.wallet_content.setTextColor(mContext.getResources().getColor(R.color.my_wallet_balance_add));
        }else{
            viewHolder.wallet_content.setText(fnum.format(Double.parseDouble(list.get(position).getTransAmount())));
            viewHolder.wallet_content.setTextColor(mContext.getResources().getColor(R.color.my_wallet_balance_reduce));
        }
    }


    @Override
    protected void findView(View contentView) {
        viewHolder.wallet_details = (TextView) contentView.findViewById(R.id.wallet_details_titles);
        viewHolder.wallet_date = (TextView) contentView.findViewById(R.id.wallet_details_date);
        viewHolder.wallet_content = (TextView) contentView.findViewById(R.id.wallet_content);
        viewHolder.wallet_details_date = (TextView) contentView.findViewById(R.id.wallet_details_date);
        viewHolder.wallet_merName = (TextView) contentView.findViewById(R.id.wallet_details_shops);
        viewHolder.wallet_fee = (TextView) contentView.findViewById(R.id.wallet_fee);
    }

    public WalletDetailsAdapter(Context mContext) {
        super(mContext);

    }

    public class ViewHolder {
        TextView wallet_details;
        TextView wallet_date;
        TextView wallet_content;
        TextView wallet_details_date;
        TextView wallet_merName;
        TextView wallet_fee;
    }

}
