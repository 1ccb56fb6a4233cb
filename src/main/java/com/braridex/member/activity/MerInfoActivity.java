/*
 * Shows a merchant's name and description. The launch intent must carry a "FROM" extra. The value
 * "mycoupon" takes the description from a MyCouponSingle extra, and any other value takes it from
 * a CouponSingle extra. The name always comes from "shopName", and the back control finishes the
 * screen.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.CouponSingle;
import com.braridex.member.model.MyCouponSingle;

/**
 * 商家信息界面
 */
public class MerInfoActivity extends BaseActivity {

    private TextView tv_mer_name, tv_mer_info;
    private LinearLayout ll_mer_info_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_mer_info);

        tv_mer_name = (TextView) findViewById(R.id.tv_mer_name);
        tv_mer_info = (TextView) findViewById(R.id.tv_mer_info);
        ll_mer_info_back = (LinearLayout) findViewById(R.id.ll_mer_info_back);

        Intent intent = getIntent();
        // The "FROM" extra is required: without it getStringExtra returns null and the equals call
        // throws before any text is set.
        if(intent.getStringExtra("FROM").equals("mycoupon")){
            MyCouponSingle myCouponSingle = (MyCouponSingle) intent.getSerializableExtra("myCouponSingle");
            tv_mer_name.setText(intent.getStringExtra("shopName"));
            tv_mer_info.setText(myCouponSingle.getMerInfoDetal());
        }else {
            // The serializable extra matching the chosen branch must be present, or
            // getMerInfoDetal is called on null.
            CouponSingle couponSingle = (CouponSingle) getIntent().getSerializableExtra("couponSingle");
            tv_mer_name.setText(intent.getStringExtra("shopName"));
            tv_mer_info.setText(couponSingle.getMerInfoDetal());

        }

        //返回
        ll_mer_info_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

}
