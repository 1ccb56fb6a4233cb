/*
 * Shows quality shops as head-image-and-name cells, taking each shop's merchant name and head
 * image URL.
 */
package com.braridex.member.adapter;

import android.app.Activity;

import com.braridex.member.R;
import com.braridex.member.model.bean.ShopsBean;

import java.util.List;

/**
 * Strip of quality shops on the home page: head image and name.
 */
public class QualityShopAdapter extends ImageNameAdapter<ShopsBean.ShopDetails> {

    public QualityShopAdapter(Activity activity) {
        super(activity, R.layout.item_nearby_shop, R.id.iv_item_shop_head, R.id.tv_item_shop_name);
    }

    public void setList(List<ShopsBean.ShopDetails> shops) {
        // Afterwards the cells show only shops; earlier ones are dropped.
        replace(shops);
    }

    @Override
    protected String nameOf(ShopsBean.ShopDetails shop) {
        return shop.getMerchantName();
    }

    @Override
    protected String imageOf(ShopsBean.ShopDetails shop) {
        return shop.getHeadImg();
    }
}
