/*
 * Fetches a merchant's rules text by POST each time the view is created and shows it in one
 * TextView, only logging when the status is not 1 or the request fails.
 */
package com.braridex.member.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.R;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailApplyRuleFragment extends SuperRecordFragment {

	private TextView tv_content;

	private static final String TAG = ShopDetailApplyRuleFragment.class.getSimpleName();

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A fresh view is inflated on every call, so the rules are requested again each time the
		// view is rebuilt.
		View v = inflater
				.inflate(R.layout.fragment_shop_detail_rule, null);
		tv_content = (TextView) v
				.findViewById(R.id.tv_fragment_detail_rule_content);
		getShopRule(getMerchantID());
		return v;
	}

	private void getShopRule(String merchantID) {
		RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "response:" + response);
				try {
					// The status arrives as a string and is parsed. A non-numeric value throws
					// NumberFormatException, which is caught below and leaves the text unchanged.
					int state = Integer
							.parseInt(response.getString("status"));
					if (1 == state) {
						String content = response
								.getString("merRules");
						tv_content.setText(content);
					} else {
						// Any other status leaves the TextView as inflated and logs the server's
						// message. A missing "message" key throws JSONException, which is also
						// caught.
						Log.d(TAG, response.getString("message"));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors and timeouts are only logged; the view keeps its inflated text.
				Log.d(TAG, error.toString());
			}
		};

		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("merchantID", merchantID);
			Log.d(TAG, "rule request json:" + jsonRequest.toString());
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://service.example/myMerDetails/queryMerRules.do", jsonRequest, listener, errorlistener);
			// 20-second timeout with no retries, so one slow reply goes straight to the error
			// listener.
			req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
			requestQueue.add(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
