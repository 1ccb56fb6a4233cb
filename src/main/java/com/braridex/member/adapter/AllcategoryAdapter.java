/*
 * Renders a vertical list of top-level categories, each with a title, an icon and a four-column
 * grid of its sub-categories. On construction each category gets a "全部" sub-entry inserted at the
 * front of its own sub-list, carrying the parent's ID, icon and seq, so the caller's list is
 * changed in place. Each grid is driven by an inner adapter tied to one category position: it caps
 * a long category at twelve cells with a "more" cell until the user expands it, pads the cell
 * count up to a multiple of four, and reports taps through OnMerchantTypeSelectedListener with the
 * sub-entry's ID and name and the parent's name.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.AllCategoryBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.cache.ImageLoader;
import com.braridex.member.view.MyGridView;

import java.util.List;

/**
 *
 * Description: 所有分类的
 */
public class AllcategoryAdapter extends RecyclerView.Adapter<AllcategoryAdapter.AllCategoryViewHolder> {

    private int[] imgIds={R.drawable.category_food,R.drawable.category_service,R.drawable.category_play,R.drawable.category_shop,R.drawable.category_beauty,R.drawable.category_family,R.drawable.category_car,R.drawable.category_life,R.drawable.category_sport};
    private String[] tiltles={"美食","旅游","康体养生","爱车","酒店","家装","亲子","休闲娱乐"};
    private Context mContext;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Held by reference, not copied: formateData and the "more" cell's isOpen flag both change
     * beans the caller also sees.
     */
    private List<AllCategoryBean.DataBean> data;
    private OnMerchantTypeSelectedListener onMerchantTypeSelectedListener;

    public AllcategoryAdapter(Context context, List<AllCategoryBean.DataBean> data){
        this.mContext=context;
        this.data=data;
        formateData(data);
        this.inflater=LayoutInflater.from(context);
        imageLoader=ImageLoader.getInstance(context);
    }

    /**
     * Each getData() must return a non-null, mutable list; running this twice on the same list
     * would add a second "全部" entry per category.
     */
    private void formateData(List<AllCategoryBean.DataBean> data) {
        for(AllCategoryBean.DataBean d:data){
            AllCategoryBean.DataBean bean=new AllCategoryBean.DataBean();
            bean.setIndustryName("全部");
            bean.setID(d.getID());
            bean.setIcon(d.getIcon());
            bean.setSeq(d.getSeq());
            d.getData().add(0,bean);
        }
    }

