/*
 * Shows the member's used coupons at one merchant in a paged pull-to-refresh list. The root view
 * is inflated and loaded once. Later onCreateView calls detach that view from its old parent and
 * return it without a new request. Each request posts the member ID from shared preferences, the
 * merchant ID, the page and the page size. Status "1" appends the couponList rows, with page 0
 * clearing the list first, and status "2" shows the no-data text. A refreshCount snapshot drops
 * stale replies, and isfinishloading stops scroll paging from sending a second request while one
 * is pending.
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

public class UsedValidCouponFragment extends SuperCouponRecordFragment {
	private LinearLayout loadingLayout;
	private CouponRecordAdapter adapter;
	private ListView lvMember;
	private PullToRefreshListView pullRefreshListView;
	private boolean isRefreshFoot = false;
	private boolean footloading = false;
	private boolean isfinishloading = false;
	private int currentPage = 0;
	private int refreshCount = 0;
	private View root_view;
	private TextView emptyText;
	private static final String TAG = ValidVoucherFragment.class
			.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call builds the views, the listeners and the footer, then loads page 0; the
		// fields keep the view for later calls.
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
		} else {
			// A view can have only one parent, so it is removed from its old container before
			// being returned again.
			ViewGroup vp = (ViewGroup) root_view.getParent();
			if (vp != null) {
				vp.removeView(root_view);
			}
		}
		return root_view;
	}

	private void initListener() {
		pullRefreshListView
				.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						currentPage = 0;
						// Bumping the generation makes any reply still pending from before the
						// pull return without applying.
						refreshCount++;
						initBottomLoading();
						getCouponList(currentPage, 10);
					}
				});

		lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll paging fires only when the list is idle at the bottom, more pages exist,
				// and the previous reply has been handled.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& footloading && isRefreshFoot && isfinishloading) {
					// Cleared before the request so that repeated idle events cannot ask for the
					// same next page twice.
					isfinishloading = false;
					getCouponList(currentPage + 1, 10);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer counts in totalItemCount, so this is true once the footer row is
				// visible.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});

		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {
				if (paramInt < adapter.list.size()) {
				}
			}
		});
	}

	private void getCouponList(final int page, final int size) {
		VolleySingleton volleySingleton = VolleySingleton
				.getInstance(getActivity());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		final int requestRefreshCount = refreshCount;

		// 请求成功的监听
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "response myCouponHasUse:" + response);
				// A reply from before the latest pull-down is dropped without touching the list or
				// the flags.
				if (requestRefreshCount != refreshCount) {
					return;
				}
				try {
					String status = response.getString("status");
					Gson gson = new Gson();
					if (status.equals("1")) {
						String json = response.getString("couponList");
						ArrayList<CouponRecord> listData = gson.fromJson(json,
								new TypeToken<ArrayList<CouponRecord>>() {
								}.getType());
						// The server's page number becomes the base for the next scroll request,
						// which asks for page + 1.
						currentPage = response.getInt("page");
						createAdapter();
						// Page 0 clears the rows before appending, so a pull-down replaces the
						// list rather than adding to it.
						if (currentPage == 0) {
							adapter.list.clear();
							if (pullRefreshListView.isRefreshing()) {
								pullRefreshListView.onRefreshComplete();
							}
							pullRefreshListView.onRefreshComplete();
						}

						// hasNextPage sets footloading, which is the flag that allows the next
						// scroll request.
						boolean hasNext = response.getBoolean("hasNextPage");
						if (hasNext) {
							footloading = true;
							initBottomLoading();
						} else {
							footloading = false;
							changeBottomLoading();
						}
						adapter.list.addAll(listData);
						adapter.notifyDataSetChanged();
					} else if(status.equals("2")){
						tv_nodata.setVisibility(View.VISIBLE);
						pullRefreshListView.setVisibility(View.GONE);
						lvMember.setVisibility(View.GONE);
					}
					// Set for any reply that parses, whatever its status, so scrolling can send
					// the next request.
					isfinishloading = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorlistener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Only the current generation restores the paging flag and stops the spinner, but
				// the toast appears for any failed request while the fragment is attached.
				if (requestRefreshCount == refreshCount) {
					isfinishloading = true;
					if (pullRefreshListView.isRefreshing()) {
						pullRefreshListView.onRefreshComplete();
					}
				}
				// getActivity returns null once the fragment is detached, and the toast needs a
				// context.
				if (getActivity() != null) {
					Toast.makeText(getActivity(),
							R.string.The_network_connection_is_poor,
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		try {

			JSONObject jsonRequest = new JSONObject();
			// The member ID is read from shared preferences on each request.
			jsonRequest.put("memberID",SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
			jsonRequest.put("merchantID", getMerchantID());
			jsonRequest.put("page", page);
			jsonRequest.put("rowsPerPage", size);

			// 设置请求参数，发送请求
			Log.d(TAG, "request myCouponHasUse:" + jsonRequest.toString());
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"https://member.shopclub.example/member/coupon1/myCouponHasUse.do", jsonRequest, listener,
					errorlistener);

			// 20-second timeout, no retries, backoff multiplier 1.0.
			request.setRetryPolicy(new DefaultRetryPolicy(
					20000, 0, 1.0f));

			requestQueue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void createAdapter() {
		// The adapter is built on the first status-1 reply, with the footer added before
		// setAdapter.
		if (adapter == null) {
			adapter = new CouponRecordAdapter(getActivity());
			addBottomLoading();
			lvMember.setAdapter(adapter);
		}
		// Showing the list again here undoes the hiding done for an earlier status "2" reply.
		pullRefreshListView.setVisibility(View.VISIBLE);
		lvMember.setVisibility(View.VISIBLE);
	}

	private void addBottomLoading() {
		if (!footloading && lvMember.getFooterViewsCount() == 0) {
			// With isSelectable false, the footer row cannot be selected or clicked.
			lvMember.addFooterView(loadingLayout, null, false);
			footloading = true;
		}
		initBottomLoading();
	}

	/**
	 * This sets only the footer's look; the callers set footloading themselves.
	 */
	private void initBottomLoading() {
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(
				View.VISIBLE);
		((TextView) loadingLayout.findViewById(R.id.emptyText))
				.setText(R.string.Downloading);
	}

	private void changeBottomLoading() {
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
		((TextView) loadingLayout.findViewById(R.id.emptyText))
				.setText(R.string.all_information_above);
	}
}
