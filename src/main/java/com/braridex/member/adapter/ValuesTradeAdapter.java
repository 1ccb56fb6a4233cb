/*
 * Renders card transaction records through BaseSwipeAdapter, using its inherited list and
 * viewHolder fields. findView stores the item's TextViews in the holder, and showInfo fills them
 * for one position. The type given at construction selects the mode. With "0" the merchant name is
 * hidden and the amount label follows the record's transaction and card types. With any other
 * value the merchant is shown and the label follows the amount text itself.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.bean.CardTradeFlowBean;

import java.util.List;

public class ValuesTradeAdapter extends BaseSwipeAdapter<CardTradeFlowBean.CardTradeDetail, ValuesTradeAdapter.ViewHolder> {

    /**
     * Fixed at construction and compared with "0" for every row, so it must not be null.
     */
    private String type;
    public ValuesTradeAdapter(Context mContext, String type) {
        super(mContext);
        this.type = type;
    }


    /**
     * Returns the inherited list itself, not a copy, so changes made through it reach the adapter
     * directly.
     */
    public List<CardTradeFlowBean.CardTradeDetail> getDataList(){
        return list;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_value_card_trade_details;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(int position) {

        CardTradeFlowBean.CardTradeDetail transDetail = list.get(position);

        String cardType =transDetail.getCardType();
        String tranType = transDetail.getTranType();

        viewHolder.tv_order_number.setText("订单编号："+transDetail.getOrderNo());
        viewHolder.tv_order_time.setText("订单时间："+transDetail.getTransDate());

        if (type.equals("0")){
            viewHolder.tv_merchant_name.setVisibility(View.GONE);
            // tranType "0" is a spend, "1" a recharge and any other value a card purchase. Only
            // spends on type "0" cards are labelled as uses. Recharge and purchase amounts are
            // wrapped in a font tag and rendered by Html.fromHtml, so the number appears in the
            // color #ff5614.
            if (tranType.equals("0")){
                //类型为消费
                if (cardType.equals("0")){
                    //次卡
                    viewHolder.tv_charge_amount.setText("实付次数："+transDetail.getPayAmount());
                }else {
                    viewHolder.tv_charge_amount.setText("实付金额："+transDetail.getPayAmount());
                }
            }else if (tranType.equals("1")){
                //充值
                viewHolder.tv_charge_amount.setText(Html.fromHtml("充值金额："+"<font color ='#ff5614'>"+transDetail.getPayAmount()+"</font>"));
            }else {
                //购卡
                viewHolder.tv_charge_amount.setText(Html.fromHtml("购买金额："+"<font color ='#ff5614'>"+transDetail.getPayAmount()+"</font>"));
            }
        }else {

            viewHolder.tv_merchant_name.setVisibility(View.VISIBLE);
            viewHolder.tv_merchant_name.setText(transDetail.getMerName());
            // Here the unit is part of the amount text, so a value containing 次 is labelled as
            // uses, e.g. "2次" gives "实付次数：2次"; anything else is labelled as money.
            if (transDetail.getPayAmount().contains("次")){
                viewHolder.tv_charge_amount.setText("实付次数："+transDetail.getPayAmount());
            }else {
                viewHolder.tv_charge_amount.setText("实付金额："+transDetail.getPayAmount());
            }
        }
    }

    @Override
    protected void findView(View contentView) {

        viewHolder.tv_merchant_name = (TextView)contentView.findViewById(R.id.tv_merchant_name);
        viewHolder.tv_order_number = (TextView)contentView.findViewById(R.id.tv_order_number);//订单编号
        viewHolder.tv_order_time = (TextView)contentView.findViewById(R.id.tv_order_time);//订单时间
        viewHolder.tv_charge_amount = (TextView)contentView.findViewById(R.id.tv_charge_amount);//充值金额
    }

    class ViewHolder {

        TextView tv_merchant_name;
        TextView tv_order_number;
        TextView tv_order_time;
        TextView tv_charge_amount;

    }

}
