/*
 * Lists ValueCardTemplate entries, each with its image, a name with a card-type suffix, the
 * merchant name, the card info, and a get button that shows only for active templates. Row views
 * are recycled through a ViewHolder stored as the view's tag. Images load through the shared
 * ImageLoader instance, with a local default drawable when a template has no image URL. The
 * constructor also inflates a progress-bar layout once and looks up its title view.
 */
package com.braridex.member.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.ValueCardTemplate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ValueCardAdapter extends BaseAdapter {
    private static final String TAG = ValueCardAdapter.class.getSimpleName();
    /**
     * Public and filled by callers; the adapter reads it only in getCount, getItem and getView.
     */
    public  ArrayList<ValueCardTemplate> list = new ArrayList<ValueCardTemplate>();
    private Context context;
    private LayoutInflater inflater;
    @SuppressWarnings("unused")
    private ImageLoader imageLoader;
    private int index;
    @SuppressWarnings("unused")
    private int position;
    @SuppressWarnings("unused")
    private Handler handler;
    private ProgressDialog mLoadingDialog;
    private TextView tv_loading_title;
    private RelativeLayout mProgressDialog;

    /**
     * The inflater comes from the system service, while the progress layout is inflated with
     * LayoutInflater.from; both are created once per adapter.
     */
    public ValueCardAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.imageLoader = ImageLoader.getInstance();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mProgressDialog = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_progressbar, null);
        tv_loading_title = (TextView) mProgressDialog.findViewById(R.id.tv_loading_title);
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
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }
    @SuppressLint({"InflateParams", "SimpleDateFormat"}) @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View contentView, ViewGroup parentView) {
        ViewHolder viewHolder;
        // Only a missing convertView causes inflation and lookups; otherwise the tagged holder is
        // reused.
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = inflater.inflate(R.layout.item_value_card, null);
            viewHolder.iv_valuecard_img = (ImageView) contentView.findViewById(R.id.iv_valuecard_img);
            viewHolder.tv_valuecard_name = (TextView) contentView.findViewById(R.id.tv_valuecard_name);
            viewHolder.tv_merchant_name = (TextView) contentView.findViewById(R.id.tv_merchant_name);
            viewHolder.tv_valuecard_content = (TextView) contentView.findViewById(R.id.tv_valuecard_content);
            viewHolder.btn_get_value_card = (ImageView) contentView.findViewById(R.id.btn_get_value_card);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        ValueCardTemplate valueVardTemplate = list.get(position);
        // An empty or null image URL cancels any pending load for this recycled view before
        // setting the default card drawable, so a late download cannot replace it.
        if(valueVardTemplate.getCardImg()!=null&&!"".equals(valueVardTemplate.getCardImg())){
            ImageLoader.getInstance().displayImage(valueVardTemplate.getCardImg(),viewHolder.iv_valuecard_img);
        }else{
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_valuecard_img);
            viewHolder.iv_valuecard_img.setImageResource(R.drawable.my_default_value_card);
        }
        // Here type "0" gets the amount-card suffix and "1" the count-card suffix. Any other type
        // leaves the name untouched, so a recycled row keeps the previous item's name text.
        if(valueVardTemplate.getCardType().equals("0")){
            viewHolder.tv_valuecard_name.setText(valueVardTemplate.getCardName()+"(金额卡)");
        }else if(valueVardTemplate.getCardType().equals("1")){
            viewHolder.tv_valuecard_name.setText(valueVardTemplate.getCardName() + "(次卡)");
        }
        viewHolder.tv_merchant_name.setText(valueVardTemplate.getMerchantName());
        viewHolder.tv_valuecard_content.setText(valueVardTemplate.getCardInfo());
        // The get button appears only when active is "1"; GONE frees its space otherwise.
        if(valueVardTemplate.getActive().equals("1")){
            viewHolder.btn_get_value_card.setVisibility(View.VISIBLE);
        }else{
            viewHolder.btn_get_value_card.setVisibility(View.GONE);
        }
        return contentView;
    }

    /**
     * Private because only getView creates holders and reads them back from the tag.
     */
    private class ViewHolder {
        TextView tv_valuecard_name;
        ImageView iv_valuecard_img;
        ImageView btn_get_value_card;
        TextView tv_merchant_name;
        TextView tv_valuecard_content;
    }
}
