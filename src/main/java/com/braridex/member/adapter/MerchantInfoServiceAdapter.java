/*
 * Lists merchant service names, each with its text and an icon taken from a fixed name-to-drawable
 * map filled in the constructor. The flag string given at construction sets the row count: "0"
 * caps the list at its first six names, and any other value, or null, shows them all.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;

import java.util.HashMap;
import java.util.List;

public class MerchantInfoServiceAdapter extends RecyclerView.Adapter<MerchantInfoServiceAdapter.WiFiViewHolder> {
    private Context mContext;
    private List<String> mList;
    /**
     * Keys must match service names exactly, since HashMap lookup compares whole strings. A name
     * with any extra spaces or other spelling finds no icon.
     */
    private HashMap<String,Integer> imgs=new HashMap<>();
    private String flag;

    public MerchantInfoServiceAdapter(Context context,List<String> list, String position) {
        mContext=context;
        mList=list;
        this.flag=position;
        imgs.put("停车位",R.drawable.tingche);
        imgs.put("无烟区",R.drawable.nosmoke);
        imgs.put("包厢",R.drawable.baoxiang);
        imgs.put("刷卡",R.drawable.card);
        imgs.put("聚餐",R.drawable.juju);
        imgs.put("景观位",R.drawable.jinguan);
        imgs.put("WiFi",R.drawable.wifi);
        imgs.put("婴儿椅",R.drawable.babychair);
        imgs.put("免费小吃",R.drawable.xiaochi);
    }

    @Override
    public WiFiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return  new WiFiViewHolder(LayoutInflater.from(mContext).inflate(R.layout.merchant_info_wifi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WiFiViewHolder holder, int position) {
        holder.merchant_info_item_desc.setText(mList.get(position));
        // A name with no entry here shows no icon background.
        Integer id = imgs.get(mList.get(position));
        // Clearing with 0 matters because a recycled row would otherwise keep the icon of the name
        // it showed before.
        if (id!=null){
            holder.merchant_info_item_icon.setBackgroundResource(id);
        }else {
            holder.merchant_info_item_icon.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        // With flag "0", nine names give 6 rows and four names give 4. Entries past the sixth are
        // never bound.
        if("0".equals(flag)){
            if (mList.size()<=6){
                return mList.size();
            }else {
                return 6;
            }
        }else {
            return mList.size();
        }
    }

    class WiFiViewHolder extends RecyclerView.ViewHolder {
        private TextView merchant_info_item_desc;
        private ImageView merchant_info_item_icon;
        public WiFiViewHolder(View itemView) {
            super(itemView);
            merchant_info_item_desc = (TextView)itemView.findViewById(R.id.merchant_info_item_desc);
            merchant_info_item_icon = (ImageView)itemView.findViewById(R.id.merchant_info_item_icon);
        }
    }
}
