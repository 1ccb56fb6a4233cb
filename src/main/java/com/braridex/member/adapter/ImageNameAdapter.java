/*
 * Binds items to RecyclerView cells that each hold one image and one text. Subclasses pick the
 * layout and view ids through the constructor and say, through nameOf and imageOf, which text and
 * which image URL an item gives. Images go to Universal Image Loader with one set of options
 * shared by all cells. Data is swapped in through replace, and taps go out through the listener
 * set with setOnItemClickLitener.
 */
package com.braridex.member.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of an image and a name (the home page's shop strips, the discount page's categories). A
 * tap goes to OnItemClickLitener with the cell's position.
 */
public abstract class ImageNameAdapter<T> extends RecyclerView.Adapter<ImageNameAdapter.Holder> {
    /**
     * Final: replace refills this one list instead of keeping the caller's, so later changes to
     * the caller's list do not reach the cells.
     */
    protected final List<T> list = new ArrayList<T>();
    private final LayoutInflater inflater;
    private final int layoutId;
    private final int imageId;
    private final int nameId;
    private final DisplayImageOptions options;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    protected ImageNameAdapter(Activity activity, int layoutId, int imageId, int nameId) {
        inflater = LayoutInflater.from(activity);
        this.layoutId = layoutId;
        this.imageId = imageId;
        this.nameId = nameId;
        // Cells show img_loading while loading, for an empty URL and on failure; these options
        // neither stretch images nor reset a recycled cell before loading.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    protected abstract String nameOf(T item);

    protected abstract String imageOf(T item);

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Replaces the shown cells with data.
     */
    protected void replace(List<? extends T> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the layout's own layout params apply.
        View view = inflater.inflate(layoutId, parent, false);
        return new Holder(view, (ImageView) view.findViewById(imageId), (TextView) view.findViewById(nameId));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        T item = list.get(position);
        holder.name.setText(nameOf(item));
        ImageLoader.getInstance().displayImage(imageOf(item), holder.image, options);
        // A new listener is set on each bind because the holder is reused for other positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if (mOnItemClickLitener != null) {
                    // The position is read at tap time, not captured at bind, so it stays right
                    // after items move without a rebind.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view, ImageView image, TextView name) {
            super(view);
            this.image = image;
            this.name = name;
        }
    }
}
