/*
 * Shows a list of label strings in RecyclerView rows, with one TextView per row. Every row tap
 * calls click() on the listener from setOnLabelClickListener, passing no label or position. The
 * handler calls it without a null check, so the listener must be set before a tap. No row calls
 * longClick.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braridex.member.R;

import java.util.List;

public class MerchantInfoCommentLabelAdapter extends RecyclerView.Adapter<MerchantInfoCommentLabelAdapter.WiFiViewHolder> {
    private Context mContext;
    private List<String> mList;
    private MerchantInfoCommentLabelClickListener mClickListener;

    public interface MerchantInfoCommentLabelClickListener {
        void click();

        void longClick();
    }

    public void setOnLabelClickListener(MerchantInfoCommentLabelClickListener listener) {
        this.mClickListener = listener;
    }

    public MerchantInfoCommentLabelAdapter(Context context,List<String> list) {
        mContext=context;
        mList=list;

    }

    @Override
    public WiFiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new WiFiViewHolder(LayoutInflater.from(mContext).inflate(R.layout.merchant_info_comment_lable_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MerchantInfoCommentLabelAdapter.WiFiViewHolder holder, final int position) {
        holder.item.setText(mList.get(position));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the text view and attaches the click handler once per inflated row, not on each
     * bind.
     */
    class WiFiViewHolder extends RecyclerView.ViewHolder {
        private TextView item;
        public WiFiViewHolder(View itemView) {
            super(itemView);
            item = (TextView)itemView.findViewById(R.id.merchant_info_label_item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.click();
                }
            });
        }
    }
}
