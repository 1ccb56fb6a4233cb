/*
 * Shows recharge rules as spinner rows, wording each rule's two values by the card type given at
 * construction. addData replaces the held rules without calling notifyDataSetChanged, so the
 * caller refreshes the spinner or sets the adapter after loading.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.CardRechargeRuleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 ：自定义充值规则选择列表
 */
public class CardSpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private List<CardRechargeRuleBean> ruleDetail = new ArrayList<>();
    /**
     * Compared against "0" and "2" with equals called on it, so it must be non-null; any other
     * value gets the discount wording.
     */
    private String cardType;

    private LayoutInflater inflater;

    public CardSpinnerAdapter(Context context, String cardType){
        this.mContext = context;
        this.cardType = cardType;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list leaves the current rules in place; otherwise they are replaced wholesale.
     */
    public void addData(List<CardRechargeRuleBean> data) {
        if (null != data) {
            this.ruleDetail.clear();
            this.ruleDetail.addAll(data);
        }
    }


    @Override
    public int getCount() {
        return ruleDetail.size();
    }

    @Override
    public Object getItem(int position) {
        return ruleDetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_spinner_text,null);
            viewHolder = new ViewHolder();

            viewHolder.rule_content = (TextView) convertView.findViewById(R.id.rule_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each rule's list must hold at least two values: the amount paid first, the reward
        // second.
        String first = ruleDetail.get(position).getRule().get(0);
        String second = ruleDetail.get(position).getRule().get(1);

        // Example with first "100" and second "20": type "0" shows 充100元，得20次, type "2" shows
        // 充100元，送20元, any other type 充100元，享20折.
        if (cardType.equals("0")){
            viewHolder.rule_content.setText("充" +first + "元，得" + second + "次");
        } else if(cardType.equals("2")){
            viewHolder.rule_content.setText("充" +first + "元，送" + second + "元");
        }else {
            viewHolder.rule_content.setText("充" +first + "元，享" + second + "折");
        }

        return convertView;
    }

    class ViewHolder{
        TextView rule_content;

    }
}
