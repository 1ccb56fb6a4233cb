/*
 * Shows a paged list of Voucher records for the stored member and the current merchant, loaded by
 * POST through Volley and parsed with Gson from the reply's "couponList". The first page is
 * fetched when the view is first inflated. A pull-down restarts from page 0, and the list coming
 * to rest at its bottom requests currentPage + 1. Both paths share getVoucherList, whose callbacks
 * set the paging flags and check refreshCount, so replies sent before the latest pull are ignored.
 * The adapter and its footer are created when the first successful reply arrives.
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

public class PointExchangeVoucherFragment extends SuperCouponRecordFragment {
    private static final String TAG = PointExchangeVoucherFragment.class
            .getSimpleName();

    private View root_view;

    private VoucherAdapter adapter;
    private LinearLayout loadingLayout;

    private TextView emptyText;

    private PullToRefreshListView pullRefreshListView;

    private ListView lvMember;

    /**
     * Set by onScroll whenever the last row, footer included, is visible.
     */
    private boolean isRefreshFoot = false;

    /**
     * Mirrors the server's hasNextPage after each reply. It is also set to true when the footer is
     * first added.
     */
    private boolean footloading = false;

    /**
     * Guards against overlapping page requests. It starts false, so no scroll paging happens
     * before the first reply.
     */
    private boolean isfinishloading = false;

    private int currentPage = 0;

    /**
     * Generation counter. Each pull increments it, and callbacks compare it with the value
     * captured when their request was sent.
     */
    private int refreshCount = 0;

    private TextView tv_nodata;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, listener setup and the first fetch happen only on the first call. Later calls
        // reuse the same view and its rows.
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
            getVoucherList(currentPage, 10);
        } else {
            // The reused view must be removed from its old parent, since a view with a parent
            // cannot be attached again.
            ViewGroup parent = (ViewGroup) root_view.getParent();
            if (parent != null) {
                parent.removeView(root_view);
            }
        }
        return root_view;
    }

    private void initListener() {
        pullRefreshListView
                .setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting to 0 makes the reply clear the old rows. The increment makes
                        // replies to earlier requests be dropped.
                        currentPage = 0;
                        refreshCount++;
                        initBottomLoading();
                        getVoucherList(currentPage, 10);
                    }
                });

        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // A page is requested only when the bottom is visible, the server reported
                    // more pages, and the previous load is done. The flag is cleared before
                    // sending, so repeated idle events send one request.
                    if (isRefreshFoot && footloading && isfinishloading) {
                        isfinishloading = false;
                        getVoucherList(currentPage + 1, 10);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, first 8 plus visible 4 equals total 12, so the bottom is reached;
                // first 6 gives 10 and it is not.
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

    private void getVoucherList(int page, int pagesize) {
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // For example, a page request sent with count 1 whose reply lands after a pull has raised
        // it to 2 fails the check and is discarded.
        final int requestRefreshCount = refreshCount;

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response getVoucherList:" + response);
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                try {
                    String status = response.getString("status");
                    if (status.equals("1")) {
                        Gson gson = new Gson();
                        ArrayList<Voucher> msgs = gson.fromJson(
                                response.getString("couponList"),
                                new TypeToken<ArrayList<Voucher>>() {
                                }.getType());
                        // currentPage follows the server's page, so the next scroll requests the
                        // page after the one actually returned.
                        currentPage = response.getInt("page");
                        // Creates the adapter on the first reply and makes the list visible again
                        // after an earlier no-data reply hid it.
                        createAdapter();
                        // A page-0 reply replaces the list rather than appending, and the refresh
                        // indicator is closed.
                        if (currentPage == 0) {
                            adapter.list.clear();
                            if (pullRefreshListView.isRefreshing())
                                pullRefreshListView.onRefreshComplete();
                            pullRefreshListView.onRefreshComplete();
                        }
                        // With more pages the footer keeps its spinner. Otherwise it shows the
                        // end-of-list text, and footloading false stops further scroll requests.
                        boolean nextPage = response.getBoolean("hasNextPage");
                        if (nextPage) {
                            footloading = true;
                            initBottomLoading();
                        } else {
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

                    // Only reached after a successful parse. A thrown exception
                    // leaves it false, which blocks scroll paging.
                    isfinishloading = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The network-error toast is shown for stale and current requests alike, but only
                // a current request ends the pull indicator and re-enables paging. This lets the
                // next stop at the bottom retry the same page.
                if (requestRefreshCount == refreshCount) {
                    if (pullRefreshListView.isRefreshing())
                        pullRefreshListView.onRefreshComplete();
                    isfinishloading = true;
                }
                // No toast once the fragment is detached, since there is no activity to show it
                // in.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),
                        R.string.The_network_connection_is_poor,
                        Toast.LENGTH_SHORT).show();
            }
        };

        try {
            JSONObject jsonRequest = new JSONObject();
            // The member ID comes from shared preferences and the merchant ID from the superclass.
            jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(getActivity())
                    .getKey("memberID"));
            jsonRequest.put("merchantID", getMerchantID());
            jsonRequest.put("page", page);
            jsonRequest.put("rowsPerPage", pagesize);
            Log.d(TAG, "request getVoucherList:" + jsonRequest.toString());

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    "https://service.example/myMerchant/queryMemExchangeVoucher.do", jsonRequest, listener,
                    errorlistener);
            // 20-second timeout, no retries, backoff multiplier 1.0, so a single timeout reaches
            // the error listener.
            req.setRetryPolicy(new DefaultRetryPolicy(
                    20000, 0, 1.0f));
            requestQueue.add(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void createAdapter() {
        // Runs its body only once. The footer is added before setAdapter because older ListView
        // versions accept footers only before an adapter is set.
        if (adapter == null) {
            adapter = new VoucherAdapter(getActivity());
            addBottomLoading();
            lvMember.setAdapter(adapter);
        }
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMember.setVisibility(View.VISIBLE);
    }

    private void addBottomLoading() {
        // Checking the footer count keeps the footer from being added twice. footloading becomes
        // true here, and the reply then resets it from hasNextPage.
        if (!footloading && lvMember.getFooterViewsCount() == 0) {
            lvMember.addFooterView(loadingLayout, null, false);
            footloading = true;
        }
        initBottomLoading();
    }

    private void initBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(
                View.VISIBLE);
        // The footer's child views are looked up again on every call.
        emptyText = (TextView) loadingLayout.findViewById(R.id.emptyText);
        emptyText.setText(R.string.Downloading);
    }

    private void changeBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        emptyText = (TextView) loadingLayout.findViewById(R.id.emptyText);
        emptyText.setText(R.string.all_information_above);
    }
}
