/*
 * Lists one merchant's coupons in a pull-to-refresh list, loading ten rows per page with a Volley
 * POST. onCreate reads the merchant ID and name from the intent, builds the views, wires the
 * listeners and requests page 0. getMyCouponList sends the request, and its response listener
 * parses the coupons, replaces the list on page 0 or appends to it otherwise, and updates the
 * footer. The flags isRefreshFoot, footloading and isfinishloading together decide when scrolling
 * asks for the next page. refreshCount lets callbacks from requests sent before a later
 * pull-to-refresh be dropped.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.adapter.CouponAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.bean.CouponInfo;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MerCouponActivity extends BaseActivity {

	private static final String TAG = "MerCouponActivity";
	private ListView lvMember;
	private ArrayList<CouponInfo.Coupon> couponList;
	private CouponAdapter adapter;
	private LinearLayout loadingLayout;
	/**
	 * Set from the server's "page" field in each parsed response, not from the page that was
	 * requested, and the next scroll load asks for currentPage + 1.
	 */
	private int currentPage;
	/**
	 * Generation counter: each pull-to-refresh increments it, and getMyCouponList captures it.
	 * Example: page 1 is sent while the count is 0, then the user pulls, so the count becomes 1.
	 * When the page 1 response arrives, 0 != 1 and it is ignored.
	 */
	private int refreshCount = 0;
	/**
	 * True while the last row (the footer counts) is visible. footloading is true while the server
	 * reports more pages. isfinishloading is true when no list request is pending.
	 */
	private boolean isRefreshFoot=false;
	private boolean footloading=false;
	private boolean isfinishloading;
	private boolean hasNextPage=false;
	private PullToRefreshListView pullRefreshListView;
	private TextView emptyText,tv_loading_title;
	private RelativeLayout mProgressDialog;
	private ListView listView;
	private LinearLayout lb_back;
	private TextView tv_shop_detail;
	private Context context;
	private String memId;
	private String merchantName;
	private TextView tv_nodata;
	private boolean mHasJoin;
	private String merchantID;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mercoupon);
		context = this;
		// merchantName must be read before initView, which copies it into the title.
		if(getIntent()!=null){
			merchantID = getIntent().getStringExtra("merchantID");
			merchantName = getIntent().getStringExtra("merchantName");
		}
		initView();
		// Must follow initView, because the listeners are attached to pullRefreshListView and
		// lvMember, which initView assigns.
		initListener();
		memId = SharedPreferencesUtil.getInstance(context).getKey("memberID");
		Log.i("lyj",memId);
		getMyCouponList(0);
	}

	private void initListener() {
		pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Restarting at page 0 makes the response clear the list. The refreshCount
				// increment discards any page still in flight.
				currentPage = 0;
				refreshCount++;
				initBottomLoading();
				merchantName="";
				getMyCouponList(currentPage);
			}
		});
		lvMember.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is loaded only when scrolling stops at the bottom, the last
				// response had hasNextPage, and no request is pending.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isRefreshFoot && footloading && isfinishloading) {
					// Cleared before the request so further idle events cannot send the same page
					// again. A parsed response or a request error sets it back to true.
					isfinishloading = false;
					getMyCouponList(currentPage + 1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 判断是否在最后一个item
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}

		});
		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
				// The footer sits at position size(), so tapping the loading row opens nothing.
				// The detail screen gets this screen's merchant ID rather than a value from the
				// coupon.
				if(paramInt < adapter.getShopList().size()){
					CouponInfo.Coupon coupon = (CouponInfo.Coupon) adapter.getItem(paramInt);
					Bundle bundle = new Bundle();
					bundle.putString("from", "MAIN_COUPON");
					bundle.putString("couponID", coupon.getCouponID());
					bundle.putString("merId",merchantID);
					bundle.putString("alreadySoldCount", coupon.getAlreadySoldCount());
					Intent intent = new Intent(MerCouponActivity.this, MerCouponDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.coupon_list);
		tv_nodata = (TextView) findViewById(R.id.tv_coupon_nodata);
		lvMember = pullRefreshListView.getRefreshableView();
		// Inflated once and attached by addBottomLoading on the first successful response.
		loadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_more_progressbar_footer, null);
		lb_back = (LinearLayout) findViewById(R.id.ib_back);
        tv_shop_detail = (TextView) findViewById(R.id.tv_shop_detail);
        tv_shop_detail.setText(merchantName);
		// Inflated without a parent. showProgressDialog attaches it over the window's decor view
		// and hideProgressDialog detaches it.
		mProgressDialog = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_progressbar, null);
		tv_loading_title = (TextView) mProgressDialog.findViewById(R.id.tv_loading_title);

		//返回
		lb_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void showProgressDialog(String mes) {
		// A null or empty message keeps whatever title text was shown last.
		if(mes != null && !"".equals(mes)){
			tv_loading_title.setText(mes);
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The overlay is detached first, so repeated calls don't stack it, and addView
				// never gets a view that already has a parent, which would throw
				// IllegalStateException.
				ViewGroup parent=(ViewGroup)mProgressDialog.getParent();
				if(parent!=null){
					parent.removeView(mProgressDialog);
				}
				ViewGroup parentLayout = (ViewGroup) getWindow().getDecorView();
				parentLayout.addView(mProgressDialog);
			}
		});
	}


	@Override
	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ViewGroup parent=(ViewGroup)mProgressDialog.getParent();
				if(parent!=null){
					parent.removeView(mProgressDialog);
				}
			}
		});
	}

	private void getMyCouponList(int page) {
		showProgressDialog("");
		final int requestRefreshCount = refreshCount;
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "response："+response);
				// A stale response returns before hiding the overlay. The newer request's callback
				// hides it.
				if (requestRefreshCount != refreshCount) {
					return;
				}
				hideProgressDialog();
				try {
					String status = response.getString("status");
					if (status.equals("0")) {
						Gson gson= new Gson();
						// "data" holds a JSON array string, which Gson turns into a list of
						// CouponInfo.Coupon.
						couponList = gson.fromJson(response.getString("data"), new TypeToken<ArrayList<CouponInfo.Coupon>>(){}.getType());
						currentPage=response.getInt("page");
						createAdapter();
						// Page 0 replaces the content: the old rows are cleared here before the
						// addAll below.
						if (currentPage == 0){
							adapter.getShopList().clear();
							if(pullRefreshListView.isRefreshing())
								pullRefreshListView.onRefreshComplete();
							pullRefreshListView.onRefreshComplete();
						}
						hasNextPage=response.getBoolean("hasNextPage");
						// With more pages, the footer shows the downloading text. Otherwise it
						// shows the end-of-list text, and footloading false stops further scroll
						// loads.
						if(hasNextPage){
							footloading=true;
							initBottomLoading();
						}else{
							footloading=false;
							changeBottomLoading();
						}
						adapter.getShopList().addAll(couponList);
						adapter.notifyDataSetChanged();
					}else if (status.equals("2")) {
						tv_nodata.setVisibility(View.VISIBLE);
						pullRefreshListView.setVisibility(View.GONE);
						lvMember.setVisibility(View.GONE);
					}
					// If parsing throws, the catch skips this line and isfinishloading stays
					// false, so scroll loading waits until a later response or error sets it.
					isfinishloading = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Response.ErrorListener errorlistener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (requestRefreshCount != refreshCount) {
					return;
				}
				hideProgressDialog();
				// currentPage is unchanged on error, so the next idle scroll at the bottom
				// requests the same page again.
				if(pullRefreshListView.isRefreshing())
					pullRefreshListView.onRefreshComplete();
				isfinishloading = true;
			}
		};
		try {
			JSONObject jsonRequest = new JSONObject();
			// Pages are zero-based, and each holds at most 10 rows.
			jsonRequest.put("page", page);
			jsonRequest.put("rowsPerPage", 10);
			jsonRequest.put("merchantName", "");

			jsonRequest.put("couponName", "");
			jsonRequest.put("merId",merchantID);
			jsonRequest.put("join",mHasJoin);
			jsonRequest.put("memLatitude",HRTApplication.getInstance().getLatitude());
			jsonRequest.put("memLongitude",HRTApplication.getInstance().getLongitude());
			// Only a logged-in member's ID is sent, re-read from preferences on each request.
			// Otherwise an empty memId is sent.
			if(CommonMethod.isLogin(this)){
				memId = SharedPreferencesUtil.getInstance(this).getKey("memberID");
				jsonRequest.put("memId",memId);
			}else{
				jsonRequest.put("memId","");
			}
			jsonRequest.put("city","");
			jsonRequest.put("industryType","");
			Log.d(TAG, "request getMyCouponList:"+jsonRequest.toString());
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/member/coupon/queryPublicCoupon.do", jsonRequest,
					listener, errorlistener);
			// The timeout is 20 seconds with zero retries, so a timeout goes straight to the error
			// listener.
			request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
			VolleySingleton.getInstance(this).addRequest(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The adapter is created on the first successful page only. The footer is added before
	 * setAdapter, which older platform versions require.
	 */
	private void createAdapter() {
		if (adapter == null) {
			adapter = new CouponAdapter(MerCouponActivity.this);
			addBottomLoading();
			lvMember.setAdapter(adapter);
		}
		// Visibility is restored in case an earlier status "2" response hid the list.
		pullRefreshListView.setVisibility(View.VISIBLE);
		lvMember.setVisibility(View.VISIBLE);
		tv_nodata.setVisibility(View.GONE);
	}

	private void addBottomLoading() {
		isRefreshFoot = false;
		// The footer count check keeps the loading footer from being added twice.
		if (lvMember.getFooterViewsCount() == 0) {
			lvMember.addFooterView(loadingLayout);
			footloading = true;
		}
		initBottomLoading();
	}

	private void initBottomLoading() {
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
		TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
		tv.setText(getResources().getString(R.string.Downloading));
	}

	private void changeBottomLoading() {
		loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
		TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
		tv.setText(getResources().getString(R.string.all_information_above));
	}

}
