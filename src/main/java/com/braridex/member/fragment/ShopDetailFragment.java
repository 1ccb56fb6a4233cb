/*
 * Shows a merchant's description text. onCreateView posts the merchant ID, taken from the base
 * fragment, to the details endpoint, and a status of 1 puts the merDetails string into the text
 * view. Any other status only logs the server message. Network and parse errors are only logged,
 * which leaves the text view as it was inflated.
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

public class ShopDetailFragment extends SuperRecordFragment {

	private static final String TAG = ShopDetailFragment.class.getSimpleName();
	private TextView tv_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_detail, null);
		tv_content = (TextView) view
				.findViewById(R.id.tv_fragment_detail_content);
		// The merchant ID must be set through the base class before the view is created, either by
		// its setter or by the arguments read in onCreate.
		getShopDetail(getMerchantID());
		return view;
	}

	private void getShopDetail(final String merchantID) {
		VolleySingleton volleySingleton = VolleySingleton
				.getInstance(getActivity());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();

		// 请求成功的监听
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "response:" + response);

				try {
					// The status arrives as a string and is parsed to an int; a non-numeric value
					// ends in the NumberFormatException branch below.
					int state = Integer.parseInt(response.getString("status"));
					if (1 == state) {
						String content = response.getString("merDetails");
						tv_content.setText(content);
					} else {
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
			public void onErrorResponse(VolleyError arg0) {
				Log.d(TAG, arg0.toString());
			}
		};
		try {
			JSONObject jsonRequest = new JSONObject();

			// This endpoint takes the ID under the key merchantID.
			jsonRequest.put("merchantID", merchantID);

			// 设置请求参数，发送请求
			Log.d(TAG, "detail request json:" + jsonRequest.toString());
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"https://member.shopclub.example/myMerDetails/queryMerDetails.do", jsonRequest, listener, errorlistener);

			// 20-second timeout, no retries, backoff multiplier 1.0.
			request.setRetryPolicy(new DefaultRetryPolicy(
					20000, 0, 1.0f));

			requestQueue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
