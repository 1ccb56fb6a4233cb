/*
 * Lists push messages on top of BaseSwipeAdapter, whose list and viewHolder fields this class
 * fills and reads, and lets the user tick messages for deletion. Ticking a row's checkbox records
 * its position in map. getDelectMsg turns every ticked position into a JSON array of message ids,
 * and also records the positions and messages in delKey and mapMessage. removeData uses those
 * records to drop the messages from the list, and clearMap resets all three collections.
 * Checkboxes are visible only while isDelect is true.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.braridex.member.R;
import com.braridex.member.model.bean.PushMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyPushMessageAdapter extends BaseSwipeAdapter<PushMessage.MessageDetails, MyPushMessageAdapter.ViewHolder> {

    private Context context;
    /**
     * Keys are row positions whose checkbox is ticked; the value is always true, because unticking
     * removes the key.
     */
    public Map<Integer, Boolean> map;
    private List<Integer> delKey;//要删除的Item下标
    private Map<Integer,PushMessage.MessageDetails> mapMessage;//要删除的数据类的集合
    public boolean isDelect = false;//是否显示多选框

    public MyPushMessageAdapter(Context context) {
        super(context);
        this.context = context;
        delKey =  new ArrayList<Integer>();
        map = new HashMap<Integer, Boolean>();
        mapMessage = new HashMap<Integer, PushMessage.MessageDetails>();
    }

    /**
     * 获取要删除消息的id
     * @return 消息id数组的JSON字符串
     */
    public String getDelectMsg(){
        // The array follows the HashMap's iteration order, which is not tied to position order, so
        // with rows 3 and 0 ticked the ids need not come out as row 0 then row 3.
        Set set = map.entrySet();
        Iterator itrator = set.iterator();
        String arrayStr []= new String[map.size()];
        int i = 0 ;

        while(itrator.hasNext()){
            Map.Entry entry = (Map.Entry)itrator.next();
            int key = (Integer) entry.getKey();
            delKey.add(key);
            // Keys are positions captured when ticked, so the list must not change between ticking
            // and this call or other messages are picked.
            PushMessage.MessageDetails pushMessage = list.get(key);
            mapMessage.put(key,pushMessage);

            arrayStr[i] =pushMessage.getId();
            i++;
        }


        Gson gson = new Gson();
        String jsonStr= gson.toJson(arrayStr);
        return jsonStr;
    }

    /**
     * 删除列表中数据
     */
    public void  removeData(){
        // Removes by object rather than by index, so removing one message does not shift the
        // positions of the others still to be removed.
        for(int i = 0;i<delKey.size();i++){
            list.remove(mapMessage.get(delKey.get(i)));
        }
        notifyDataSetChanged();
    }
    public void clearMap(){
        map.clear();
        delKey.clear();
        mapMessage.clear();
    }

    public List<Integer> getdelKey(){
        return delKey;
    }

    public List<PushMessage.MessageDetails> getMessageList(){
        return list;
    }

    public void addData(List<PushMessage.MessageDetails> data){
        list.addAll(data);

        notifyDataSetChanged();
    }

    public void setisDelect(boolean boo){
        isDelect = boo;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_mymessage;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(final int position) {
        PushMessage.MessageDetails pushMessage = list.get(position);

        viewHolder.tv_title.setText(pushMessage.getTitle());
        viewHolder.tv_content.setText(pushMessage.getMsgContent());


        // With no merchant name the sender line is hidden; otherwise it is the name followed by
        // the landmark and a store suffix in parentheses.
        if (TextUtils.isEmpty(pushMessage.getMerchantName())) {
            viewHolder.tv_merchantName.setVisibility(View.GONE);
        } else {
            viewHolder.tv_merchantName.setVisibility(View.VISIBLE);
            viewHolder.tv_merchantName.setText("来自: " + pushMessage.getMerchantName() + "(" + pushMessage.getLandmark()
                    + "店" + ")");
        }


        // createDate needs at least 16 characters in a year-month-day hour:minute layout: chars
        // 0-3 year, 5-6 month, 8-9 day, 11-15 hour and minute; a shorter string throws
        // StringIndexOutOfBoundsException and a non-numeric part makes parseInt throw.
        String msg_create_date = pushMessage.getCreateDate();
        String year = msg_create_date.substring(0, 4);
        String month = msg_create_date.substring(5, 7);
        String day = msg_create_date.substring(8, 10);
        String hour = msg_create_date.substring(11, 16);

        viewHolder.tv_time.setText(month + "/" + day);
        viewHolder.act_msg_hour.setText(hour);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(year));
        // Calendar months count from 0, so a month string of 03 becomes 2.
        cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        cal.set(Calendar.DATE, Integer.parseInt(day));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which the switch maps to the seven
        // weekday labels.
        int week_day = cal.get(Calendar.DAY_OF_WEEK);

        switch (week_day) {
            case 1:
                viewHolder.week_day.setText("周日");
                break;
            case 2:
                viewHolder.week_day.setText("周一");
                break;
            case 3:
                viewHolder.week_day.setText("周二");
                break;
            case 4:
                viewHolder.week_day.setText("周三");
                break;
            case 5:
                viewHolder.week_day.setText("周四");
                break;
            case 6:
                viewHolder.week_day.setText("周五");
                break;
            case 7:
                viewHolder.week_day.setText("周六");
                break;
        }

        // The listener is replaced before setChecked so that the change setChecked fires, and any
        // later tick, is stored under this row's position and not that of the message the recycled
        // view showed before.
        viewHolder.cb_del.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) map.put(position, isChecked);
                else map.remove(position);
            }
        });
        if (map.containsKey(position) && map.get(position) == true) {
            viewHolder.cb_del.setChecked(true);
        } else {
            viewHolder.cb_del.setChecked(false);
        }
        if (isDelect) {
            viewHolder.cb_del.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb_del.setVisibility(View.GONE);
        }

    }

    @Override
    protected void findView(View contentView) {
        viewHolder.tv_content = (TextView) contentView.findViewById(R.id.tv_item_message_content);
        viewHolder.tv_time = (TextView) contentView.findViewById(R.id.tv_item_message_time);
        viewHolder.tv_title = (TextView) contentView.findViewById(R.id.tv_item_message_title);
        viewHolder.week_day = (TextView)contentView.findViewById(R.id.week_day);//星期
        viewHolder.act_msg_hour = (TextView)contentView.findViewById(R.id.act_msg_hour);//时分
        viewHolder.tv_merchantName = (TextView)contentView.findViewById(R.id.tv_merchantName);
        viewHolder.cb_del = (CheckBox)contentView.findViewById(R.id.cb_del);
        viewHolder.ll_info = (LinearLayout) contentView.findViewById(R.id.ll_info);
    }


    public class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        TextView week_day;//星期
        TextView tv_merchantName;
        TextView act_msg_hour;//时分
        CheckBox cb_del;
        LinearLayout ll_info;
    }

}
