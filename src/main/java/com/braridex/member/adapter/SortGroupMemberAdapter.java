/*
 * Shows cities with a letter heading that appears only on the first city of each letter.
 * getSectionForPosition gives a city's first sort letter as a char code, and getPositionForSection
 * finds the first city with that letter; getView shows the heading when that city is the one being
 * bound. Cities that share a letter must sit next to each other, or only the first of them gets a
 * heading.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.view.GroupMemberBean;

import java.util.List;

/**
 * City list sorted by pinyin. The first city of each letter shows that letter above its name.
 */
public class SortGroupMemberAdapter extends BaseAdapter {
    /**
     * Public, and replaced wholesale by updateListView; the adapter keeps the caller's list
     * itself.
     */
    public List<GroupMemberBean> list;
    private Context mContext;

    public SortGroupMemberAdapter(Context mContext, List<GroupMemberBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Shows list in place of the current cities.
     */
    public void updateListView(List<GroupMemberBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_group_member, null);
            viewHolder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
            viewHolder.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GroupMemberBean member = list.get(position);
        // Two cities sorted under C at 0 and 1 both map to 67, and getPositionForSection(67)
        // returns 0, so only position 0 shows the C heading.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            viewHolder.tv_catalog.setVisibility(View.VISIBLE);
            viewHolder.tv_catalog.setText(member.getSortLetters());
        } else {
            viewHolder.tv_catalog.setVisibility(View.GONE);
        }
        viewHolder.tv_city_name.setText(member.getName());
        return convertView;
    }

    /**
     * Char code of the first sort letter of the city at position, e.g. 'C' gives 67.
     */
    public int getSectionForPosition(int position) {
        // An empty sort string makes charAt(0) throw StringIndexOutOfBoundsException.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * First position whose sort letter is section, or -1 when there is none.
     */
    public int getPositionForSection(int section) {
        // A linear scan on each call; getView calls it for every bound row, so n cities cost up to
        // n steps per row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // -1 never equals a row position, so no row shows a heading for it.
        return -1;
    }

    class ViewHolder {
        TextView tv_catalog;
        TextView tv_city_name;
    }
}
