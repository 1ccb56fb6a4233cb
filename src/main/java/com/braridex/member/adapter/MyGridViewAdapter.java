package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;

/**
 * Grid of fixed entries with a red dot each. icons and titles are parallel arrays of resource ids;
 * the count comes from icons.
 */
public class MyGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private int[] icons;
    private int[] titles;
    private int[] redPoint;

    public MyGridViewAdapter(Context context, int[] icons, int[] titles) {
        this.mContext = context;
        this.icons = icons;
        this.titles = titles;
    }

    /**
     * One slot per entry. A 1 shows the dot and any other value hides it. The dots change on the
     * next redraw.
     */
    public void setNumData(int[] red) {
        this.redPoint = red;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_gridview, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_grid_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_grid_title);
            viewHolder.iv_redpoint = (ImageView) convertView.findViewById(R.id.iv_red_point);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (redPoint != null && 1 == redPoint[position]) {
            viewHolder.iv_redpoint.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_redpoint.setVisibility(View.GONE);
        }
        viewHolder.icon.setImageResource(icons[position]);
        viewHolder.title.setText(titles[position]);
        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView title;
        private ImageView iv_redpoint;
    }
}
