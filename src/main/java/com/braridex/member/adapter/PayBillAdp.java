/*
 * Shows a list of payment bill rows, each built from a PayBillBean2.BodyEntity: merchant name,
 * order number with its last four characters styled, an order-type icon, the amount paid and a
 * status. The status string decides which actions a row offers: a button that asks for the trade
 * status and, for paid orders, a review button. Both actions are sent to the QueryOrdertradeStatus
 * callback together with the row position. The host can then swap a single row through setData,
 * which redraws the list.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.PayBillBean2;

import java.util.List;

public class PayBillAdp extends ArrayAdapter {

    private LayoutInflater layoutInflater;
    private int resource;
    /**
     * The same list object passed to the constructor, so setData writes into the list that
     * ArrayAdapter also uses for its count.
     */
    private List<PayBillBean2.BodyEntity> data;
    /**
     * Temporary holder of the current row's order-number text; each getView call overwrites it, so
     * it carries nothing from one row to the next.
     */
    private String orderNo;
    private Context context;
    /**
     * Receiver of every row action; it must not be null, because each click listener calls it
     * directly.
     */
    private QueryOrdertradeStatus queryOrdertradeStatus;

    public PayBillAdp(Context context, int resource, List objects,QueryOrdertradeStatus queryOrdertradeStatus) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.data = objects;
        this.queryOrdertradeStatus = queryOrdertradeStatus;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the entry at position, which must already exist because List.set does not grow the
     * list, then redraws so the row shows the new status or review state.
     */
    public void setData(int position, PayBillBean2.BodyEntity data) {
        this.data.set(position, data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Recycled rows reuse their Holder from the view tag, so every branch below sets
        // visibility and listeners explicitly instead of relying on the layout defaults.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(resource, null);
            holder.tv_pay_bill_title = (TextView) convertView.findViewById(R.id.tv_pay_bill_title);
            holder.tv_pay_bill_num = (TextView) convertView.findViewById(R.id.tv_pay_bill_num);
            holder.tv_paid_amount = (TextView) convertView.findViewById(R.id.tv_paid_amount);
            holder.tv_pay_bill_status = (TextView) convertView.findViewById(R.id.tv_pay_bill_status);
            holder.btn_query_ordertrade_status = (TextView) convertView.findViewById(R.id.btn_query_ordertrade_status);
            holder.btn_comment = (TextView) convertView.findViewById(R.id.btn_comment);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.iv_order = (ImageView) convertView.findViewById(R.id.iv_order);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final PayBillBean2.BodyEntity payBillBean = data.get(position);
        holder.tv_pay_bill_title.setText(payBillBean.getMerName());
        // The styled range is always the last four characters of the label. With order number
        // "20230042" the label "订单号码 :20230042" gets "0042" in 15sp, orange and italic. A null
        // number is concatenated as "null".
        orderNo = payBillBean.getOrderNo();
        orderNo = "订单号码 :" + orderNo;
        SpannableString ss = new SpannableString(orderNo);
        int textSize = 15;
        ss.setSpan(new AbsoluteSizeSpan(textSize,true),orderNo.length()-4,orderNo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6633")),orderNo.length()-4,orderNo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置前景色
        ss.setSpan(new StyleSpan(Typeface.ITALIC),orderNo.length()-4,orderNo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//斜体
        holder.tv_pay_bill_num.setText(ss);
        // Order type "1" and "2" each get their own icon. Any other value keeps the space with
        // INVISIBLE, so the row layout does not shift.
        if ("1".equals(payBillBean.getOrder_type())) {
            holder.iv_order.setVisibility(View.VISIBLE);
            holder.iv_order.setImageResource(R.drawable.icon_order);
        } else if ("2".equals(payBillBean.getOrder_type())) {
            holder.iv_order.setVisibility(View.VISIBLE);
            holder.iv_order.setImageResource(R.drawable.icon_take_out);
        } else {
            holder.iv_order.setVisibility(View.INVISIBLE);
        }

        holder.tv_paid_amount.setText("实付金额 :" + payBillBean.getPaidAmount() + "元");
        final String status = payBillBean.getStatus();
        // Only these four final statuses hide the status-query button. Any other status, null
        // included, shows it.
        if("已支付".equals(status) || "已取消".equals(status) || "已退款".equals(status) || "退款失败".equals(status)){
            holder.btn_query_ordertrade_status.setVisibility(View.GONE);
        }else{
            holder.btn_query_ordertrade_status.setVisibility(View.VISIBLE);
            holder.btn_query_ordertrade_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was bound, and the button is
                    // passed so the callback can change the button itself.
                    queryOrdertradeStatus.query(position,holder.btn_query_ordertrade_status);
                }
            });
        }
        // The review area appears only for the "已支付" status.
        if(!"已支付".equals(status)){
            holder.ll_comment.setVisibility(View.GONE);
        }else{
            holder.ll_comment.setVisibility(View.VISIBLE);
            // An isComment of 0 shows the grey "已评价" state with no click. Any other value shows
            // the orange "评价" button, which reports the merchant, order, industry id and position.
            if(payBillBean.getIsComment() == 0){
                holder.btn_comment.setText("已评价");
                holder.btn_comment.setTextColor(context.getResources().getColor(R.color.light_gray));
                // Clears any review listener left over from a recycled row that showed the active
                // button.
                holder.btn_comment.setOnClickListener(null);
                holder.btn_comment.setBackgroundResource(R.drawable.hrt_had_consume_bt_light_gray);
            }else{
                holder.btn_comment.setText("评价");
                holder.btn_comment.setTextColor(Color.parseColor("#FF8833"));
                holder.btn_comment.setBackgroundResource(R.drawable.hrt_consume_bt);
                holder.btn_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        queryOrdertradeStatus.evaluation(payBillBean.getMerId(),payBillBean.getOrderNo(),payBillBean.getIndusId(),position);
                    }
                });
            }
        }
        // The status text is the string resource followed by the status inside an HTML font tag.
        // Because it goes through Html.fromHtml, markup characters in the status are parsed as
        // HTML.
        holder.tv_pay_bill_status.setText(Html.fromHtml(context.getString(R.string.pay_bill_status)+"<font color=\"#ff9a32\">"+status+"</font>"));
        return convertView;
    }

    /**
     * View references looked up once per inflated row and kept in the view tag.
     */
    class Holder {
        TextView tv_pay_bill_title;
        TextView tv_pay_bill_num;
        TextView tv_pay_bill_date;
        TextView tv_paid_amount;
        TextView tv_discount_pay_bill_money;
        TextView tv_pay_bill_status;
        TextView btn_query_ordertrade_status;
        TextView btn_comment;
        LinearLayout ll_comment;
        Button btn_refund;
        ImageView iv_order;
    }

    /**
     * Callbacks the host supplies: evaluation opens a review for an order, query checks the trade
     * status of a row, and refund takes a row position.
     */
    public interface QueryOrdertradeStatus{
        void evaluation(String merId, String orderNo, String indusId,int position);
        void query(int position,TextView btn);
        void refund(int position);
    }
}
