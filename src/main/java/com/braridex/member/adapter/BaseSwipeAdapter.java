/*
 * Gives the swipe lists one shared row adapter. Each row keeps its view holder in its tag, so a
 * recycled row skips inflation and lookup. The image options are built once per adapter and kept
 * for subclasses to pass to the image loader. getView sets the shared viewHolder field before it
 * calls findView or showInfo, so those two must work only through that field and only during the
 * call.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braridex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of the MySwipe lists. T is the row bean and V the row's view holder. A new row is
 * inflated from getContentViewId and gets its holder from getViewHolder and findView; a recycled
 * row takes its holder from the view tag. showInfo then binds the row through viewHolder.
 */
public abstract class BaseSwipeAdapter<T, V> extends BaseAdapter {
    protected Context mContext;
    protected List<T> list = new ArrayList<T>();
    /**
     * The holder of the row that getView is binding at this moment; every getView call overwrites
     * it, so it is not valid outside that call.
     */
    protected V viewHolder;
    protected LayoutInflater inflater;
    protected DisplayImageOptions options;

    public BaseSwipeAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        // Every load state shows img_loading. RGB_565 takes 2 bytes per pixel against 4 for
        // ARGB_8888 and drops alpha. resetViewBeforeLoading clears a recycled row's old image
        // before the new one arrives.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .build();
    }

    protected abstract int getContentViewId();

    protected abstract V getViewHolder();

    protected abstract void findView(View convertView);

    protected abstract void showInfo(int position);

    @Override
    public int getCount() {
        // No null check: list starts as an ArrayList and is never reassigned here, only cleared,
        // appended to or set by index.
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row: the holder must exist before findView fills it from convertView, and it
            // goes into the tag only after findView, so a recycled row gets it back complete.
            convertView = inflater.inflate(getContentViewId(), null);
            viewHolder = getViewHolder();
            findView(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Unchecked cast; the tag was set by the branch above for every row this adapter
            // inflated.
            viewHolder = (V) convertView.getTag();
        }
        // showInfo reads viewHolder, so it runs after either branch has set it.
        showInfo(position);
        return convertView;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void add(List<T> items) {
        // Unlike clear and setItem, this does not call notifyDataSetChanged, so the caller must do
        // it before the new rows show.
        list.addAll(items);
    }

    /**
     * Returns the adapter's own list; changes made through it show only after a notify call.
     */
    public List<T> getShopList() {
        return list;
    }

    public void setItem(int position, T item) {
        // position must lie in 0..size-1, or ArrayList.set throws IndexOutOfBoundsException.
        list.set(position, item);
        notifyDataSetChanged();
    }
}
