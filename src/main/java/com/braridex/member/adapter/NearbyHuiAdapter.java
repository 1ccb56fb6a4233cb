/*
 * Shows hui-pay shops as head-image-and-name cells, taking each shop's merchant name and head
 * image URL.
 */
package com.braridex.member.adapter;

import android.app.Activity;

import com.braridex.member.R;
import com.braridex.member.model.bean.ShopsBean;

import java.util.List;

/**
 * Grid of hui-pay shops on the home page: head image and name.
 */
public class NearbyHuiAdapter extends ImageNameAdapter<ShopsBean.HuiShopDetails> {

    public NearbyHuiAdapter(Activity activity) {
        super(activity, R.layout.item_nearby_shop, R.id.iv_item_shop_head, R.id.tv_item_shop_name);
    }

    public void setList(List<ShopsBean.HuiShopDetails> shops) {
        replace(shops);
    }

    public List<ShopsBean.HuiShopDetails> getDataList() {
        // Returns the adapter's own list; changes made through it show only after a notify call on
        // this adapter.
        return list;
    }

    @Override
    protected String nameOf(ShopsBean.HuiShopDetails shop) {
        return shop.getMerName();
    }

    @Override
    protected String imageOf(ShopsBean.HuiShopDetails shop) {
        return shop.getHeadImg();
    }
}
