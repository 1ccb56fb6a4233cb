/*
 * Shows a member's page for one merchant: points, coupon count, stored-value card count and the
 * merchant's head image come from the launching Intent. The page then fetches two things from the
 * server in a chain. The coupon-savings request runs first, and its success or error handler
 * always starts the merchant-info request. The merchant-info reply fills memRules and shopName,
 * which the shop-detail click forwards later. Rows of the page open point, coupon, consumption,
 * value-card or shop-detail screens for the same merchantID. The static point field is re-read
 * into its text view whenever the activity restarts.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.volley.VolleySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopManagerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ShopManagerActivity.class.getSimpleName();

    private TextView tv_head_title, tv_mypoint, tv_manager_coupon, tv_manager_valuecard, tv_coupon;
    private LinearLayout ll_back;

    private String voucherNum;
    private String couponNum;
    private String memRules;
    private String shopName;
    private String pointToVoucherPercent;

    private String couponCount;


    private String valueCardCount;
    private String merchantID;
    private String ll_manager_mypoint_to_voucher;
    private String merName;
    /**
     * Static, so every instance of this activity shares it. onCreate sets it from the Intent and
     * onRestart copies it back into tv_mypoint.
     */
    public static String point;

    private ImageLoader mImageLoader;
    private LruCache<String, Bitmap> lruCache;
    private ImageView ivShopManagerHead;

    private TextView tv_coupon_save_money;

    /**
     * Views and extras must be set up before queryCouponSaveMoney runs, because its callbacks read
     * merchantID and write to tv_coupon_save_money.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manager);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_coupon_save_money = (TextView) findViewById(R.id.tv_coupon_save_money);
        ivShopManagerHead = (ImageView) findViewById(R.id.iv_shop_manager_head);

        findViewById(R.id.ll_manager_mypoint).setOnClickListener(this);
        findViewById(R.id.ll_manager_coupon).setOnClickListener(this);
        findViewById(R.id.ll_manager_myconsume).setOnClickListener(this);
        findViewById(R.id.ll_manager_shop_detail).setOnClickListener(this);
        findViewById(R.id.ll_manager_valuecard).setOnClickListener(this);

        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_manager_valuecard = (TextView) findViewById(R.id.tv_manager_valuecard);
        tv_manager_valuecard.setOnClickListener(this);
        tv_mypoint = (TextView) findViewById(R.id.tv_manager_mypoint);
        tv_manager_coupon = (TextView) findViewById(R.id.tv_manager_coupon);

        mImageLoader = ImageLoader.getInstance();


        // Every extra is read as a String; extras that are absent come back as null.
        Intent intnet = getIntent();
        if (null != intnet) {

            couponCount = intnet.getStringExtra("couponCount");
            valueCardCount = intnet.getStringExtra("valueCardCount");
            merchantID = intnet.getStringExtra("merchantID");
            point = intnet.getStringExtra("point");
            merName = intnet.getStringExtra("merName");

            tv_mypoint.setText(point);
            tv_head_title.setText(merName);
            // A missing count shows as "0". The value-card click later reads this same text, so
            // "0" there blocks opening the card list.
            tv_manager_coupon.setText(couponCount == null ? "0" : couponCount);
            tv_manager_valuecard.setText(valueCardCount == null ? "0" : valueCardCount);

            String headImg = intnet.getStringExtra("headImg");
            // With no image URL the bundled default drawable is shown; otherwise ImageLoader loads
            // the URL into the view.
            if (CommonMethod.isEmpty(headImg)) {
                ivShopManagerHead.setImageResource(R.drawable.merchant_default_head);
            } else {
                mImageLoader.displayImage(headImg, ivShopManagerHead);
            }
        }
        // Starts the request chain; merchant info is requested only from inside this request's
        // callbacks.
        queryCouponSaveMoney();
    }


    /**
     * POSTs merchantID and the stored memberID to fetch coupon usage totals. On status "1" it
     * writes the combined coupon count and the combined amount saved into tv_coupon_save_money.
     */
    private void queryCouponSaveMoney(){
        RequestQueue requestQueue = VolleySingleton.getInstance(this)
                .getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Called before any parsing, so the merchant-info request still goes out when this
                // reply is malformed or has a non-"1" status.
                queryMerchantInfo(merchantID);

                try {
                    String status = response.getString("status");
                    String caseCouponCount = response.getString("cashCouponCount");
                    if (status.equals("1")) {
                        // The counts are added as ints and the sums as doubles. For example,
                        // cashCouponCount "2" plus specialCouponCount "3" shows 5, and sums "1.5"
                        // plus "2.0" show 3.5.
                        tv_coupon_save_money.setText(getResources().getString(R.string.Use_coupon_number) + (Integer.parseInt(caseCouponCount) + Integer.parseInt(response.getString("specialCouponCount"))) + "张,总共省了："
                                + (Double.parseDouble(response.getString("cashCouponSum")) + Double.parseDouble(response.getString("specialCouponSum"))) + "元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also moves on to the merchant-info request, then hides the
                // dialog and shows a long toast.
                queryMerchantInfo(merchantID);
                hideProgressDialog();
                Toast.makeText(getApplicationContext(),
                        R.string.The_network_connection_is_poor, Toast.LENGTH_LONG).show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("merchantID",merchantID);
            // memberID is read from SharedPreferences rather than the Intent.
            jsonRequest.put("memberID",SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
            JsonObjectRequest request = new JsonObjectRequest(Method.POST,
                    "https://member.shop.example/member/myCoupon/querySaveMoney.do", jsonRequest, listener, errorlistener);



            Log.d(TAG, "request queryInfo:" + jsonRequest);

            // 10-second timeout with zero retries, so one slow reply goes straight to the error
            // listener.
            request.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0, 1.0f));

            requestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the given merchant ID (sent under the key "merchantId") and caches memRules and
     * shopName from the "MerchantInfo" object. Until this reply arrives both fields stay null, and
     * the shop-detail click passes them on as they are.
     */
    private void queryMerchantInfo(String merIds) {
        RequestQueue requestQueue = VolleySingleton.getInstance(this)
                .getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject;
                    String status = response.getString("status");
                    if (status.equals("1")) {
                        jsonObject = response.getJSONObject("MerchantInfo");
                        memRules = jsonObject.getString("memRules");
                        // For example, merchantName "A" and landmark "B" give "A(B店)".
                        shopName = jsonObject.getString("merchantName") + "(" + jsonObject.getString("landmark") + "店)";

                    } else {
                        // On a non-"1" status nothing is cached; the method logs and hides the
                        // progress dialog.
                        Log.d(TAG, "查询失败");
                        hideProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(),
                        R.string.The_network_connection_is_poor, Toast.LENGTH_LONG).show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("merchantId", merIds);
            JsonObjectRequest request = new JsonObjectRequest(Method.POST,
                    "https://member.shop.example/merchant/queryInfo.do", jsonRequest, listener, errorlistener);

            Log.d(TAG, "request queryInfo:" + jsonRequest);

            request.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0, 1.0f));

            requestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得个人信息数量
     */

    private void getPersonalNum() {
        // POSTs memberID and merchantID to fetch counts. On status "1" it stores couponNum,
        // voucherNum and pointToVoucherPercent and shows the coupon count in tv_coupon.
        RequestQueue requestQueue = VolleySingleton.getInstance(this)
                .getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response:" + response);
                try {
                    String status = response.getString("status");
                    if (status.equals("1")) {
                        couponNum = response.getString("couponSum");
                        voucherNum = response.getString("vouchersSum");
                        tv_coupon.setText(couponNum+" 张");
                        pointToVoucherPercent = response.getString("pointToVoucherPercent");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(),
                        R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
            jsonRequest.put("merchantID", merchantID);
            Log.d(TAG, "request json:" + jsonRequest.toString());
            JsonObjectRequest request = new JsonObjectRequest(Method.POST,
                    "https://member.shop.example/myMerchant/queryCount.do", jsonRequest, listener,
                    errorlistener);

            // 10 * 60 * 1000 = 600000 ms, a ten-minute timeout, with no retries.
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000,
                    0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row passes merchantID to its target screen. The back row only finishes this activity.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_manager_shop_detail:
                intent = new Intent(this, ShopDetailActivity.class);
                intent.putExtra("merchantID", merchantID);
                intent.putExtra("isJoin", true);
                intent.putExtra("shopName", shopName);

                // memRules is sent as a two-element String array whose second element is an empty
                // string.
                String msg[] = {memRules, ""};
                intent.putExtra("memRules", msg);

                startActivity(intent);
                break;
            case R.id.ll_manager_myconsume:
                intent = new Intent(this, MyConsumeActivity.class);
                intent.putExtra("merchantID", merchantID);
                startActivity(intent);
                break;
            case R.id.ll_manager_mypoint:
                intent = new Intent(this, MyPointActivity.class);
                intent.putExtra("merchantID", merchantID);
                startActivity(intent);
                break;
            case R.id.ll_manager_coupon:
                intent = new Intent(this, MyCouponsActivity.class);
                intent.putExtra("merchantID", merchantID);
                startActivity(intent);
                break;

            case R.id.ll_manager_valuecard:
                intent = new Intent(this, MyValueCardByMerActivity.class);
                // The value-card screen opens only when the displayed count is neither empty nor
                // "0"; otherwise a long toast is shown.
                if (tv_manager_valuecard.getText().toString().trim() == null || "".equals(tv_manager_valuecard.getText().toString().trim()) ||
                        "0".equals(tv_manager_valuecard.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), R.string.card_is_not_acailable, Toast.LENGTH_LONG).show();
                } else {
                    intent.putExtra("merchantID", merchantID);
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * Sets result code 80 with an empty Intent on every start, so the caller receives it whenever
     * this activity finishes.
     */
    @Override
    protected void onStart() {
        Intent intnet2 = new Intent();
        setResult(80, intnet2);
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Refreshes the point text from the shared static field when the user returns to this
     * activity.
     */
    @Override
    protected void onRestart() {
        tv_mypoint.setText(ShopManagerActivity.point);
        super.onRestart();
    }

}
