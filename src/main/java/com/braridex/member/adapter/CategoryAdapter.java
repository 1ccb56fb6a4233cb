/*
 * Shows discount categories as icon-and-name cells by telling ImageNameAdapter which fields of a
 * category give the text and the image URL.
 */
package com.braridex.member.adapter;

import android.app.Activity;

import com.braridex.member.R;
import com.braridex.member.model.bean.CategoryBean;

import java.util.ArrayList;

/**
 * Category cells of the discount page: icon and name.
 */
public class CategoryAdapter extends ImageNameAdapter<CategoryBean.CategoryDetail> {

    public CategoryAdapter(Activity activity) {
        super(activity, R.layout.item_discount_category, R.id.iv_category_icon, R.id.tv_category_name);
    }

    public void addAllData(ArrayList<CategoryBean.CategoryDetail> data) {
        // Afterwards the cells show only data; earlier categories are dropped, not kept alongside.
        replace(data);
    }

    @Override
    protected String nameOf(CategoryBean.CategoryDetail category) {
        return category.getName();
    }

    @Override
    protected String imageOf(CategoryBean.CategoryDetail category) {
        return category.getIcon();
    }
}
