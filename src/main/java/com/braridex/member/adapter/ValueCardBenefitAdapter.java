/*
 * Lists buyable value cards from MerCardRulesBean data, one item per card, and under each card one
 * row per purchase rule with its own buy button. getView reuses the item layout through the
 * ViewHolder tag, fills the type, name, validity and count text, then rebuilds the rule rows from
 * scratch. Pressing a row's button starts ValueCardRechargeAndBuyAty with that card's and rule's
 * details as extras. Both the shown rule text and the extras come from the same captured values.
 * The data only grows, through addData.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.activity.ValueCardRechargeAndBuyAty;
import com.braridex.member.model.MerCardRulesBean;

import java.util.ArrayList;
import java.util.List;

public class ValueCardBenefitAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds every list passed to addData; nothing in this class removes entries.
     */
    private List<MerCardRulesBean.BodyBean.DataBean> dataList = new ArrayList<>();
    private LayoutInflater inflater;

    public ValueCardBenefitAdapter(Context Context){
        super();
        mContext = Context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends rather than replaces, so passing the same page twice shows those cards twice; a null
     * list is ignored. It does not call notifyDataSetChanged, so the caller must do that for the
     * ListView to show new items.
     */
    public void addData(List<MerCardRulesBean.BodyBean.DataBean> list){
        if (list != null) {
            dataList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A row is inflated only when the ListView offers no recycled view; the holder kept as the
        // tag saves the findViewById calls on reuse.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_buy_value_card, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_value_card_type = (TextView)convertView.findViewById(R.id.tv_value_card_type);
            viewHolder.tv_card_name = (TextView)convertView.findViewById(R.id.tv_card_name);
            viewHolder.tv_card_useful_date = (TextView)convertView.findViewById(R.id.tv_card_useful_date);
            viewHolder.tv_card_rule_content = (TextView)convertView.findViewById(R.id.tv_card_rule_content);
            viewHolder.tv_card_number_show = (TextView)convertView.findViewById(R.id.tv_card_number_show);
            viewHolder.ll_item_card_rule = (LinearLayout)convertView.findViewById(R.id.ll_item_card_rule);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MerCardRulesBean.BodyBean.DataBean cardInfo = dataList.get(position);
        final String cardTempId = dataList.get(position).getCardTempId();

        viewHolder.tv_card_useful_date.setText("有效期："+cardInfo.getExpireDate());
        // Shows the two counts as "first/second", e.g. 3 and 10 give "3/10".
        viewHolder.tv_card_number_show.setText(cardInfo.getCardReminNum()+"/"+cardInfo.getCardNum());

        // The rules list must be non-null, since its size is read below to choose between the
        // free-amount row and one row per rule.
        List<MerCardRulesBean.BodyBean.DataBean.RulesBean> rules = cardInfo.getRules();
        final String cardType = cardInfo.getCardType();
        //添加卡 类型
        if (cardType.equals("0")){
            viewHolder.tv_value_card_type.setText("次卡");
        }else if (cardType.equals("2")){
            viewHolder.tv_value_card_type.setText("充送卡");
        }else if (cardType.equals("3")){
            viewHolder.tv_value_card_type.setText("折扣卡");
        }else if (cardType.equals("4")){
            viewHolder.tv_value_card_type.setText("任意金额卡");
        }

        //添加卡名称
        final String cardName = cardInfo.getCardName();
        viewHolder.tv_card_name.setText(cardName);

        //单一储值规则来判断，这张卡是否可以任意金额购买
        viewHolder.ll_item_card_rule.removeAllViews();
        //如果卡片是任意金额购买的，就直接增加一个充值规则
        if (rules.size() == 0){
            // An empty rule list means the amount is chosen freely, so a single row says so. The
            // container was cleared just above because a recycled item still holds the previous
            // card's rule rows; without that, rows would pile up while scrolling.
            View view = inflater.inflate(R.layout.item_card_single_rule, null);
            viewHolder.ll_item_card_rule.addView(view);
            TextView tv_start_buy = (TextView)view.findViewById(R.id.tv_start_buy);
            final TextView tv_card_rule_content = (TextView)view.findViewById(R.id.tv_card_rule_content);
            tv_card_rule_content.setText("充值金额自定义");

            tv_start_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ValueCardRechargeAndBuyAty.class);
                    intent.putExtra("cardName",cardName);
                    intent.putExtra("cardType",cardType);
                    intent.putExtra("valueCard","buy");
                    intent.putExtra("paySuccessFlag","buy");
                    intent.putExtra("cardTempId",cardTempId);
                    // With no rule there is no rule id or fixed amount, so these extras are sent
                    // as empty strings rather than left out.
                    intent.putExtra("ruleId","");
                    intent.putExtra("PAYABLE_AMOUNT","");
                    intent.putExtra("GIVE_AMOUNT","");
                    // The rule text is read from the row at click time and trimmed, so the
                    // activity gets exactly what the user saw.
                    intent.putExtra("ruleContent",tv_card_rule_content.getText().toString().trim());
                    mContext.startActivity(intent);

                }
            });

        }else{
            //再根据储值规则相应的一条购买金额规则
            for (int i=0;i<rules.size();i++){
                // Each rule gets its own freshly inflated row, added to the container before its
                // views are filled.
                View view = inflater.inflate(R.layout.item_card_single_rule, null);
                viewHolder.ll_item_card_rule.addView(view);
                TextView tv_start_buy = (TextView)view.findViewById(R.id.tv_start_buy);
                final TextView tv_card_rule_content = (TextView)view.findViewById(R.id.tv_card_rule_content);

                // Same rule as rules.get(i); its id is copied into a final local so this row's
                // listener keeps its own value.
                final String ruleId = dataList.get(position).getRules().get(i).getRuleId();

                // Each rule list needs at least two entries: the first is the amount paid, the
                // second the count, bonus or discount used in the texts below.
                final String firstValue = rules.get(i).getRule().get(0);
                final String secondValue = rules.get(i).getRule().get(1);

                // E.g. rule ["100","20"] gives "充值100元，送20元" for type "2" and "充值100元，得20次" for
                // type "0"; other types leave the row's layout text unchanged.
                if (cardType.equals("0")){
                    tv_card_rule_content.setText("充值"+firstValue+"元，得"+secondValue+"次");
                }else if (cardType.equals("2")){
                    tv_card_rule_content.setText("充值"+firstValue+"元，送"+secondValue+"元");
                }else if (cardType.equals("3")){
                    tv_card_rule_content.setText("充值"+firstValue+"元，享"+secondValue+"折");
                }

                tv_start_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ValueCardRechargeAndBuyAty.class);
                        intent.putExtra("cardName",cardName);
                        intent.putExtra("cardType",cardType);
                        intent.putExtra("valueCard","buy");
                        intent.putExtra("paySuccessFlag","buy");
                        intent.putExtra("cardTempId",cardTempId);
                        intent.putExtra("ruleId",ruleId);
                        // The two rule values travel as the payable and give amounts, so the
                        // activity receives the same numbers the row displays.
                        intent.putExtra("PAYABLE_AMOUNT",firstValue);
                        intent.putExtra("GIVE_AMOUNT",secondValue);
                        intent.putExtra("ruleContent",tv_card_rule_content.getText().toString().trim());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Caches the item's views; the rule rows do not use tv_card_rule_content from here but look up
     * their own TextView with the same id.
     */
    class ViewHolder {
        TextView tv_value_card_type;
        TextView tv_card_name;
        TextView tv_card_useful_date;
        TextView tv_card_rule_content;
        TextView tv_card_number_show;
        LinearLayout ll_item_card_rule;
    }

}