    @Override
    public AllCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_all_category,null);
        AllCategoryViewHolder holder=new AllCategoryViewHolder(view);
        return holder;
    }

    /**
     * Parent name of the most recently tapped cell, set just before the listener call.
     */
    String allTitle;
    @Override
    public void onBindViewHolder(AllCategoryViewHolder holder, final int position) {
        holder.tv_title_category.setText(data.get(position).getIndustryName());
        imageLoader.DisplayImage(data.get(position).getIcon(),holder.iv_tiltle_category,false);
        // A fresh grid adapter per bind ties the grid to this row's category, so a recycled row
        // never shows the previous category's cells.
        holder.myGridView.setAdapter(new ItemGridViewAdatpter(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class AllCategoryViewHolder extends RecyclerView.ViewHolder{
        MyGridView myGridView;
        TextView tv_title_category;
        ImageView iv_tiltle_category;
        public AllCategoryViewHolder(View view) {
            super(view);
            myGridView= (MyGridView) view.findViewById(R.id.gv_category);
            // Four columns, matching the multiple-of-four padding in the grid adapter's getCount.
            myGridView.setNumColumns(4);
            tv_title_category= (TextView) view.findViewById(R.id.tv_title_category);
            iv_tiltle_category= (ImageView) view.findViewById(R.id.iv_tiltle_category);
        }
    }
    public void setOnMerchantTypeSelectedListener(OnMerchantTypeSelectedListener onMerchantTypeSelectedListener){
        this.onMerchantTypeSelectedListener=onMerchantTypeSelectedListener;
    }
    public interface OnMerchantTypeSelectedListener{
        /**
         * selectedType is the sub-entry ID, subTitle its name, and all the parent category's name.
         */
        void OnMerchantTypeSelected(String selectedType,String subTitle,String all);
    }

    public class ItemGridViewHolder{
        TextView tv_category_detail;
        ImageView iv_category_more;
    }
    public class ItemGridViewAdatpter extends BaseAdapter{
        private int categoryPosition;
        public ItemGridViewAdatpter(int position){
            this.categoryPosition=position;
        }
        @Override
        public int getCount() {

            // The "全部" entry counts toward size. Example: 15 entries collapsed gives 12 cells;
            // expanded, 15 % 4 = 3 so (15/4+1)*4 = 16 cells, the last one padding; 8 entries give
            // 8.
            int categoryCount=0;
            if(data.get(categoryPosition).getData().size()>12&&!data.get(categoryPosition).getIsOpen()){//条目较多而且没有点击更多的就只显示前12个,一排只显示4个
                categoryCount=12;
            }else{
                if(data.get(categoryPosition).getData().size()%4==0){
                    categoryCount= data.get(categoryPosition).getData().size();
                }else{
                    categoryCount=(data.get(categoryPosition).getData().size()/4+1)*4;
                }
            }
            return categoryCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            if(contentView==null){
                contentView=inflater.inflate(R.layout.item_category_gridview,null);
                ItemGridViewHolder holder=new ItemGridViewHolder();
                holder.tv_category_detail= (TextView) contentView.findViewById(R.id.tv_category_detail);
                holder.iv_category_more= (ImageView) contentView.findViewById(R.id.iv_category_more);
                contentView.setTag(holder);
            }
            ItemGridViewHolder holder= (ItemGridViewHolder) contentView.getTag();
            // Collapsed mode returns only 12 cells, so only index 11 reaches this branch: with 15
            // entries, cells 0 to 10 show entries and cell 11 becomes the "more" icon.
            if(data.get(categoryPosition).getData().size()>12&&position>=11&&!data.get(categoryPosition).getIsOpen()){//如果条目较多，并且没有点击更多
                holder.tv_category_detail.setVisibility(View.GONE);
                holder.iv_category_more.setVisibility(View.VISIBLE);
                holder.iv_category_more.setBackgroundResource(R.drawable.category_more);
                holder.iv_category_more.setOnClickListener(new View.OnClickListener() {//设置点击更多事件
                    @Override
                    public void onClick(View v) {
                        // The flag lives on the shared category bean, so the expanded state
                        // survives rebinds; notifyDataSetChanged then makes getCount return the
                        // full padded size.
                        data.get(categoryPosition).setIsOpen(true);//设置成展开状态
                        notifyDataSetChanged();
                    }
                });
            }else{
                // Padding cells (index at or past the real size) are returned without binding;
                // they only fill out the last row of four.
                if(position+1>data.get(categoryPosition).getData().size()){//最后一个徐亚隐藏 为了满足布局大小一致
                    return contentView;
                }
                holder.tv_category_detail.setText(data.get(categoryPosition).getData().get(position).getIndustryName()+"");
                // Resetting both visibilities undoes a "more" state left on a recycled cell.
                holder.iv_category_more.setVisibility(View.GONE);
                holder.tv_category_detail.setVisibility(View.VISIBLE);
                holder.tv_category_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at tap time from categoryPosition, so the name matches the grid the
                        // tap came from.
                        allTitle = data.get(categoryPosition).getIndustryName();
                        LogUtil.d(allTitle+"===大标题");
                        // With no listener registered the tap does nothing beyond the log.
                        if(onMerchantTypeSelectedListener!=null){
                            onMerchantTypeSelectedListener.OnMerchantTypeSelected(data.get(categoryPosition).getData().get(position).getID(),data.get(categoryPosition).getData().get(position).getIndustryName(),allTitle);
                        }
                    }
                });
            }
            return contentView;
        }
    }

}
