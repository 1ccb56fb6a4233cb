/*
 * Lists the stored-value card offers for the merchant whose id is saved in preferences. onCreate
 * binds the views, sets the header and creates the adapter, then posts {"body":{"merId":id}}. On
 * status "0" the body.data array is parsed with Gson into MerCardRulesBean.BodyBean.DataBean
 * items, given to the adapter and shown in the list. Any other status shows the server message,
 * and transport errors show a network toast. The back button is the only click handled.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.ValueCardBenefitAdapter;
import com.braridex.member.model.MerCardRulesBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyValueCardActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_card_data;
    private TextView tv_head_title;
    private LinearLayout ll_back;
    private ValueCardBenefitAdapter adapter;
    /**
     * Read once in initdata, which onCreate runs before getMerCardRuleList builds the request.
     */
    private String merchantID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_value_card);

        initview();
        initdata();
        getMerCardRuleList();

    }

    private void initview() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        lv_card_data = (ListView) findViewById(R.id.lv_card_rule_list);
        ll_back.setOnClickListener(this);
    }

    private void initdata() {
        tv_head_title.setText("储值卡");
        merchantID = SharedPreferencesUtil.getInstance(this).getKey("merchantID");
        // Created here but attached to the list only when data arrives.
        adapter = new ValueCardBenefitAdapter(this);
    }

    private void getMerCardRuleList(){
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString returns an empty string for a missing key, so a response without
                // status takes the else branch and toasts an empty message.
                String status = response.optString("status");
                String message = response.optString("message");
                if (status.equals("0")){
                    try {
                        JSONObject bodyObj = response.getJSONObject("body");
                        JSONArray jsonArray = bodyObj.getJSONArray("data");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds DataBean objects rather than untyped maps.
                        List<MerCardRulesBean.BodyBean.DataBean> freeList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<MerCardRulesBean.BodyBean.DataBean>>(){}.getType());
                        adapter.addData(freeList);
                        // setAdapter runs inside every successful response, so the list is rebound
                        // each time.
                        lv_card_data.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    CommonUtil.showToast(message);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUtil.showToast("网络连接不佳");
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            json.put("merId", merchantID);
            jsonObject.put("body", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No retry policy is set, so Volley's default timeout and retry count apply.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://member.example/newvaluecard/getMerAvailableCard.do", jsonObject, listener, errorListener);
        requestQueue.add(jsonObjectRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
