/*
 * Lists one merchant's coupons on the swipe-refresh base screen. This class supplies the layout,
 * the views, a CouponAdapter, and a getData that asks MerCouponsImpl for a page using this
 * screen's merchant ID and location. initData relies on initView having set tv_shop_detail, and
 * getData relies on initData having created merCoupons. Tapping a row opens
 * MerCouponDetailActivity with the coupon ID, its sold count and this screen's merchant ID.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.CouponAdapter;
import com.braridex.member.core.MerCouponsImpl;
import com.braridex.member.model.bean.CouponInfo;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.view.MySwipe;

public class MerCouponsActivity extends BaseSwipeActivity<CouponInfo.Coupon> implements View.OnClickListener {


    private MerCouponsImpl merCoupons;
    /**
     * Read once when the instance is created, so later location changes in the application object
     * do not reach this screen's requests.
     */
    String latitude = HRTApplication.getInstance().getLatitude();
    String longitude = HRTApplication.getInstance().getLongitude();
    /**
     * Static, so it is shared by every instance and holds the merchant opened last. Each screen
     * pages and opens details with its own ownMerchantID.
     */
    public static String merchantID;
    private String ownMerchantID;
    private LinearLayout lb_back;
    private TextView tv_shop_detail;
    private String memId;
    private String merchantName;

    @Override
    protected void getData() {
        // page and pageSize come from the base class, so the paging state is kept there.
        merCoupons.getCouponInfo(page, pageSize,ownMerchantID, latitude,longitude);
    }



    @Override
    protected int getContentView() {
        return R.layout.activity_mer_coupons;
    }

    @Override
    protected void initView() {
        lb_back= (LinearLayout) findViewById(R.id.ll_back);
        tv_shop_detail= (TextView) findViewById(R.id.tv_head_title);

        mySwipe = (MySwipe)findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.coupons_listView);

        lb_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as the adapter index unchanged, so any row in this list is
                // treated as a coupon.
                CouponInfo.Coupon coupon =(CouponInfo.Coupon) swipeAdapter.getItem(position);

                Bundle bundle = new Bundle();
                bundle.putString("from", "MAIN_COUPON");
                bundle.putString("couponID", coupon.getCouponID());
                bundle.putString("merId", ownMerchantID);
                bundle.putString("alreadySoldCount", coupon.getAlreadySoldCount());
                Intent intent = new Intent(MerCouponsActivity.this, MerCouponDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Read from preferences when the screen starts, independently of the intent.
        memId=SharedPreferencesUtil.getInstance(this).getKey("memberID");
        if(getIntent()!=null){
            merchantID = getIntent().getStringExtra("merchantID");
            ownMerchantID = merchantID;
            merchantName = getIntent().getStringExtra("merchantName");
        }
        tv_shop_detail.setText(merchantName);
        // Created last, after the merchant ID is known, because getData passes ownMerchantID to
        // it.
        merCoupons = new MerCouponsImpl(this,this);
    }

    @Override
    protected BaseSwipeAdapter getAdapter() {
        return new CouponAdapter(this);
    }

    @Override
    protected int getDefaultType() {
        return 1;
    }

    @Override
    public void onClick(View view) {

    }

}
