/*
 * Lists merchant vouchers with amount, code and expiry, plus a button per row whose label comes
 * from a status map. Tapping the button packs that voucher's fields into a Bundle and sends it as
 * a Message to the Handler given at construction. The owner fills the public list and map directly
 * and updates the labels by writing to map. The Callback field is set through setOnGetBackData.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.MerVoucher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MerVoucherAdapter extends BaseAdapter {
    // 数据源
    public List<MerVoucher> list = new ArrayList<MerVoucher>();
    /**
     * Button labels keyed by the row position as a String ("0", "1", and so on). The text before
     * the first ":" of the value's toString is shown, so a value of "Claimed:5" shows "Claimed".
     */
    public HashMap<String, Object> map = new HashMap<String, Object>();
    // 回调接口
    public Callback callback;
    // Handler
    private Handler handler;

    private Context context;

    public MerVoucherAdapter(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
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
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The inflater is looked up on every call but used only when a new row is built.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mervouchers, null);
            viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_voucher_amount);
            viewHolder.tv_code = (TextView) convertView.findViewById(R.id.tv_voucher_code);
            viewHolder.tv_end = (TextView) convertView.findViewById(R.id.tv_voucher_expire_date);
            viewHolder.tv_voucher_count = (TextView) convertView.findViewById(R.id.tv_voucher_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MerVoucher merVoucher = list.get(position);
        viewHolder.tv_amount.setText(merVoucher.getAmount());
        viewHolder.tv_code.setText(merVoucher.getCouponCode());
        viewHolder.tv_end.setText(merVoucher.getExpireDate());
        // A new listener on every bind captures this row's merVoucher, so a recycled row sends the
        // correct voucher.
        viewHolder.tv_voucher_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys voucherAmount, voucherName, voucherEffectDate, voucherExpireDate and
                // voucherID form the contract with whoever handles the message. Renaming one means
                // changing the reader too.
                Bundle b = new Bundle();
                b.putString("voucherAmount", merVoucher.getAmount());
                b.putString("voucherName", merVoucher.getCouponName());
                b.putString("voucherEffectDate", merVoucher.getEffectDate());
                b.putString("voucherExpireDate", merVoucher.getExpireDate());
                b.putString("voucherID", merVoucher.getID());
                // The message has no what code, so the receiving Handler has to recognise it by
                // the Bundle in obj.
                Message msgg = new Message();
                msgg.obj = b;
                handler.sendMessage(msgg);
            }
        });
        // Rows with no map entry show the fixed default label. Because the key is the position, an
        // entry stays with its slot even if the list is reordered.
        if (map.get("" + position) != null) {
            viewHolder.tv_voucher_count.setText(map.get("" + position).toString().split(":")[0]);
        } else {
            viewHolder.tv_voucher_count.setText("领取");
        }
        return convertView;
    }

    /**
     * Reports a JSON response. The instance is kept in the public callback field.
     */
    interface Callback {
        void response(JSONObject jo);
    }

    /**
     * Replaces any earlier callback. Passing null clears it.
     */
    public void setOnGetBackData(final Callback oc) {
        this.callback = oc;
    }

    private class ViewHolder {
        TextView tv_amount;
        TextView tv_voucher_count;
        TextView tv_end;
        TextView tv_code;
    }

}
