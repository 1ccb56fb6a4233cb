/*
 * Lists messages with an optional delete checkbox per row and supports batch deletion. Checked
 * rows are recorded in map by position. getDelectMsg turns them into a JSON array of message ids
 * and remembers the positions and Message objects; removeData then removes those objects from the
 * list, and clearMap resets all three collections. The calls must run in that order, because
 * removal shifts positions and stale keys would point at other messages.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.braridex.member.R;
import com.braridex.member.model.Message;
import com.braridex.member.model.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyMessageAdapter extends BaseAdapter {

    /**
     * Held by reference, so addData, clearData and removeData change the caller's list too.
     */
    private List<Message> list;
    private Context context;

    /**
     * Holds an entry only for checked boxes, since unchecking removes the key; positions are list
     * indexes at the time of checking.
     */
    private Map<Integer, Boolean> map;
    private List<Integer> delKey;
    private Map<Integer, Message> mapMessage;

    /**
     * When true, getView shows the checkboxes; setisDelect does not notify, so a change appears
     * only after notifyDataSetChanged.
     */
    public boolean isDelect = false;

    public MyMessageAdapter(Context context, List<Message> list) {
        this.context = context;
        this.list = list;
        this.map = new HashMap<>();
        this.mapMessage = new HashMap<>();
        this.delKey = new ArrayList<>();
    }

    /**
     * 要删除的消息体的ID
     */
    public String getDelectMsg() {
        Set<Map.Entry<Integer, Boolean>> set = map.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> iterator = set.iterator();
        int i = 0;
        // The array is sized to the number of checked rows; for example, positions 0 and 3 checked
        // give two ids serialized as a JSON string array.
        String[] poistions = new String[map.size()];
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            int position = entry.getKey();
            // delKey and mapMessage are filled here and read by removeData; repeated calls without
            // clearMap append the same positions again.
            delKey.add(position);
            Message bean = list.get(position);
            mapMessage.put(position, bean);
            poistions[i] = bean.getId();
            i++;
        }
        Gson gson = new Gson();
        String s = gson.toJson(poistions);
        LogUtil.d("s==" + s);
        return s;
    }

    public void removeData() {
        for (int i = 0; i < delKey.size(); i++) {
            // Removing by Message object rather than by index keeps later removals correct after
            // earlier ones shift the list.
            list.remove(mapMessage.get(delKey.get(i)));
        }
        notifyDataSetChanged();

    }

    public void clearMap() {
        map.clear();
        delKey.clear();
        mapMessage.clear();
    }

    public List<Integer> getdelKey() {
        return delKey;
    }

    public void clearData() {
        // Does not notify the view; addData does.
        list.clear();
    }

    public void addData(List<Message> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void setisDelect(boolean b) {
        isDelect = b;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_mymessage, null);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_item_message_content);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_message_time);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_message_title);
            viewHolder.cb_del = (CheckBox) convertView.findViewById(R.id.cb_del);
            viewHolder.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Message bean = list.get(position);
        viewHolder.tv_title.setText(bean.getTitle());
        viewHolder.tv_content.setText(bean.getMsgContent());
        viewHolder.tv_time.setText(bean.getCreateDate());
        LogUtil.d("map==" + map.isEmpty());
        // The listener is replaced before setChecked, so both the restore below and later user
        // taps update this position, not the one a recycled row last showed.
        viewHolder.cb_del.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    map.put(position, isChecked);
                } else {
                    map.remove(position);
                }
            }
        });
        // Restores the checkbox from map, since a recycled row keeps the previous item's checked
        // state.
        if (map.containsKey(position)) {
            if (map.get(position)) {
                viewHolder.cb_del.setChecked(true);
            } else {
                viewHolder.cb_del.setChecked(false);
            }
        } else {
            viewHolder.cb_del.setChecked(false);
        }
        if (isDelect) {
            viewHolder.cb_del.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb_del.setVisibility(View.GONE);
        }


        return convertView;
    }

    private class ViewHolder {
        CheckBox cb_del;
        TextView tv_title, tv_time, tv_content;
        LinearLayout ll_info;
    }
}
