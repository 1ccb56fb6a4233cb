/*
 * Binds a list of image paths to grid cells, one cell per entry. A non-empty path is loaded from
 * its file through ImageLoader, with the delete icon shown. An empty or null path shows the
 * sublimt drawable with the icon hidden, so a caller can keep such an entry as the add slot.
 * Pressing a delete icon passes that cell's path to OnItemClickClass, which decides what to
 * remove.
 */
package com.braridex.member.selectphoto;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braridex.member.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the picked image paths. An empty path is drawn as the add image, with no delete icon.
 * The delete icon hands its row's path to OnItemClickClass.
 */
public class PubSelectedImgsAdapter extends BaseAdapter {

    /**
     * The caller's own list, assigned without a copy, so the caller's changes show once the grid
     * is refreshed.
     */
    private ArrayList<String> paths;
    private LayoutInflater layoutInflater;
    private OnItemClickClass onItemClickClass;

    public PubSelectedImgsAdapter(Context context, ArrayList<String> paths, OnItemClickClass onItemClickClass) {
        this.paths = paths;
        this.onItemClickClass = onItemClickClass;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts every entry, the add slot included.
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated only when no recycled one comes in. The holder kept as its tag saves
        // finding the two ImageViews again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_photo, null);
            viewHolder.iv_del_icon = (ImageView) convertView.findViewById(R.id.iv_del_icon);
            viewHolder.iv_get_image = (ImageView) convertView.findViewById(R.id.iv_get_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final String path = paths.get(position);
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().displayImage("file://" + path, viewHolder.iv_get_image);
            viewHolder.iv_del_icon.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.sublimt, viewHolder.iv_get_image);
            // INVISIBLE keeps the icon's space, so the add cell has the same layout as the others.
            viewHolder.iv_del_icon.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind, so a recycled cell reports the path of the row it
        // now shows, not the one it was made for.
        viewHolder.iv_del_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the press is then ignored.
                if (onItemClickClass != null) {
                    onItemClickClass.OnItemClick(v, path);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_del_icon;
        ImageView iv_get_image;
    }

    public interface OnItemClickClass {
        void OnItemClick(View v, String path);
    }
}
