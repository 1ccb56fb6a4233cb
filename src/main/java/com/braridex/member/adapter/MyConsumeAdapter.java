/*
 * Feeds a ListView with consumption records held in the public list, which callers fill directly
 * before notifying the adapter. getView inflates item_myconsume once per recycled row and caches
 * its four TextViews in a ViewHolder stored as the view tag. On every call it rewrites the date,
 * amount, merchant name and comment status from the Consume at that position.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.Consume;

import java.util.ArrayList;

public class MyConsumeAdapter extends BaseAdapter {

    public ArrayList<Consume> list = new ArrayList<>();
    private Context context;

    public MyConsumeAdapter(Context context){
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
        // Row ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder ;
        if(convertView == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the row is not attached here; the ListView attaches
            // the returned view itself.
            convertView = inflater.inflate(R.layout.item_myconsume,null);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_item_myconsume_date);
            viewHolder.tv_iscomm = (TextView) convertView.findViewById(R.id.tv_item_myconsume_iscomm);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_item_myconsume_money);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_myconsume_name);
            // The tag lets a recycled convertView skip the findViewById lookups in the else
            // branch.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each call, including the reset of tv_iscomm below, because a
        // recycled row still shows the previous item's text.
        Consume bean =list.get(position);
        viewHolder.tv_date.setText("消费日期："+bean.getConsumerDate());
        viewHolder.tv_money.setText("消费金额："+bean.getAmount());
        viewHolder.tv_name.setText("商户名称："+bean.getMerName());
        // Only "1" and "2" set the comment text. A null or any other value leaves tv_iscomm
        // empty.
        viewHolder.tv_iscomm.setText("");
        if(bean.getIsComment()!=null) {
            if ("1".equals(bean.getIsComment())) {
                viewHolder.tv_iscomm.setText("是否评论：是");
            }else
                if ("2".equals(bean.getIsComment())){
                    viewHolder.tv_iscomm.setText("是否评论：否");
            }
        }
        return convertView;
    }
    private class ViewHolder{
        TextView tv_date;
        TextView tv_iscomm;
        TextView tv_money;
        TextView tv_name;
    }
}
