/*
 * Shows the coupons of one group, named by the "groupID" and "groupName" extras, and lets a member
 * claim all of them at once. onCreate wires the list to a CouponOfUnionAdapter and immediately
 * loads it with getCouponList. The receive icon calls receiveAll when CommonMethod.isLogin reports
 * a login, and otherwise opens LoginActivity. Both requests post JSON through VolleySingleton with
 * a 20-second timeout and no retries, showing the progress dialog until a reply or an error
 * arrives.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.CouponOfUnionAdapter;
import com.braridex.member.model.Coupon;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionCouponActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Read once from the intent and sent with both requests.
     */
    private String groupID,groupName;
    private Context mContext;
    private CouponOfUnionAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_coupon);
        findViewById(R.id.iv_receive).setVisibility(View.VISIBLE);
        ListView couponList = (ListView) findViewById(R.id.lv_coupon_list);
        couponAdapter = new CouponOfUnionAdapter(this);
        couponList.setAdapter(couponAdapter);
        // Kept so the response callbacks can show toasts.
        mContext=this;
        groupID = getIntent().getStringExtra("groupID");
        groupName =getIntent().getStringExtra("groupName");
        ((TextView)findViewById(R.id.tv_head_title)).setText(groupName);
        findViewById(R.id.iv_head_back).setOnClickListener(this);
        findViewById(R.id.iv_receive).setOnClickListener(this);
        getCouponList();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.iv_head_back:
                finish();
                break;
            case R.id.iv_receive:
                if (CommonMethod.isLogin(this)) {
                    receiveAll();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * On status "1" the "data" string is parsed by Gson as a coupon list and shown. Otherwise the
     * server's "message" is shown if present, or a fallback string. Missing keys or a parse
     * failure also show the fallback. A network error only hides the dialog, with no toast.
     */
    private void getCouponList() {
        showProgressDialog("");
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("response===",response+"返回数据");
                try {
                    if (response.getString("status").equals("1")) {
                        Gson gson = new Gson();
                        ArrayList<Coupon> couponList = gson.fromJson(response
                                        .getString("data"),
                                new TypeToken<ArrayList<Coupon>>() {
                                }.getType());
                        // The adapter's list field is replaced outright, and notifyDataSetChanged
                        // makes the ListView redraw with it.
                        couponAdapter.list = couponList;
                        couponAdapter.notifyDataSetChanged();
                    }else if (response.has("message")) {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.to_get_coupons, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.to_get_coupons, Toast.LENGTH_SHORT).show();
                }
                hideProgressDialog();
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        };

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("groupID", groupID);
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://member.example/member/groupCoupon/queryGroupCouponInfo.do", jsonRequest, listener,
                    errorlistener);
            // 20,000 ms timeout and zero retries.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(this).addRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the group and the stored memberID. The reply's message is shown whatever its status,
     * and the coupon list is not reloaded afterwards.
     */
    private void receiveAll() {
        String memberID = SharedPreferencesUtil.getInstance(this).getKey(
                "memberID");
        showProgressDialog("");
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without "message" skips the toast and only prints the stack trace.
                    // The dialog is still hidden below.
                    String message = response.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, R.string.information_not_made, Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        };

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("groupID", groupID);
            jsonRequest.put("memberID", memberID);
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://member.example/member/groupCoupon/insertMemCoupon.do", jsonRequest, listener,
                    errorlistener);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(this).addRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
