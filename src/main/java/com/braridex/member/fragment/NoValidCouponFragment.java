/*
 * Shows the stored member's coupon records for the current merchant as a paged list, loaded by
 * POST through Volley and parsed with Gson. The first page is requested when the view is first
 * built. Pulling down reloads from page 0, and letting the list come to rest at its bottom asks
 * for the page after currentPage. Both paths go through getCouponList, whose callbacks update the
 * shared paging flags and refreshCount. The adapter and its loading footer are created on the
 * first successful reply.
 */
package com.braridex.member.fragment;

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
import com.braridex.member.adapter.CouponRecordAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.CouponRecord;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoValidCouponFragment extends SuperCouponRecordFragment {

	private View root_view;
	private CouponRecordAdapter adapter;
	private LinearLayout loadingLayout;

	private TextView emptyText;

	private PullToRefreshListView pullRefreshListView;

	private ListView lvMember;

	/**
	 * True while the last row, footer included, is on screen; onScroll sets it.
	 */
	private boolean isRefreshFoot = false;

	/**
	 * True while the server reports more pages; it is also set when the footer is first added.
	 */
	private boolean footloading = false;

	/**
	 * Starts false, so scrolling cannot request a page until the first reply has been handled.
	 */
	private boolean isfinishloading = false;

	private int currentPage = 0;

	/**
	 * Bumped by each pull-down refresh. Each request captures it, and its callbacks drop the reply
	 * if it has changed since.
	 */
	private int refreshCount = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so rows and paging state survive the view being rebuilt, and
		// the first page is fetched once.
		if (root_view == null) {
			root_view = inflater.inflate(R.layout.fragment_voucher, null);
			tv_nodata = (TextView) root_view.findViewById(R.id.tv_voucher_nodata);
			pullRefreshListView = (PullToRefreshListView) root_view
					.findViewById(R.id.lv_voucher_data);

			lvMember = pullRefreshListView.getRefreshableView();
			lvMember.setClickable(false);
			initListener();
			loadingLayout = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.loading_more_progressbar_footer, null);
			getCouponList(currentPage, 10);
		}
		// A kept view may still be attached to its old container, and a view with a parent cannot
		// be added elsewhere, so it is detached first.
		ViewGroup viewGroup = (ViewGroup) root_view.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(root_view);
		}
		return root_view;
	}

	private void initListener() {
		pullRefreshListView
				.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Page 0 makes the reply replace the list, and the counter bump discards
						// any page reply still in flight.
						currentPage = 0;
						refreshCount++;
						initBottomLoading();
						getCouponList(currentPage, 10);
					}
				});

		lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Three things must hold: more pages exist, the bottom is visible, and no load
					// is pending. Clearing isfinishloading before sending stops later idle events
					// from sending duplicates.
					if (footloading && isRefreshFoot && isfinishloading) {
						isfinishloading = false;
						getCouponList(currentPage + 1, 10);
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first 5 plus visible 5 equals total 10, so the bottom is reached.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}

			}
		});

		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (position < adapter.list.size()) {
				}
			}
		});
	}

	private void getCouponList(int page, int pagesize) {
		RequestQueue requestQueue = VolleySingleton.getInstance(getActivity())
				.getRequestQueue();
		// Captured at send time. For example, a request sent with count 2 is ignored if a pull has
		// made the count 3 before its reply arrives.
		final int requestRefreshCount = refreshCount;

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("zwl","response getNoUseCouponList:"+response);
				if (requestRefreshCount != refreshCount) {
					return;
				}
				try {
					String status = response.getString("status");
					Gson gson = new Gson();
					if (status.equals("1")) {
						ArrayList<CouponRecord> listData = null;
						listData = gson.fromJson(response.getString("data"), new TypeToken<ArrayList<CouponRecord>>() {}.getType());
						// The page is taken from the reply, not the request, so the next scroll
						// asks for the page after the one the server returned.
						currentPage = response.getInt("page");
						createAdapter();
						// Page 0 is a fresh load, so old rows are dropped before new ones are
						// appended, and the pull indicator is stopped.
						if (currentPage == 0) {
							adapter.list.clear();
							if (pullRefreshListView.isRefreshing())
								pullRefreshListView.onRefreshComplete();
							pullRefreshListView.onRefreshComplete();
						}
						// The footer shows a spinner while more pages exist and the end-of-list
						// text otherwise. footloading follows this, so scrolling stops asking
						// after the last page.
						boolean hasNextPage = response.getBoolean("hasNextPage");
						if (hasNextPage) {
							footloading = true;
							initBottomLoading();
						} else {
							footloading = false;
							changeBottomLoading();
						}
						adapter.list.addAll(listData);
						adapter.notifyDataSetChanged();
					} else if (status.equals("2")) {
						// Status "2" swaps the list for the no-data text. Any other status changes
						// no views but still re-enables paging below.
						tv_nodata.setVisibility(View.VISIBLE);
						pullRefreshListView.setVisibility(View.GONE);
						lvMember.setVisibility(View.GONE);
					}

					// Reached only when parsing succeeds. If parsing throws, this stays false and
					// scrolling requests no further pages.
					isfinishloading = true;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(),
							R.string.The_network_connection_is_poor,
							Toast.LENGTH_SHORT).show();
				}
				// The toast above is shown even for a stale request, but a stale request changes
				// no state.
				if (requestRefreshCount != refreshCount) {
					return;
				}
				// A failed current request ends the pull indicator and re-enables paging, so the
				// next stop at the bottom retries the same page.
				if (pullRefreshListView.isRefreshing())
					pullRefreshListView.onRefreshComplete();
				isfinishloading = true;
			}
		};

		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("memid", SharedPreferencesUtil.getInstance(getActivity()).getKey(
					"memberID"));
			jsonRequest.put("mid", getMerchantID());
			jsonRequest.put("page", page);
			jsonRequest.put("rowsPerPage", pagesize);
			jsonRequest.put("flag", 4);
			Log.d("zwl", "request 未支付:" + jsonRequest.toString());

			JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
					"https://service.example/member/coupon/queryMerCouponStatus.do", jsonRequest, listener,
					errorlistener);
			// 20-second timeout, no retries, backoff multiplier 1.0. A timeout goes to the error
			// listener.
			req.setRetryPolicy(new DefaultRetryPolicy(
					20000, 0, 1.0f));
			requestQueue.add(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void createAdapter() {
		// Created once. The footer is added before setAdapter because older ListView versions
		// accept footers only before an adapter is set.
		if (adapter == null) {
			adapter = new CouponRecordAdapter(getActivity());
			addBottomLoading();
			lvMember.setAdapter(adapter);
		}
		pullRefreshListView.setVisibility(View.VISIBLE);
		lvMember.setVisibility(View.VISIBLE);
	}

	private void addBottomLoading() {
		// Adds the footer at most once. The first reply then overwrites footloading from
		// hasNextPage.
		if (!footloading && lvMember.getFooterViewsCount() == 0) {
			lvMember.addFooterView(loadingLayout, null, false);
			footloading = true;
		}
		initBottomLoading();
	}

	private void initBottomLoading() {
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(
				View.VISIBLE);
		// The footer's views are looked up on every call; emptyText only holds the latest lookup.
		emptyText = (TextView) loadingLayout.findViewById(R.id.emptyText);
		emptyText.setText(R.string.Downloading);
	}

	private void changeBottomLoading() {
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
		emptyText = (TextView) loadingLayout.findViewById(R.id.emptyText);
		emptyText.setText(R.string.all_information_above);
	}
}
