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
import com.braridex.member.model.bean.CategoryBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Category cells of the discount page: icon and name. A tap goes to OnItemClickLitener with the
 * cell's position.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private LayoutInflater inflater;
    private List<CategoryBean.CategoryDetail> list = new ArrayList<CategoryBean.CategoryDetail>();
    private OnItemClickLitener mOnItemClickLitener;
    private DisplayImageOptions options;

    public CategoryAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Replaces the shown categories with data.
     */
    public void addAllData(ArrayList<CategoryBean.CategoryDetail> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public CategoryBean.CategoryDetail getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_discount_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        CategoryBean.CategoryDetail category = list.get(position);
        holder.tv_category_name.setText(category.getName());
        ImageLoader.getInstance().displayImage(category.getIcon(), holder.iv_category_icon, options);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_category_icon;
        TextView tv_category_name;

        public CategoryViewHolder(View view) {
            super(view);
            iv_category_icon = (ImageView) view.findViewById(R.id.iv_category_icon);
            tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
        }
    }
}
