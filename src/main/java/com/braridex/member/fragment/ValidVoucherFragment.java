/*
 * Shows a pull-to-refresh, paged list of vouchers that it fetches with JSON POST requests through
 * a shared Volley queue. onCreateView builds the view once and asks for page 0, and later calls
 * reuse that view. A pull-down starts again at page 0 and raises refreshCount. An idle scroll at
 * the bottom asks for currentPage + 1, but only when the server reported more pages and the
 * previous reply has been handled. Each reply checks the refreshCount it captured when sent, so
 * replies overtaken by a newer pull are ignored; a page 0 reply replaces the list and later pages
 * append to it.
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

public class ValidVoucherFragment extends SuperCouponRecordFragment{
    private static final String TAG = ValidVoucherFragment.class.getSimpleName();
    private ListView lvMember;
    private TextView emptyText;
    private LinearLayout loadingLayout;
    private boolean isRefreshFoot = false;//判断ListView是否滑动到底部
    /**
     * Also set to true by addBottomLoading when the footer is first added; each successful reply
     * then overwrites it from hasNextPage.
     */
    private boolean footloading = false;//是否要加载进度条
    private boolean isfinishloading = false;//上次加载是否完成
    private int currentPage = 0;//当前列表的分页数
    /**
     * Generation counter raised on each pull-down; every request captures it, and replies carrying
     * an older value are dropped.
     */
    private int refreshCount = 0;
    private VoucherAdapter adapter;
    private View root_view;
    private PullToRefreshListView pullRefreshListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in root_view, so the first load request is sent only on the first
        // call.
        if (root_view == null) {
            root_view = inflater.inflate(R.layout.fragment_voucher, null);
            tv_nodata = (TextView) root_view.findViewById(R.id.tv_voucher_nodata);
            pullRefreshListView = (PullToRefreshListView) root_view.findViewById(R.id.lv_voucher_data);
            lvMember = pullRefreshListView.getRefreshableView();
            lvMember.setClickable(false);
            initListener();
            // The footer must exist before the first reply arrives, because createAdapter adds it
            // and the footer text methods write into it.
            loadingLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading_more_progressbar_footer, null);
            getVoucherList(currentPage, 10);
        } else {
            // A view can have only one parent, so the cached view is detached here; otherwise the
            // container adding it again would throw IllegalStateException.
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
                currentPage = 0;
                refreshCount++;
                initBottomLoading();
                getVoucherList(currentPage, 10);
            }
        });
        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // isfinishloading is cleared before sending, so a second idle event at the bottom
                // cannot request the same next page again before the reply lands.
                if (scrollState == SCROLL_STATE_IDLE && isRefreshFoot && footloading && isfinishloading) {
                    isfinishloading = false;
                    getVoucherList(currentPage + 1, 10);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer counts as a list item, so for example first 5 + visible 6 == total 11
                // means the footer row is on screen.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }
            }
        });
        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position < adapter.list.size()) {  //底部加载进度条点击不可点击
                }
            }
        });
    }

    /**
     * Posts the page request and handles the reply on the main thread; currentPage is taken from
     * the server's reply, not from the page argument.
     */
    private void getVoucherList(final int page, final int size) {
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // Captured now and compared in both listeners, so a reply sent before a later pull-down
        // leaves the list and flags untouched.
        final int requestRefreshCount = refreshCount;
        Response.Listener listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response:" + response);
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                try {
                    String status = response.getString("status");
                    // Status "1" fills the list and status "2" shows the no-data text; any other
                    // status only marks loading as finished.
                    if (status.equals("1")) {
                        Gson gson = new Gson();
                        ArrayList<Voucher> msgs = gson.fromJson(response.getString("couponList"), new TypeToken<ArrayList<Voucher>>() {
                        }.getType());
                        currentPage = response.getInt("page");
                        createAdapter();
                        // Page 0 means a fresh load: the old rows are cleared before this page is
                        // appended below.
                        if (currentPage == 0) {
                            adapter.list.clear();
                            if (pullRefreshListView.isRefreshing()) {
                                pullRefreshListView.onRefreshComplete();
                            }
                            pullRefreshListView.onRefreshComplete();
                        }
                        boolean hasNextPage = response.getBoolean("hasNextPage");
                        // hasNextPage drives both the scroll paging gate and the footer text, for
                        // example true shows the progress and false shows the end message.
                        if (hasNextPage) {
                            footloading = true;
                            initBottomLoading();
                        } else {
                            footloading = false;
                            changeBottomLoading();
                        }
                        adapter.list.addAll(msgs);
                        adapter.notifyDataSetChanged();
                    } else if (status.equals("2")) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                        lvMember.setVisibility(View.GONE);
                    }
                    // This is not reached when parsing throws, so scroll paging stays off until
                    // a later response arrives.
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
                    Toast.makeText(getActivity(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
                }
                // The toast appears even for a stale request, but only the current generation
                // stops the refresh spinner and re-enables paging.
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                if (pullRefreshListView.isRefreshing()) {
                    pullRefreshListView.onRefreshComplete();
                }
                // currentPage is unchanged after an error, so the next idle scroll at the bottom
                // asks for the same next page again.
                isfinishloading = true;
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
            jsonRequest.put("merchantID", getMerchantID());
            jsonRequest.put("page", page);
            jsonRequest.put("rowsPerPage", size);
            Log.d(TAG, "URL_VOUCHER_VALID request json:" + jsonRequest.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.example/member/coupon/usableCashCoupon.do", jsonRequest, listener, errorlistener);
            // 20-second timeout, no retries, backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter and footer once; every successful reply calls it so the list becomes
     * visible again after a status "2" reply has hidden it.
     */
    private void createAdapter() {
        if (adapter == null) {
            adapter = new VoucherAdapter(getActivity());
            addBottomLoading();
            lvMember.setAdapter(adapter);
        }
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMember.setVisibility(View.VISIBLE);
    }

    private void addBottomLoading() {
        // The footer is added before setAdapter and only once; passing false makes the footer row
        // not selectable.
        if (!footloading && lvMember.getFooterViewsCount() == 0) {
            lvMember.addFooterView(loadingLayout, null, false);
            footloading = true;
        }
        initBottomLoading();
    }

    /**
     * Footer state shown while more pages may load: progress visible, loading text.
     */
    private void initBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.Downloading);
    }

    /**
     * Footer state after the last page: progress hidden, end-of-list text.
     */
    private void changeBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.all_information_above);
    }
}
