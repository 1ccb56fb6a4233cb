/*
 * Shows each search word in a tag cell and reports a tap on it to the callback set through
 * setCallback, with view type 0, the row position and the word.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braridex.member.R;

/**
 * Grid of search words. Tapping a word hands it to mCallBack.
 */
public class SearchGridAdapter extends BaseAbsListAdapter<String> {

    public SearchGridAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Read before the recycling branch so the click listener can capture it as a final value.
        final String item = dataList.get(position);
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_shop_car_tag_gv, null);
            viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_tag.setText(item);
        // Set again on every getView, since a recycled cell would otherwise report the position
        // and word it showed before.
        viewHolder.tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setCallback are dropped.
                if (mCallBack != null) {
                    mCallBack.onViewClicked(0, position, item);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_tag;
    }
}
