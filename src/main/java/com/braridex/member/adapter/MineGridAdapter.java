/*
 * Fills a grid of menu cells from three parallel arrays of resource ids: icons, titles and notes,
 * all indexed by position. The cell count is the icons length, so titles and notes need at least
 * as many entries. Cells 1, 3, 5 and 6 hide their divider, and cell 7 hides everything, leaving a
 * blank cell.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;

public class MineGridAdapter extends BaseAdapter {
    private Context mContext;
    private int[] icons;
    private int[] titles;
    private int[] notes;

    public MineGridAdapter(Context context, int[] icons, int titles[],int notes[]) {
        this.mContext = context;
        this.icons = icons;
        this.titles = titles;
        this.notes=notes;
    }


    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is kept; callers work from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates each cell once and caches its views in a tag holder for reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_gridview, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_grid_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_grid_title);
            viewHolder.note=(TextView)convertView.findViewById(R.id.tv_grid_note);
            viewHolder.divide_line=convertView.findViewById(R.id.divide_line);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every view is reset to visible first, because a recycled cell may come from position 7
        // or from a position without a divider.
        viewHolder.divide_line.setVisibility(View.VISIBLE);
        viewHolder.icon.setVisibility(View.VISIBLE);
        viewHolder.title.setVisibility(View.VISIBLE);
        viewHolder.note.setVisibility(View.VISIBLE);

        /**
         * 这些位置的item隐藏分割线
         */
        if (position == 1 || position == 3 || position == 5 || position == 6) {

            viewHolder.divide_line.setVisibility(View.GONE);

        }

        /**
         * 第7项隐藏分割线及全部内容
         */
        if (position == 7) {
            viewHolder.divide_line.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.note.setVisibility(View.GONE);
        }
        // Position 7 still sets its resources, so each array needs an entry at index 7 as well.
        viewHolder.icon.setImageResource(icons[position]);
        viewHolder.title.setText(titles[position]);
        viewHolder.note.setText(notes[position]);


        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView note;
        private View divide_line;
    }
}
