/*
 * Shows a merchant's detail text. onCreate reads merchantID and shopName from the intent, shows
 * the name, and POSTs the id to the server; a response whose status is 1 fills tv_content with
 * merDetails, any other status leaves it as it is, and a network error shows a toast.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = MerchantDetailActivity.class
			.getSimpleName();

	private LinearLayout iv_shop_detail_back;

	private TextView tv_content;

	private TextView tv_shop_name_pinpai;

	private String merchantID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_detail);
		iv_shop_detail_back = (LinearLayout) findViewById(R.id.iv_shop_detail_back);
		iv_shop_detail_back.setOnClickListener(this);

		tv_content = (TextView) findViewById(R.id.tv_content);
		Intent intent = this.getIntent();
		merchantID = intent.getStringExtra("merchantID");
		tv_shop_name_pinpai = (TextView) findViewById(R.id.tv_shop_name_pinpai);
		tv_shop_name_pinpai.setText(intent.getStringExtra("shopName"));

		getShopDetail();

	}

	// 获取商家详情
	private void getShopDetail() {
		RequestQueue queue = VolleySingleton.getInstance(this)
				.getRequestQueue();

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "response:" + response);

				// The status arrives as a string; a non-numeric value throws
				// NumberFormatException, which is caught below and leaves the text unchanged.
				int status = -1;

				try {
					status = Integer.parseInt(response.getString("status"));
					// Unlike MerValueCardActivity, which treats "0" as success, only status 1
					// fills the content here.
					if (1 == status) {
						String content = response.getString("merDetails");
						tv_content.setText(content);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, error.toString());
				Toast.makeText(MerchantDetailActivity.this, getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT)
						.show();
			}
		};
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("merchantID", merchantID);
			Log.d(TAG, "detail request json:" + jsonObject.toString());
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.cardshop.example/myMerDetails/queryMerDetails.do", jsonObject,
					listener, errorListener);
			// 20 second timeout and no retries, the same as the value card list.
			request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));

			queue.add(request);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back area is the only view registered with this listener.
			case R.id.iv_shop_detail_back:
				finish();
				break;
		}
	}
}
