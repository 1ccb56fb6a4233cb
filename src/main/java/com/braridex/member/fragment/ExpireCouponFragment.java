/*
 * Shows a paged list of expired coupon records fetched from a server, with pull-down refresh and a
 * next-page load when scrolling stops at the end of the list. onCreateView inflates the layout
 * once, wires the listeners and requests page 0. getCouponList posts a JSON query, and its
 * response callback fills the adapter, clearing it when the server reports page 0. Three flags
 * gate paging: isRefreshFoot (the last row is visible), footloading (the server reported more
 * pages) and isfinishloading (the previous request has finished). refreshCount works as a
 * generation number, so replies to requests sent before a pull refresh are ignored.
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
import com.braridex.member.adapter.CouponRecordAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.CouponRecord;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金券记录--过期界面
 */
@SuppressLint("ValidFragment")
public class ExpireCouponFragment extends SuperCouponRecordFragment {
	/**
	 * Inflated once and reused on later onCreateView calls, so the list contents and paging state
	 * survive when the fragment's view is recreated.
	 */
	private View root_view;
	private PullToRefreshListView pullRefreshListView;
	private ListView lvMember;
	private CouponRecordAdapter adapter;
	private LinearLayout loadingLayout;
	private TextView emptyText;
	/**
	 * Kept current by onScroll; true while the last row is on screen.
	 */
	private boolean isRefreshFoot = false;
	/**
	 * True when the latest reply reported hasNextPage; also set when the footer is first attached.
	 */
	private boolean footloading = false;
	/**
	 * Starts false, so no scroll-triggered load can run before the first page returns; set true by
	 * every callback that finishes a current request.
	 */
	private boolean isfinishloading=false;
	private static final String TAG = ValidVoucherFragment.class
			.getSimpleName();
	/**
	 * Page number last returned by the server; the next scroll load asks for currentPage + 1.
	 */
	private int currentPage = 0;
	/**
	 * Incremented on each pull refresh. Example: a page-2 request captures 0, then the user
	 * refreshes (now 1), so the late page-2 reply is dropped instead of being appended after the
	 * fresh page 0.
	 */
	private int refreshCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call builds the views and starts the first request.
		if (root_view == null) {
			
			root_view = inflater.inflate(R.layout.fragment_voucher, null);
			tv_nodata = (TextView) root_view
					.findViewById(R.id.tv_voucher_nodata);
			pullRefreshListView = (PullToRefreshListView) root_view
					.findViewById(R.id.lv_voucher_data);
			lvMember = pullRefreshListView.getRefreshableView();
			lvMember.setClickable(false);
			initListener();

			// The footer is inflated here but attached to the list only when the adapter is first
			// created.
			loadingLayout = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.loading_more_progressbar_footer, null);
			getCouponList(currentPage, 10);
		
		}
		
		ViewGroup vg = (ViewGroup) root_view.getParent();

		if(null != vg) {//root_view已经是一个子view,其父View不为空时，要先把root_view从原来的父view中移除，再添加到其他tab中，否则会报错。
			vg.removeView(root_view);
		}

		return root_view;
	}
	
	
	
	private void initListener() {
		pullRefreshListView
				.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Resetting the page and bumping the generation before sending means this
						// page-0 reply clears the list, while replies still in flight are
						// discarded.
						currentPage = 0;
						refreshCount++;
						initBottomLoading();
						getCouponList(currentPage, 10);
					}
				});

		lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A scrollState of 0 is the idle state, so the next page loads only once scrolling
				// stops at the bottom, more pages exist and nothing is pending. Clearing
				// isfinishloading first blocks a second request until this one returns.
				if(scrollState == 0 && footloading && isRefreshFoot && isfinishloading) {
					isfinishloading=false;
					getCouponList(currentPage + 1, 10);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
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
	private void getCouponList(final int pagenu, int pagesize) {
		final RequestQueue requestQueue = VolleySingleton.getInstance(
				getActivity()).getRequestQueue();
		// Captured at send time and compared in both callbacks.
		final int requestRefreshCount = refreshCount;
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				Log.d(TAG, "response getNoUseCouponList:" + response);
				if (requestRefreshCount != refreshCount) {
					return;
				}
				try {
					String status = response.getString("status");
					Gson gson = new Gson();
					// Status "1" carries a page of records in "data", and status "2" switches to
					// the no-data text. Any other status changes no views but still re-enables
					// paging.
					if (status.equals("1")) {
						ArrayList<CouponRecord> listData = (ArrayList<CouponRecord>) gson
								.fromJson(
										response.getString("data"),
										new TypeToken<ArrayList<CouponRecord>>() {
										}.getType());

						// The server's page number, not the requested one, decides whether this
						// reply replaces the list (page 0) or is appended to it.
						currentPage = response.getInt("page");
						createAdapter();
						if (currentPage == 0) {
							adapter.list.clear();
							if (pullRefreshListView.isRefreshing()) {
								pullRefreshListView.onRefreshComplete();
							}
							pullRefreshListView.onRefreshComplete();
						}
						// Also drives the footer: a spinner with downloading text while more pages
						// exist, otherwise the all-loaded text, and footloading false stops
						// further scroll loads.
						boolean hasNextPage=response.getBoolean("hasNextPage");
						if(hasNextPage){
							footloading = true;
							initBottomLoading();
						}else{
							footloading = false;
							changeBottomLoading();
						}
						adapter.list.addAll(listData);
						adapter.notifyDataSetChanged();
					} else if (status.equals("2")) {
						pullRefreshListView.setVisibility(View.GONE);
						lvMember.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}  
					
					isfinishloading=true;
				} catch (Exception e) {
					e.printStackTrace();
					if (pullRefreshListView.isRefreshing()) {
						pullRefreshListView.onRefreshComplete();
					}
					isfinishloading=true;
				}
			}
		};
		com.android.volley.Response.ErrorListener errorlistener = new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The toast shows even for stale requests; only the state changes below are
				// skipped for them.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.The_network_connection_is_poor,
							Toast.LENGTH_SHORT).show();
				}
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
					.put("memid", SharedPreferencesUtil.getInstance(getActivity())
							.getKey("memberID"));
			jsonRequest.put("mid", getMerchantID());
			jsonRequest.put("page", pagenu);
			jsonRequest.put("rowsPerPage", pagesize);
			jsonRequest.put("flag", 3);
			Log.d(TAG, "request getNoUseCouponList:" + jsonRequest.toString());

			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"https://member.example/member/coupon/queryMerCouponStatus.do", jsonRequest,
					listener, errorlistener);
			// Uses a 20-second timeout with zero retries, so a failed page reaches the error
			// listener once.
			request.setRetryPolicy(new DefaultRetryPolicy(20000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the adapter and footer on the first successful reply. Every call makes the list
	 * visible and hides the no-data text, undoing an earlier status "2".
	 */
	private void createAdapter() {
		if (adapter == null) {
			adapter = new CouponRecordAdapter(getActivity());
			// The footer is added before setAdapter, because older Android versions reject footers
			// added after the adapter is set.
			addBottomLoading();
			lvMember
					.setAdapter(adapter);
		}
		pullRefreshListView.setVisibility(View.VISIBLE);
		lvMember.setVisibility(View.VISIBLE);
		tv_nodata.setVisibility(View.GONE);
	}
	
	/**
	 * Attaches the footer at most once, guarded by footloading and the footer count, and then puts
	 * it in its downloading state.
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
	 * Final footer state: the spinner is hidden and the text says everything has been loaded.
	 */
	private void changeBottomLoading(){
		loadingLayout.findViewById(R.id.emptyProgress)
		.setVisibility(View.GONE);
		emptyText = (TextView) loadingLayout
				.findViewById(R.id.emptyText);
		emptyText.setText(R.string.all_information_above);
	}
}
