/*
 * Lists one merchant's stored-value cards on a swipe-refresh page supplied by BaseSwipeActivity,
 * which calls back into getData, getAdapter and the init hooks. The merchant name from the Intent
 * is cut at its first "(" and the result is used in the title, saved in SharedPreferences and
 * passed to ShopValueCardImpl for each page load. Tapping a card opens ValueCardDetailActivity
 * unless the card's status is "2".
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.member.R;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.ShopValueCardAdapter;
import com.braridex.member.core.ShopValueCardImpl;
import com.braridex.member.model.bean.ShopValueCard;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.view.MySwipe;

public class ShopValueCardListActivity extends BaseSwipeActivity implements
        View.OnClickListener {

    private TextView tv_title;
    private LinearLayout ll_back;

    private String merchantName, newMerchantName;
    private ShopValueCardAdapter adapter;
    private ShopValueCardImpl shopValueCardDetail;

    /**
     * page and pageSize come from the base class. shopValueCardDetail is null until initData has
     * run.
     */
    @Override
    protected void getData() {
        shopValueCardDetail.getResponseValueCard(page, pageSize, newMerchantName);
    }

    @Override
    protected int getContentView() {
        return R.layout.activit_my_valuecard_list;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (null != intent) {
            merchantName = intent.getStringExtra("merchantName");
            LogUtil.d("dev==merchantName:" + merchantName);
        }
        // Only a "(" after the first character triggers the cut, so "Shop(Main)" becomes "Shop". A
        // name with no "(" or starting with "(" is kept whole.
        if (merchantName.indexOf("(") > 0) {
            newMerchantName = merchantName.substring(0,
                    merchantName.indexOf("("));
        } else {
            newMerchantName = merchantName;
        }
        // Stored under "newMerchantName" so other screens can read the trimmed name.
        SharedPreferencesUtil.getInstance(this).putKey("newMerchantName",
                newMerchantName);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText(newMerchantName + "储值卡");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        mySwipe = (MySwipe) findViewById(R.id.my_refresh_layout);
        listView = (ListView) findViewById(R.id.lv_confirm_data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the loaded data, such as extra rows the list adds, are ignored.
                if (position < adapter.getShopList().size()) {
                    ShopValueCard.ValueCardDetails myValueCard = (ShopValueCard.ValueCardDetails) adapter
                            .getItem(position);
                    // A card with status "2" only shows a toast; a null status counts as openable.
                    if (myValueCard.getStatus() != null
                            && myValueCard.getStatus().equals("2")) {
                        Toast.makeText(ShopValueCardListActivity.this, "此卡已被锁", Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("cardID", myValueCard.getCardID());
                        bundle.putString("pinStatus",
                                myValueCard.getPinStatus());
                        // "from" and "active" are fixed values that tell the detail screen how it
                        // was opened.
                        bundle.putString("from", "MyValueCardList");
                        bundle.putString("active", "0");
                        Intent intent = new Intent(
                                ShopValueCardListActivity.this,
                                ValueCardDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Passes this activity twice to ShopValueCardImpl, which getData then uses for every page
        // load.
        shopValueCardDetail = new ShopValueCardImpl(this, this);
    }

    @Override
    protected BaseSwipeAdapter getAdapter() {
        // Kept in a field because the item-click listener reads the loaded list and items through
        // it.
        adapter = new ShopValueCardAdapter(this);
        return adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getDefaultType() {
        return 0;
    }

}
