/*
 * Lists vouchers page by page from a POST request on a shared Volley queue. Pulling down reloads
 * from page 0, and stopping a scroll at the bottom fetches the next page. The refresh and scroll
 * listeners and the response callbacks share currentPage, refreshCount and three flags:
 * isRefreshFoot (last row visible), footloading (another page exists) and isfinishloading (no
 * request outstanding). Each request captures refreshCount so that replies to requests sent before
 * a refresh are ignored. The first successful reply creates the adapter and its loading footer.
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
import com.braridex.member.adapter.VoucherAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.Voucher;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WillExpireVoucherFragment extends SuperCouponRecordFragment {

	private PullToRefreshListView pullRefreshListView;
	private ListView lvMember;
	private TextView emptyText;
	private LinearLayout loadingLayout;
	private boolean isRefreshFoot = false;
	private boolean footloading = false;
	private boolean isfinishloading=false;
	private View root_view;
	private VoucherAdapter adapter;
	private static final String TAG = WillExpireVoucherFragment.class.getSimpleName();
	private int currentPage=0;
	private int refreshCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates and requests page 0; later calls detach the kept view from
		// its old parent so it can be returned again.
		if (root_view == null) {
			root_view = inflater.inflate(R.layout.fragment_voucher, null);
			tv_nodata = (TextView) root_view.findViewById(R.id.tv_voucher_nodata);
			pullRefreshListView = (PullToRefreshListView) root_view
					.findViewById(R.id.lv_voucher_data);
			lvMember = pullRefreshListView.getRefreshableView();

			lvMember.setClickable(false);

			initListener();

			// Kept detached until createAdapter attaches it as the list footer.
			loadingLayout = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.loading_more_progressbar_footer, null);
			getVoucherList(currentPage,10);
		} else {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		}
		return root_view;
	}

	private void initListener() {
		pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Page 0 makes the reply replace the rows, and the counter bump makes replies to
				// earlier requests fail their generation check.
				currentPage = 0;
				refreshCount++;
				// 设置底部文字
				initBottomLoading();
				getVoucherList(currentPage,10);

			}
		});
		lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// All three must hold: the list is at the bottom, the server reported another
					// page, and the previous request has been answered.
					if (isRefreshFoot && footloading && isfinishloading) {
						isfinishloading=false;
						getVoucherList(currentPage + 1, 10);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Example: with 12 rows including the footer, 5 as the first visible and 7
				// visible, 5 + 7 = 12, so the bottom is reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});
		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < adapter.list.size()) {

				}
			}
		});
	}

	private void getVoucherList(final int page, final int rowsPerPage){
		RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
		// Compared in both callbacks against the current counter; a mismatch means a refresh
		// superseded this request.
		final int requestRefreshCount = refreshCount;
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "response:" + response);
				if (requestRefreshCount != refreshCount) {
					return;
				}
				try {
					String status = response.getString("status");
					if (status.equals("1")) {//查询成功
						Gson gson = new Gson();
						// The vouchers are read from the "couponList" field of the reply.
						ArrayList<Voucher> msgs = gson.fromJson(response.getString("couponList"), new TypeToken<ArrayList<Voucher>>() {}.getType());
						// The server's page number drives the next request, which is currentPage +
						// 1.
						currentPage = response.getInt("page");
						createAdapter();
						// A page 0 reply clears the old rows first; other pages append.
						if (currentPage == 0) {
							adapter.list.clear();
							if (pullRefreshListView.isRefreshing()) {
								pullRefreshListView.onRefreshComplete();
							}

							// 此时根据刷新数据的结果设置上拉下拉Label的文字
							pullRefreshListView.onRefreshComplete();
						}
						// A missing hasNextPage throws into the catch, so no rows are added and
						// isfinishloading stays false.
						boolean hasNextPage = response.getBoolean("hasNextPage");
						// 显示或隐藏底部正在加载栏
						if (hasNextPage) {
							// 还有下一页数据，正在加载中
							footloading = true;
							initBottomLoading();
						} else {
							// 没有下一页数据，显示加载完毕
							footloading = false;
							changeBottomLoading();
						}
						adapter.list.addAll(msgs);
						adapter.notifyDataSetChanged();
					} else if (status.equals("2")) {//数据为空
						// Status "2" swaps the list for the no-data text; createAdapter shows the
						// list again on a later success.
						pullRefreshListView.setVisibility(View.GONE);
						lvMember.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}
					// This is skipped when parsing throws, so scroll paging stays off until a later
					// request succeeds; on a network error the error listener sets it instead.
					isfinishloading = true;
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		};
		Response.ErrorListener errorlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The toast needs an attached activity; state updates still wait for the
				// generation check.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
				}
				if (requestRefreshCount != refreshCount) {
					return;
				}
				if (pullRefreshListView.isRefreshing()) {
					pullRefreshListView.onRefreshComplete();
				}
				isfinishloading = true;
			}
		};
		try {
			JSONObject jsonObject = new JSONObject();
			// Request body: member ID from shared preferences, merchant ID, page and page size.
			jsonObject.put("memberID", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
			jsonObject.put("merchantID",getMerchantID());
			jsonObject.put("page",page);
			jsonObject.put("rowsPerPage",rowsPerPage);
			Log.d(TAG,"request json:" + jsonObject.toString());
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,"https://api.example/member/coupon/queryMerCouponStatus.do", jsonObject,listener,errorlistener);
			// 20-second timeout with zero retries, so failures reach the error listener after one
			// attempt.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
			requestQueue.add(jsonObjectRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void createAdapter() {
		// Created once. The footer is added before setAdapter so the list includes it.
		if (adapter == null) {
			adapter = new VoucherAdapter(getActivity());
			addBottomLoading();
			lvMember.setAdapter(adapter);
		}
		pullRefreshListView.setVisibility(View.VISIBLE);
		lvMember.setVisibility(View.VISIBLE);
	}

	private void addBottomLoading() {
		// Adds at most one footer; footloading is set true until the reply's hasNextPage
		// overwrites it.
		if (!footloading) {
			if (lvMember.getFooterViewsCount() == 0) {
				lvMember.addFooterView(loadingLayout, null, false);
				footloading = true;
			}
		}
		// 设置底部进度条正在加载的显示
		initBottomLoading();
	}

	/**
	 * Footer in loading state: spinner visible with the downloading text.
	 */
	private void initBottomLoading() {
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(
				View.VISIBLE);
		((TextView) loadingLayout.findViewById(R.id.emptyText))
				.setText(R.string.Downloading);
	}

	/**
	 * Footer in finished state: spinner hidden with the all-loaded text.
	 */
	private void changeBottomLoading() {
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(
				View.GONE);
		((TextView) loadingLayout.findViewById(R.id.emptyText))
				.setText(R.string.all_information_above);
	}

}
