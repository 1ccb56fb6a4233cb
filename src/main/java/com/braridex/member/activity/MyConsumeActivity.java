/*
 * Shows a paged list of one member's consumption records for one merchant, fetched by JSON POST
 * and parsed with Gson into MyConsumeAdapter. onResume requests page 0 each time, pull-down
 * refresh resets to page 0 and bumps refreshCount, and stopping the scroll at the bottom requests
 * currentPage + 1. Each request captures refreshCount, so a response or error that arrives after a
 * newer refresh is ignored. The flags footloading, isfinishloading and isRefreshFoot together gate
 * next-page loads, so the scroll path starts no new page until the previous response or error has
 * returned. The adapter and its footer are created on the first successful response.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.MyConsumeAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.Consume;
import com.braridex.member.model.ConsumeDetail;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消费--》消费评论==》我的消费评论
 * 
 */
public class MyConsumeActivity extends BaseActivity {

	private static final String TAG = MyPointActivity.class.getSimpleName();
	private PullToRefreshListView pullRefreshListView;
	private ListView lvMember;
	private MyConsumeAdapter adapter;
	/**
	 * True when the server reports another page, and also set when the footer is first added; a
	 * next-page load requires it.
	 */
	private boolean footloading = false;
	/**
	 * Starts false, is cleared when a next-page request starts, and is set when a
	 * current-generation response or error arrives, so scrolling cannot load more before the first
	 * reply.
	 */
	private boolean isfinishloading = false;
	/**
	 * Set by onScroll whenever the last row, counting the footer, is on screen.
	 */
	private boolean isRefreshFoot = false;
	/**
	 * Page number as reported by the server, not as requested; 0 means the first page.
	 */
	private int currentPage = 0;
	/**
	 * Generation counter compared against the value each request captured.
	 */
	private int refreshCount = 0;
	private LinearLayout loadingLayout;
	private TextView tv_head_title;
	private TextView emptyText;
	private String merchantID;
	private TextView tv_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myconsume);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("消费评论");
		tv_nodata = (TextView) findViewById(R.id.tv_myconsume_nodata);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_myconsume_data);
		lvMember = pullRefreshListView.getRefreshableView();
		initListener();
		// Inflated once here, but only attached to the list in addBottomLoading when the first
		// successful response builds the adapter.
		loadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_more_progressbar_footer, null);
		if(getIntent()!=null){
			// Stays null when the extra is absent and is then sent as-is in every request body.
			merchantID = getIntent().getStringExtra("merchantID");
		}
	}

	private void initListener() {
		pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting the page and bumping the generation makes replies to older requests be
				// discarded.
				currentPage = 0;
				refreshCount++;
				initBottomLoading();
				getMyConsumeList(SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"), merchantID, currentPage, 10);
			}
		});

		lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动停止在底部且还有下一页时加载下一页
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && isRefreshFoot && footloading && isfinishloading) {
					// Cleared before sending so repeated idle events at the bottom do not send
					// duplicates; with currentPage 2 this asks for page 3.
					isfinishloading = false;
					getMyConsumeList(SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"), merchantID, currentPage + 1, 10);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first 5, visible 6 and total 11 means the last row is showing.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					isRefreshFoot = true;
				} else
					isRefreshFoot = false;
			}
		});

		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
			}
		});

	}

	/**
	 * 获取消费记录列表
	 */
	private void getMyConsumeList(String memberId, String merchantID , final int page, int size) {
		showProgressDialog("");
		RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
		// If a refresh happens while page 3 is loading, refreshCount goes from 1 to 2 and the page
		// 3 reply, carrying 1, is dropped.
		final int requestRefreshCount = refreshCount;
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "response: getMyConsumeList" + response);
				// Done before the generation check so the dialog also closes for stale replies.
				hideProgressDialog();
				if (requestRefreshCount != refreshCount) {
					return;
				}

				// 解析response
				try {
					Gson gson = new Gson();
					ConsumeDetail pointDetail = gson.fromJson(response.toString(), ConsumeDetail.class);
					ArrayList<Consume> pointList = pointDetail.getConsumptionList();
					String status = pointDetail.getStatus();
					
					if (status.equals("1")) {
						// A non-numeric page throws, which is caught below before isfinishloading
						// is set, leaving the scroll path blocked.
						currentPage = Integer.parseInt(pointDetail.getPage());

						createAdapter();

						// Page 0 replaces the list contents; later pages append to them.
						if (currentPage == 0) {
							adapter.list.clear();
							if (pullRefreshListView.isRefreshing()) {
								pullRefreshListView.onRefreshComplete();
							}
							pullRefreshListView.onRefreshComplete();
						}

						// The footer shows the downloading text while more pages exist, and the
						// all-loaded text otherwise.
						if (pointDetail.isHasNextPage()) {
							footloading = true;
							initBottomLoading();
						} else {
							footloading = false;
							changeBottomLoading();
						}

						adapter.list.addAll(pointList);
						adapter.notifyDataSetChanged();
					} else if (status.equals("2")) { // 无数据
						// createAdapter makes the list visible again if a later request returns
						// status 1.
						pullRefreshListView.setVisibility(View.GONE);
						lvMember.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}
					// Reached for every status, including values other than 1 and 2.
					isfinishloading = true;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorlistener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideProgressDialog();
				// The toast appears even for stale errors, since it runs before the generation
				// check.
				Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
				if (requestRefreshCount != refreshCount) {
					return;
				}
				isfinishloading = true;
				if (pullRefreshListView.isRefreshing()) {
					pullRefreshListView.onRefreshComplete();
				}
			}
		};

		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("memberID", memberId);
			jsonRequest.put("page", page);
			jsonRequest.put("rowsPerPage", size);
			jsonRequest.put("merchantID",merchantID);
			Log.d(TAG, "request getMyConsumeList:" + jsonRequest.toString());
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"https://member.shop.example/myConsumer/queryConsumptionList.do", jsonRequest, listener, errorlistener);
			// 600000 ms timeout, 0 retries and backoff multiplier 1.0, so each request is a single
			// attempt.
			request.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1.0f));
			requestQueue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the adapter lazily on first use and always re-shows the list, undoing the no-data
	 * state.
	 */
	private void createAdapter() {
		if (adapter == null) {
			adapter = new MyConsumeAdapter(this);
			addBottomLoading();
			lvMember.setAdapter(adapter);
		}

		pullRefreshListView.setVisibility(View.VISIBLE);
		lvMember.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		// Every return to the foreground reloads page 0, replacing the list.
		getMyConsumeList(SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"), merchantID, 0, 10);
		super.onResume();
	}

	private void addBottomLoading() {

		// The footer is added at most once, because a second call finds a footer already present.
		if (!footloading && lvMember.getFooterViewsCount() == 0) {
			this.lvMember.addFooterView(loadingLayout, null, false);
			footloading = true;
		}
		initBottomLoading();
	}

	private void initBottomLoading() {
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
		((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.Downloading);
	}

	/**
	 * Final footer state: the spinner is hidden and the all-loaded text is shown.
	 */
	private void changeBottomLoading() {
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
		((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.all_information_above);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
