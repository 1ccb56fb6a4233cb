/*
 * Lists the Reply objects held in listSubComment, showing each one's content, name and reply day.
 * Row views are recycled: the first inflation stores a ViewHolder as the view's tag, and later
 * calls read it back instead of looking the views up again.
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
import com.braridex.member.model.Reply;

import java.util.ArrayList;

public class SubCommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Callers fill this list directly; the adapter never calls notifyDataSetChanged itself, so
     * whoever changes the list must do so.
     */
    public ArrayList<Reply> listSubComment = new ArrayList<Reply>();

    public SubCommentAdapter(Context context) {
        this.context = context;
    }
    @Override
    public int getCount() {
        return listSubComment.size();
    }

    @Override
    public Object getItem(int position) {
        return listSubComment.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookups happen only when there is no recycled view to reuse.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_member_subcomment,null);
            viewHolder.tv_item_sub_content=(TextView)convertView.findViewById(R.id.tv_item_member_sub_content);
            viewHolder.tv_item_sub_name=(TextView)convertView.findViewById(R.id.tv_item_member_sub_name);
            viewHolder.tv_item_sub_time=(TextView)convertView.findViewById(R.id.tv_item_member_sub_time);
            viewHolder.iv_item_sub_delete=(ImageView)convertView.findViewById(R.id.iv_item_member_sub_delete);
            viewHolder.iv_item_sub_head=(ImageView)convertView.findViewById(R.id.iv_item_member_sub_head);
            // The tag carries the holder, so a recycled view skips findViewById on later binds.
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Every text is set on each bind, so a recycled row never keeps the previous reply's
        // values.
        Reply reply = listSubComment.get(position);
        viewHolder.tv_item_sub_content.setText(reply.getContent());
        viewHolder.tv_item_sub_name.setText(reply.getName());
        viewHolder.tv_item_sub_time.setText(reply.getReplyDay());
        viewHolder.iv_item_sub_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }



    private class ViewHolder{
        TextView tv_item_sub_content;
        TextView tv_item_sub_name;
        ImageView iv_item_sub_delete;
        ImageView iv_item_sub_head;
        TextView tv_item_sub_time;
    }

}
