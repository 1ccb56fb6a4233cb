/*
 * Shows the signed-in member's coupons as a paged, pull-to-refresh list that can be filtered by
 * the merchant name typed into a search box. Every load goes through getMyCouponList, which posts
 * the page, page size, stored member ID and merchant name, then either replaces the list (page 0)
 * or appends to it. Search, pull-down, restart and the first create all reset to page 0. Scrolling
 * to the bottom while the server reports a next page requests the following page. The flags
 * isRefreshFoot, footloading and isfinishloading, shared between the scroll listener and the
 * response handlers, gate that next-page request, and refreshCount lets a pull-down discard
 * responses from earlier requests.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.MyCouponAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.MyCoupon;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @ClassName: MyCouponListActivity
 * @Description: 我的优惠券列表
 */
public class MyCouponListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView pullRefreshListView;
    private MyCouponAdapter       couponAdapter;
    private MyCoupon              myCoupon;
    private TextView              emptyText, tv_title,tv_nodata;
    private LinearLayout          loadingLayout,ll_back;
    private ListView              lvMember;
    /**
     * True while the last row, loading footer included, is on screen; set by onScroll and read
     * when scrolling stops.
     */
    private boolean               isRefreshFoot       = false;
    /**
     * True while the server reports another page; only then may a scroll request more.
     */
    private boolean               footloading         = false;
    /**
     * Zero-based page sent with the next request; overwritten with the page number the server
     * returns.
     */
    private int                   currentPage         = 0;
    /**
     * Bumped on each pull-down; a request remembers its value and its callbacks drop the result if
     * it has changed meanwhile.
     */
    private int                   refreshCount        = 0;
    private boolean               hasNextPage         = false;
    /**
     * Starts false, so no next-page load can fire before the first response or error arrives.
     */
    protected boolean             isfinishloading     = false;

    private ArrayList<MyCoupon>   couponList;
    private String                memberID;

    private EditText              et_coupon_name,et_search_coupon;
    private ImageButton           ib_search_coupon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("MyCouponListActivity_onCreate");
        setContentView(R.layout.activity_mycoupon_list);
        tv_title=(TextView)findViewById(R.id.tv_head_title);
        tv_title.setText("我的优惠券");
        // Read once here and sent with every request.
        memberID = SharedPreferencesUtil.getInstance(this).getKey("memberID");
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.coupon_list);
        tv_nodata=(TextView)findViewById(R.id.tv_coupon_nodata);
        lvMember = pullRefreshListView.getRefreshableView();
        // Footer row showing either a spinner or an end-of-list message; attached by
        // addBottomLoading once the adapter exists.
        loadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_more_progressbar_footer, null);
        initView();
        initListener();
        // Initial load of page 0 with whatever the search box holds.
        getMyCouponList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.d("MyCouponListActivity_onRestart");
        // Reloads from page 0, which clears the list when the response arrives.
        if (couponAdapter != null) {
            currentPage = 0;
            getMyCouponList();
        }
    }

    @Override
    protected void initView() {
        et_coupon_name=(EditText)findViewById(R.id.et_coupon_name);
        ll_back=(LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        et_search_coupon=(EditText)findViewById(R.id.et_search_coupon);
        ib_search_coupon=(ImageButton)findViewById(R.id.ib_search_coupon);
        ib_search_coupon.setOnClickListener(this);

    }

    private void initListener() {
        et_coupon_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search and Done IME actions and a hardware Enter key-down run the search; the
                // Enter key-up falls through and is not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE||
                        (event != null&& KeyEvent.KEYCODE_ENTER == event.getKeyCode()&& event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    currentPage = 0;
                    getMyCouponList();
                    return true;
                }
                return false;
            }
        });

        pullRefreshListView.setPullToRefreshEnabled(true);
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                currentPage = 0;
                // Incrementing here makes every request still in flight stale, so a late page from
                // before the pull-down cannot land in the fresh list.
                refreshCount++;
                // Puts the spinner and loading text back in case the footer showed the end-of-list
                // message.
                initBottomLoading();
                getMyCouponList();

            }
        });
        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
                                         @Override
                                         public void onScrollStateChanged(AbsListView view, int scrollState) {
                                             // Fires only when scrolling stops at the bottom, the
                                             // server has reported a next page, and the previous
                                             // request has finished. Example: page 0 returns
                                             // hasNextPage true, the user flings to the footer,
                                             // the list settles, currentPage becomes 1 and page 1
                                             // is requested. isfinishloading is cleared first so
                                             // later idle events cannot request page 2 before page
                                             // 1 arrives.
                                             if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isRefreshFoot && footloading && isfinishloading) {
                                                 isfinishloading = false;
                                                 currentPage++;
                                                 getMyCouponList();
                                             }
                                         }

                                         @Override
                                         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                             // totalItemCount includes the footer, so this is true
                                             // when the footer row is the last visible item.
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
                // Positions at or past the coupon count, such as the loading footer, open nothing.
                if (paramInt < couponAdapter.list.size()) {
                    MyCoupon coupon = (MyCoupon) couponAdapter.getItem(paramInt);
                    Bundle bundle = new Bundle();
                    // The detail screen gets the template, coupon ID and code, plus a marker
                    // naming this list as the source.
                    bundle.putString("from", "MY_COUPON");
                    bundle.putString("templateID", coupon.getTemplateID());
                    bundle.putString("couponID",coupon.getCouponID());
                    bundle.putString("couponCode",coupon.getCouponCode());
                    Intent intent = new Intent(MyCouponListActivity.this, MerCouponDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /********************* 获取我的优惠券列表 ****************************************/
    protected void getMyCouponList() {
        // A progress dialog covers every load. Both callbacks hide it before the staleness check,
        // so a dropped response still closes it.
        showProgressDialog("");
        RequestQueue mRequestQueue = VolleySingleton.getInstance(MyCouponListActivity.this).getRequestQueue();
        // Snapshot of refreshCount, compared in both callbacks.
        final int requestRefreshCount = refreshCount;

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                LogUtil.d("getMyCouponList："+response.toString());
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                String status;
                try {
                    status = response.getString("status");
                    if (status.equals("1")) {
                        Gson gson = new Gson();
                        // The data field is read as a string and parsed by Gson into a list of
                        // MyCoupon.
                        couponList = (ArrayList<MyCoupon>) gson.fromJson(response.getString("data"), new TypeToken<ArrayList<MyCoupon>>() {}.getType());
                        // The server's page number replaces the local one, so paging continues
                        // from whatever page the server reports.
                        currentPage = response.getInt("page");
                        // Creates the adapter and footer on the first success and makes the list
                        // visible again after an earlier no-data state.
                        createAdapter();
                        // Page 0 is a fresh load (create, search, pull-down or restart), so old
                        // rows are cleared before the new ones are added and the pull-down
                        // indicator is closed.
                        if (currentPage == 0) {
                            couponAdapter.list.clear();
                            if (pullRefreshListView.isRefreshing()) {
                                pullRefreshListView.onRefreshComplete();
                            }
                            pullRefreshListView.onRefreshComplete();
                        }
                        // With no next page the footer switches to the end-of-list text, and
                        // footloading blocks further scroll loads.
                        hasNextPage = response.getBoolean("hasNextPage");
                        if (hasNextPage) // 是否有下一页
                        {
                            footloading = true;
                            initBottomLoading();
                        } else {
                            footloading = false;
                            changeBottomLoading();
                        }
                        // For page 0 the list was emptied above; otherwise the new page goes below
                        // the earlier ones.
                        couponAdapter.list.addAll(couponList);
                        couponAdapter.notifyDataSetChanged();
                    } else if (status.equals("2")) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                        lvMember.setVisibility(View.GONE);
                    }
                    // Reached for every status, but skipped if parsing throws. The error listener
                    // also sets it.
                    isfinishloading = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                // A failed next-page request goes back to the last loaded page so it can be retried.
                if (!isfinishloading && currentPage > 0) {
                    currentPage--;
                }
                isfinishloading = true;
            }
        };

        try {
            JSONObject jsonRequest = new JSONObject();
            // The body holds the page, 10 rows per page, the member ID, the merchant-name filter
            // and a coupon name that is always empty.
            jsonRequest.put("page", currentPage);
            jsonRequest.put("rowsPerPage", 10);
           jsonRequest.put("memberID", memberID);
            // A blank search box sends an empty merchant name; otherwise the trimmed text filters
            // by merchant.
            if(et_coupon_name.getText().toString().trim()!=null&&!"".equals(et_coupon_name.getText().toString().trim())) {
                jsonRequest.put("merchantName", et_coupon_name.getText().toString().trim());
            }else{
                jsonRequest.put("merchantName","");
            }
            jsonRequest.put("couponName","");
            Log.d("coupon_debug","请求参数："+jsonRequest.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.example/member/myCoupon/queryMyCoupon.do", jsonRequest, listener, errorlistener);
            // 20-second timeout with no retries, so a slow or failed request goes straight to the
            // error listener.
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
            mRequestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createAdapter() {
        // The adapter is built once. The footer is added before setAdapter because older Android
        // versions only accept footers added before an adapter is set.
        if (couponAdapter == null) {
            couponAdapter = new MyCouponAdapter(MyCouponListActivity.this);
            addBottomLoading();
            lvMember.setAdapter(couponAdapter);
        }
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMember.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
    }

    /**
     * @Title: addBottomLoading
     * @Description: 添加底部加载栏
     * @return void
     */
    private void addBottomLoading() {
        isRefreshFoot = false;
        // Guard so repeated calls never attach the footer twice.
        if (lvMember.getFooterViewsCount() == 0) {
            lvMember.addFooterView(loadingLayout);
            footloading = true;
        }
        initBottomLoading();
    }

    /**
     * @Title: initBottomLoading
     * @Description: 初始化底部加载栏
     * @return void
     */
    protected void initBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
        tv.setText(getResources().getString(R.string.Downloading));
    }

    // 修改底部为无数据显示
    private void changeBottomLoading() {
        // End-of-list look: spinner hidden and gray text. initBottomLoading brings back the
        // spinner and loading text.
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
        tv.setTextColor(Color.GRAY);
        tv.setText(getResources().getString(R.string.all_information_above));
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll_back:
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                finish();
                break;
            // Reloads page 0 with the merchant-name field, the same as the editor's search action.
            case R.id.ib_search_coupon:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                currentPage = 0;
                getMyCouponList();
        }

    }

}
