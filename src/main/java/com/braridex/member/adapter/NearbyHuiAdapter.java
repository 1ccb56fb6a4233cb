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
import com.braridex.member.model.bean.ShopsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of hui-pay shops: head image and name. A tap goes to OnItemClickLitener with the shop's
 * position.
 */
public class NearbyHuiAdapter extends RecyclerView.Adapter<NearbyHuiAdapter.ShopViewHolder> {
    private LayoutInflater inflater;
    private List<ShopsBean.HuiShopDetails> list = new ArrayList<ShopsBean.HuiShopDetails>();
    private OnItemClickLitener mOnItemClickLitener;
    private DisplayImageOptions options;

    public NearbyHuiAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Replaces the shown shops with shops.
     */
    public void setList(List<ShopsBean.HuiShopDetails> shops) {
        list.clear();
        list.addAll(shops);
        notifyDataSetChanged();
    }

    public List<ShopsBean.HuiShopDetails> getDataList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_nearby_shop, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShopViewHolder holder, int position) {
        ShopsBean.HuiShopDetails shop = list.get(position);
        holder.tv_shop_name.setText(shop.getMerName());
        ImageLoader.getInstance().displayImage(shop.getHeadImg(), holder.iv_shop_head, options);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_shop_head;
        TextView tv_shop_name;

        public ShopViewHolder(View view) {
            super(view);
            iv_shop_head = (ImageView) view.findViewById(R.id.iv_item_shop_head);
            tv_shop_name = (TextView) view.findViewById(R.id.tv_item_shop_name);
        }
    }
}
