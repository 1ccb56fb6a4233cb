/*
 * Loads a merchant's comments from the server page by page and shows them in a pull-to-refresh
 * list with a loading footer. onCreateView requests page 0. A pull-down also requests page 0 and
 * increments refreshCount, so responses to requests sent before the pull are dropped. Stopping a
 * scroll at the bottom asks for currentPage + 1, but only after the previous response set
 * isfinishloading and while footloading is true. Page 0 replaces the adapter's list, later pages
 * append to it, and the server's nextPage flag switches the footer between its loading and "all
 * shown" states.
 */
package com.braridex.member.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.braridex.member.adapter.CommentAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.bean.CommentInfo;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailCommentFragment extends SuperRecordFragment{
	private static final String TAG = ShopDetailCommentFragment.class.getSimpleName();
	private View rootView;
	private ListView lvRecord;
	private PullToRefreshListView mPullListView;
	public CommentAdapter adapter;
	private LinearLayout loadingLayout;
	private boolean isRefreshFoot = false;
	private boolean footloading = false;
	private boolean isfinishloading = false;
	private int currentPage = 0;
	private int refreshCount = 0;
	public TextView tv_nodata;
	public static final int COMMENT_SUCCESS = 1;
	public static final int COMMENT_FAIL = 2;

	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_comment, null);
		tv_nodata=(TextView)rootView.findViewById(R.id.tv_comment_nodata);
		// The footer is inflated once per view and is attached to the list only when the first
		// non-empty page creates the adapter.
		loadingLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.loading_more_progressbar_footer, null);
		// Paging state is reset here so that a recreated view starts at page 0 with no footer
		// counted as attached.
		currentPage = 0;
		footloading = false;
		initListener();
		getCommentList();
		return rootView;
	}
	
	private void initListener() {
		mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_comment_data);
		lvRecord = mPullListView.getRefreshableView();
		
		mPullListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 0;
				// Requests capture refreshCount when sent, so a response that arrives after this
				// increment no longer matches and is ignored.
				refreshCount++;
				initBottomLoading();
				getCommentList();
			}
		});

		lvRecord.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page load needs four things: the list is idle, the footer says more pages
				// exist, the last row is visible, and the previous request has finished.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& footloading && isRefreshFoot
						&& isfinishloading) {
					// Cleared before sending so that further idle events cannot request the same
					// page again; for example, with currentPage 2 only one request for page 3 goes
					// out.
					isfinishloading = false;
					getCommentListByCondition(currentPage + 1, 10);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row, the footer included, is on screen; for example, first 5
				// + visible 5 == total 10.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});

		lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}

		});
		lvRecord.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// While a row is selected, views inside it may take focus; when nothing is
				// selected, the list takes focus before its children.
				lvRecord.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
				mPullListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				lvRecord.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
				mPullListView.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
			}
		});
		
	}
	private void getCommentList() {
		// Each caller sets currentPage to 0 first, so this loads the first page of 10.
		getCommentListByCondition(currentPage, 10);
	}
	private void getCommentListByCondition(final int page,final int size) {
		VolleySingleton volleySingleton = VolleySingleton
				.getInstance(getActivity());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		// Snapshot of the refresh generation, compared in both listeners to drop responses that a
		// later pull-down has superseded.
		final int requestRefreshCount = refreshCount;

		// 请求成功的监听
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				Log.d(TAG, "response getCommentListByCondition:" + response);
				if (requestRefreshCount != refreshCount) {
					return;
				}
				try {
					// A status that is not numeric throws here and is caught below, so
					// isfinishloading keeps its value.
					int state = Integer.parseInt(response.getString("status"));
					String jsonStr = response.optString("comments");
					Gson gson=new Gson();
					ArrayList<CommentInfo> listRecord = gson.fromJson(jsonStr,new TypeToken<ArrayList<CommentInfo>>(){}.getType()); 
					if (1 == state && listRecord != null && listRecord.size()>0) {
						// The page number comes from the server's reply rather than the request,
						// and the next scroll asks for this value + 1.
						currentPage = response.getInt("page");
						createAdapter();
						mPullListView.setVisibility(View.VISIBLE);
						lvRecord.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						// Page 0 replaces the list, which covers a pull-down, the first load and
						// the reload after a comment is added.
						if (currentPage == 0) {
							adapter.listComment.clear();
							if (mPullListView.isRefreshing()) {
								mPullListView.onRefreshComplete();
							}
						}
						mPullListView.onRefreshComplete();
						boolean hasNext = response.getBoolean("nextPage");
						if (hasNext) {
							initBottomLoading();
						} else {
							changeBottomLoading();
						}
						adapter.listComment.addAll(listRecord);
						adapter.notifyDataSetChanged();
					} else if(state==1&&page==0&&(listRecord==null||listRecord.size()==0)){
						mPullListView.setVisibility(View.GONE);
						lvRecord.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}else {
						Log.d(TAG, response.getString("message"));
					}
					// Stops the refresh spinner whatever branch was taken above.
					if (mPullListView.isRefreshing()) {
						mPullListView.onRefreshComplete();
					}
					// This is set after any parsed response, even an empty one. If parsing throws,
					// it stays false, so scroll loading waits for a later
					// request that is handled.
					isfinishloading = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// On a network failure for the current generation, the spinner stops and isfinishloading
		// is set again, so the next scroll to the bottom retries the same page.
		Response.ErrorListener errorlistener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.d(TAG, arg0.toString());
				if (requestRefreshCount != refreshCount) {
					return;
				}
				if (mPullListView.isRefreshing()) {
					mPullListView.onRefreshComplete();
				}
				isfinishloading = true;
			}
		};
		try {

			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("page", page);
			jsonRequest.put("pageSize", size);
			jsonRequest.put("merId", getMerchantID());
			// 设置请求参数，发送请求
			Log.d(TAG, "request getCommentListByCondition:" + jsonRequest.toString());
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"https://member.shopclub.example/merchant/membercomment/queryComment.do", jsonRequest, listener, errorlistener);

			// 20-second timeout, no retries, backoff multiplier 1.0.
			request.setRetryPolicy(new DefaultRetryPolicy(
					20000, 0, 1.0f));

			requestQueue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * The adapter is built once, on the first successful page, and set on each new list view. The footer is added before
	 * setAdapter because older ListView versions accept footers only before an adapter is set.
	 */
	private void createAdapter() {
		if (adapter == null) {
			adapter = new CommentAdapter(getActivity(), handler, getMerchantID());
		}
		if (lvRecord.getAdapter() == null) {
			addBottomLoading();
			lvRecord.setAdapter(adapter);
		}
	}
	/**
	 * 底部刷新显示
	 */
	private void addBottomLoading() {
		// Checking both the flag and the list's footer count keeps the footer from being added
		// twice.
		if (!footloading
				&& lvRecord.getFooterViewsCount() == 0) {
			lvRecord.addFooterView(loadingLayout);
			footloading = true;
		}

		initBottomLoading();
	}

	private void initBottomLoading() {
		// Setting footloading re-enables scroll paging, and the footer shows a spinner with the
		// downloading text.
		footloading = true;
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(
				View.VISIBLE);
		((TextView) loadingLayout.findViewById(R.id.emptyText))
				.setText(R.string.Downloading);
	}

	private void changeBottomLoading() {
		// With footloading false, scrolling to the bottom sends no more requests, and the footer
		// shows the all-loaded text without a spinner.
		footloading = false;
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(
				View.GONE);
		((TextView) loadingLayout.findViewById(R.id.emptyText))
				.setText(R.string.all_information_above);
	}
	//添加评论后回调
	private Handler handler = new Handler() {
		// The adapter receives this handler; msg.obj carries the text shown in the toast for both
		// outcomes.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case COMMENT_SUCCESS:
				currentPage = 0;
				// A successful comment reloads from page 0, so the new comment appears when that
				// response replaces the list.
				getCommentList();
				adapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case COMMENT_FAIL:
				Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
