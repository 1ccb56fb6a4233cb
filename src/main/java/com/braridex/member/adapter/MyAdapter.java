/*
 * Lists the MyTab enum constants as rows with an icon, a name, extra text and an optional red dot.
 * The red-dot array from setNumData is indexed by position and must be at least as long as the tab
 * list. Until that array is set, each dot keeps the visibility it already has. Position 8 adds
 * HRTApplication.versionName in parentheses to its name.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.model.MyTab;

public class MyAdapter extends BaseAdapter {
    private int type;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private String isHasNews = "";
    private MyTab[] tabs;
    private int[] redPoint;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LINE = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_FUNC = 3;

    public MyAdapter(Context context) {
        this.mContext = context;
        this.type = type;
        createData();
    }

    private void createData() {
        // tabs is fixed at construction in enum declaration order, so the row count always equals
        // the number of MyTab constants.
        tabs = MyTab.values();
    }

    public MyTab[] getTabs() {
        return tabs;
    }

    /**
     * 新消息提醒
     */
    public void setNumData(int[] red) {
        this.redPoint = red;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public Object getItem(int position) {
        return tabs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so any recycled view can be reused for any row.
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        MyTab myTab = tabs[position];
        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewHolder.type = myTab.getType();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragement_my, null);
            viewHolder.myicon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.myInfo = (TextView) convertView.findViewById(R.id.tv_my);
            viewHolder.myData = (TextView) convertView.findViewById(R.id.my_store_data);
            viewHolder.myDextrad = (ImageView) convertView.findViewById(R.id.my_dextrad1);
            viewHolder.iv_redpoint = (ImageView) convertView.findViewById(R.id.iv_red_point);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (redPoint != null) {
            // Only the value 1 shows the dot; any other value hides it.
            if (1 == redPoint[position]) {
                viewHolder.iv_redpoint.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_redpoint.setVisibility(View.GONE);
            }
        }
        viewHolder.myicon.setImageResource(myTab.getResIcon());
        if (position == 8) {
            viewHolder.myInfo.setText(mContext.getResources().getString(myTab.getResName()) + "(" + HRTApplication.versionName + ")");
        } else {
            viewHolder.myInfo.setText(mContext.getResources().getString(myTab.getResName()));
        }

        viewHolder.myData.setText(tabs[position].getText());
        // Text of exactly 11 characters is drawn in the gray color and any other length in the
        // main body color. An 11-character string is gray; an empty one is not.
        if (tabs[position].getText().length() != 11) {
            viewHolder.myData.setTextColor(mContext.getResources().getColor(R.color.main_body_color));
        } else {
            viewHolder.myData.setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
        }
        return convertView;
    }

    class ViewHolder {
        int type;
        ImageView myicon;
        TextView myInfo;
        TextView myData;
        ImageView myDextrad;
        ImageView iv_redpoint;
    }
}
