/*
 * Displays a coupon's use rule, shop name and start and end dates, and closes when the root layout
 * is tapped. The "FROM" extra selects the source: "mycoupon" reads a MyCouponSingle from
 * "myCouponSingle", and anything else reads a CouponSingle from "couponSingle". In both cases the
 * shop name comes from the "shopName" extra and the same four views are filled.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.CouponSingle;
import com.braridex.member.model.MyCouponSingle;

public class CouponUseRule extends BaseActivity {

    private TextView tv_mer_name, tv_coupon_info, tv_start_date, tv_end_date ;
    private Button btn_close;
    private LinearLayout ll_coupon_use_rule;

    /**
     * Holds no state of its own, since onCreate re-reads everything from the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_use_rule);
        tv_mer_name =(TextView)findViewById(R.id.tv_mer_name);
        tv_coupon_info = (TextView)findViewById(R.id.tv_coupon_info);
        tv_start_date =(TextView)findViewById(R.id.tv_start_date);
        tv_end_date = (TextView)findViewById(R.id.tv_end_date);
        ll_coupon_use_rule = (LinearLayout) findViewById(R.id.ll_coupon_use_rule);
        Intent intent = getIntent();
        // Requires the "FROM" extra; the comparison is exact and case-sensitive, so only
        // "mycoupon" takes this branch.
        if(intent.getStringExtra("FROM").equals("mycoupon")){
            MyCouponSingle myCouponSingle = (MyCouponSingle) intent.getSerializableExtra("myCouponSingle");
            tv_mer_name.setText(intent.getStringExtra("shopName"));
            tv_coupon_info.setText(myCouponSingle.getCouponUseRule());
            // Resource labels are joined directly with the model's time values, without any
            // formatting.
            tv_start_date.setText(getResources().getString(R.string.start_time) + myCouponSingle.getStartTime());
            tv_end_date.setText(getResources().getString(R.string.terminal_time) + myCouponSingle.getEndTime());
        } else {
            CouponSingle couponSingle = (CouponSingle) getIntent().getSerializableExtra("couponSingle");
            tv_mer_name.setText(intent.getStringExtra("shopName"));
            tv_coupon_info.setText(couponSingle.getCouponUseRule());
            tv_start_date.setText(getResources().getString(R.string.start_time) + couponSingle.getStartTime());
            tv_end_date.setText(getResources().getString(R.string.terminal_time) + couponSingle.getEndTime());
        }

        // Tapping anywhere on the root layout closes the screen.
        ll_coupon_use_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
