/*
 * Renders each CommentTagBean as a grid cell that shows its tag name and a selected or unselected
 * style. Taps are passed to the base adapter's mCallBack with type 0, the position and the bean.
 * The data list, context and callback come from BaseAbsListAdapter.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.CommentTagBean;

public class LevelWordGridAdapter extends BaseAbsListAdapter<CommentTagBean> {


    public LevelWordGridAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Captured as final so the click listener below reports the bean bound at this position,
        // not one read later.
        final CommentTagBean item = dataList.get(position);

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_levelwordlayout, null);

            viewHolder.itemOut = (RelativeLayout) convertView.findViewById(R.id.item_out);
            viewHolder.itemContent = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind because recycled views would otherwise report the
        // position they were first built for.
        viewHolder.itemOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onViewClicked(0, position, item);
                }
            }
        });
        // A null or empty name sets an empty string so a recycled cell never keeps an earlier
        // tag's text.
        if (!TextUtils.isEmpty(item.getTagName())) {
            viewHolder.itemContent.setText(item.getTagName());
        } else {
            viewHolder.itemContent.setText("");
        }
        // Both branches set the border and the text colour, so a recycled cell never keeps the
        // other state's style.
        if(((CommentTagBean)item).isSelect()) {
            viewHolder.itemContent.setBackgroundResource(R.drawable.shape_border_corner_red);
            viewHolder.itemContent.setTextColor(mContext.getResources().getColor(R.color.my_head));
        } else{
            viewHolder.itemContent.setBackgroundResource(R.drawable.shape_border_corner_min);
            viewHolder.itemContent.setTextColor(mContext.getResources().getColor(R.color.text_color_black9));
        }
        return convertView;
    }

    class ViewHolder {
        TextView itemContent;
        RelativeLayout itemOut;
    }
}
