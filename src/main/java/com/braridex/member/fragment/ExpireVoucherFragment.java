/*
 * Shows a paged list of expired vouchers, with pull-down refresh and a next-page load when
 * scrolling stops at the end of the list. The first onCreateView builds the views, wires the
 * listeners and requests page 0. Later calls only detach the cached view from its old parent.
 * getVoucherList posts the member and merchant IDs with the page, and its callback appends the
 * parsed "couponList" or replaces the list when the reply says page 0. The flags isRefreshFoot,
 * footloading and isfinishloading must all be true before the next page is requested. refreshCount
 * discards replies to requests sent before the latest refresh.
 */
package com.braridex.member.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.R;
import com.braridex.member.adapter.VoucherAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.Voucher;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过期抵用券
 */
@SuppressLint("ValidFragment")
public class ExpireVoucherFragment extends SuperCouponRecordFragment {
	/**
	 * Cached view tree; keeping it keeps the adapter and paging fields valid across view
	 * recreation.
	 */
	private View root_view;
	private PullToRefreshListView pullRefreshListView;
	private ListView lvMember;
	private LinearLayout loadingLayout;
	private VoucherAdapter adapter;
	private TextView emptyText;
	private TextView tv_nodata;
	/**
	 * True while the last row is visible, as computed in onScroll.
	 */
	private boolean isRefreshFoot = false;
	/**
	 * Mirrors the last hasNextPage value; also set when the footer is first attached.
	 */
	private boolean footloading = false;
	/**
	 * Prevents overlapping page requests: cleared when a scroll load starts and set again when a
	 * current reply or error is handled.
	 */
	private boolean isfinishloading=false;
	private static final String TAG = ExpireVoucherFragment.class.getSimpleName();
	/**
	 * Server-reported page of the latest reply; scroll loads request the page after it.
	 */
	private int currentPage = 0;
	/**
	 * Generation counter for pull refreshes, captured by each request and compared in its
	 * callbacks.
	 */
	private int refreshCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root_view == null) {
			root_view = inflater.inflate(R.layout.fragment_voucher, null);
			tv_nodata = (TextView) root_view
					.findViewById(R.id.tv_voucher_nodata);
			pullRefreshListView = (PullToRefreshListView) root_view
					.findViewById(R.id.lv_voucher_data);
			lvMember = pullRefreshListView.getRefreshableView();
			lvMember.setClickable(false);
			initListener();

			loadingLayout = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.loading_more_progressbar_footer, null);
			getVoucherList(currentPage, 10);
		}else{
			ViewGroup vg = (ViewGroup) root_view.getParent();
			if (vg != null) {
				vg.removeView(root_view);
			}
		}
		return root_view;
	}

	private void initListener() {
		pullRefreshListView
				.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Page 0 plus a new generation makes the reply replace the list and makes
						// any older in-flight reply stale.
						currentPage = 0;
						refreshCount++;
						initBottomLoading();
						getVoucherList(currentPage, 10);
					}
				});

		lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Requests the next page only when scrolling has stopped (state 0), the last row
				// is visible, more pages exist and no request is outstanding.
				if(scrollState == 0 && isRefreshFoot  && footloading && isfinishloading) {
					isfinishloading=false;
					getVoucherList(currentPage + 1, 10);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The end is reached when the first visible index plus the visible count equals
				// the total count.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});

		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < adapter.list.size()) {

				}
			}
		});

	}

	@SuppressWarnings("unchecked")
	private void getVoucherList(int pagenu, int pagesize) {
		final RequestQueue requestQueue = VolleySingleton.getInstance(
				getActivity()).getRequestQueue();
		// Snapshot of the generation, compared in both callbacks to skip replies that a refresh
		// has made obsolete.
		final int requestRefreshCount = refreshCount;
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				Log.d(TAG, "response getVoucherList:" + response);
				if (requestRefreshCount != refreshCount) {
					return;
				}
				try {
					String status = response.getString("status");
					// Status "1" holds the records under "couponList". Status "2" hides the list
					// and shows the no-data text.
					if (status.equals("1")) {
						Gson gson = new Gson();
						ArrayList<Voucher> msgs = (ArrayList<Voucher>) gson
								.fromJson(
										response.getString("couponList"),
										new TypeToken<ArrayList<Voucher>>() {
										}.getType());

						// A page value of 0 clears the adapter before the new rows are added, so a
						// refresh shows only the fresh first page.
						currentPage = response.getInt("page");
						createAdapter();
						if (currentPage == 0) {
							adapter.list.clear();
							if (pullRefreshListView.isRefreshing()) {
								pullRefreshListView.onRefreshComplete();
							}
							pullRefreshListView.onRefreshComplete();
						}
						
						// With more pages the footer keeps its spinner; without them it shows the
						// all-loaded text, and footloading false blocks further scroll loads.
						boolean hasNextPage=response.getBoolean("hasNextPage");
						if(hasNextPage){
							footloading = true;
							initBottomLoading();
						}else{
							footloading = false;
							changeBottomLoading();
						}
						adapter.list.addAll(msgs);
						adapter.notifyDataSetChanged();
					} else if (status.equals("2")) {
						pullRefreshListView.setVisibility(View.GONE);
						lvMember.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					} 
					 
					 
					// This flag is set only after a response parses fully. An exception leaves it
					// false, and no further page loads until a refresh succeeds.
					isfinishloading=true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		com.android.volley.Response.ErrorListener errorlistener = new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.The_network_connection_is_poor,
							Toast.LENGTH_SHORT).show();
				}
				// Stale requests still show the toast but leave the spinner and paging flag to the
				// current request.
				if (requestRefreshCount != refreshCount) {
					return;
				}
				if (pullRefreshListView.isRefreshing()) {
					pullRefreshListView.onRefreshComplete();
				}
				isfinishloading=true;
			}
		};

		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest
					.put("memberID", SharedPreferencesUtil
							.getInstance(getActivity()).getKey("memberID"));
			jsonRequest.put("merchantID", getMerchantID());
			jsonRequest.put("page", pagenu);
			jsonRequest.put("rowsPerPage", pagesize);
			Log.d(TAG, "request getVoucherList:" + jsonRequest.toString());

			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"https://member.example/member/coupon/expiredCashCoupon.do",
					jsonRequest, listener, errorlistener);
			// Sets a 20-second timeout with no retries.
			request.setRetryPolicy(new DefaultRetryPolicy(20000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on each successful status "1" reply. The adapter and footer are created only the first
	 * time, with the footer added before setAdapter as older ListView versions require.
	 */
	private void createAdapter() {
		if (adapter == null) {
			adapter = new VoucherAdapter(getActivity());
			addBottomLoading();
			lvMember
					.setAdapter(adapter);
		}
		pullRefreshListView.setVisibility(View.VISIBLE);
		lvMember.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Adds the loading footer only if neither flag nor footer count shows one already, then sets
	 * it to the downloading state.
	 */
	private void addBottomLoading() {
		if (!footloading) {
			if (lvMember.getFooterViewsCount() == 0) {
				lvMember
						.addFooterView(loadingLayout,
								null, false);
				footloading = true;
			}
		}
		initBottomLoading();
	}
	
	private void initBottomLoading(){
		loadingLayout.findViewById(R.id.emptyProgress)
		.setVisibility(View.VISIBLE);
		emptyText = (TextView) loadingLayout
				.findViewById(R.id.emptyText);
		emptyText.setText(R.string.Downloading);
	}
	
	/**
	 * Switches the footer to its all-loaded state with the spinner hidden.
	 */
	private void changeBottomLoading(){
		loadingLayout.findViewById(R.id.emptyProgress)
		.setVisibility(View.GONE);
		emptyText = (TextView) loadingLayout
				.findViewById(R.id.emptyText);
		emptyText.setText(R.string.all_information_above);
	}
}
