/*
 * Loads one merchant's stored-value cards for the logged-in member with a Volley POST and shows
 * them in a pull-to-refresh list with a loading footer. onCreate binds the views, reads merchantID
 * from the intent and sends the first request. A pull-down resets currentPage and sends again, and
 * an idle scroll at the list end requests currentPage + 1 once the previous reply is handled.
 * Status "1" parses the data with Gson and appends it, clearing old rows first while currentPage
 * is 0; status "2" swaps the list for the no-data text.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.braridex.member.adapter.MyValueCardPerMerAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.MyValueCard;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个商家的储值卡列表
 */
public class MyValueCardByMerActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_nodata;
    private LinearLayout ll_back;
    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private TextView emptyText;
    private String merchantID;
    private MyValueCardPerMerAdapter adapter;
    private ArrayList<MyValueCard> myValueCards;
    /**
     * True while the last item is visible; every onScroll call recomputes it.
     */
    private boolean isRefreshFoot = false;
    /**
     * Becomes true when the footer is first added and is cleared by every successful reply; the
     * load-more request needs it true.
     */
    private boolean footloading = false;
    /**
     * Page sent on pull-down; onResponse also reads it to decide whether to drop the old rows.
     */
    private int currentPage = 0;
    /**
     * Cleared before a load-more request and set true again when a reply or error is handled, so
     * one idle scroll sends at most one request until then.
     */
    private boolean isfinishloading = false;
    private boolean hasNextPage = true;
    /**
     * Footer view inflated once in onCreate and attached to the list by addBottomLoading.
     */
    private LinearLayout loadingLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvaluecard);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("储值卡");
        findViewById(R.id.ll_back).setOnClickListener(this);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_valuecard_data);
        listView = pullRefreshListView.getRefreshableView();
        tv_nodata = (TextView) findViewById(R.id.tv_valuecard_nodata);

        // Read before the first request, which sends it as merchantID.
        merchantID = getIntent().getStringExtra("merchantID");
        initListener();
        // Inflated before the request is sent, so createAdapter can attach it when the
        // asynchronous reply arrives.
        loadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_more_progressbar_footer, null);
        getPerMerValueCardList(currentPage);
    }

    private void initListener() {
        pullRefreshListView.setPullToRefreshEnabled(true);
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-down restarts at page 0 and puts the footer back to its downloading text.
                currentPage = 0;
                initBottomLoading();
                getPerMerValueCardList(currentPage);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling stops, the list end is visible, footloading is
                // true and the previous reply has been handled.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isRefreshFoot && footloading && isfinishloading) {
                    isfinishloading = false;
                    getPerMerValueCardList(currentPage + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The end is visible when the first visible index plus the visible count reaches
                // the total; rows 8 to 11 visible out of 12 give 8+4=12.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }
            }
        });
    }

    /**
     * Shows a progress dialog and posts the stored memberID plus merchantID. Both listeners hide
     * the dialog again, so it stays up only while the request is pending.
     */
    protected void getPerMerValueCardList(final int pageIndex) {

        showProgressDialog("");
        RequestQueue mRequestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.dlyj(response + "返回数据");
                hideProgressDialog();
                try {
                    String status = response.getString("status");
                    if (status.equals("1")) {
                        Gson gson = new Gson();
                        // The data value is read as text and parsed by Gson, through the TypeToken
                        // for ArrayList<MyValueCard>, into card items.
                        myValueCards = gson.fromJson(response.getString("data"),
                                new TypeToken<ArrayList<MyValueCard>>() {
                                }.getType());
                        // Creates the adapter and footer on the first success only. Every success
                        // shows the list and hides the no-data text, undoing an earlier status
                        // "2".
                        createAdapter();
                        // On page 0 the old rows are dropped so a pull-down replaces the list
                        // instead of appending to it, and the pull indicator is closed.
                        if (currentPage == 0) {
                            adapter.list.clear();
                            if (pullRefreshListView.isRefreshing()) {
                                pullRefreshListView.onRefreshComplete();
                            }
                            pullRefreshListView.onRefreshComplete();
                        }

                        // Each successful reply turns the footer into the end-of-list text and
                        // clears footloading.
                        footloading = false;
                        changeBottomLoading();
                        adapter.list.addAll(myValueCards);
                        adapter.notifyDataSetChanged();
                    } else if (status.equals("2")) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }
                    isfinishloading = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // On failure the spinner and the pull indicator close, and isfinishloading opens the
        // scroll gate again.
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                if (pullRefreshListView.isRefreshing()) {
                    pullRefreshListView.onRefreshComplete();
                }
                isfinishloading = true;
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();

            jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(
                    getApplicationContext()).getKey("memberID"));
            jsonRequest.put("merchantID", merchantID);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.example/member/valuecard/queryMerActiveValueCard.do", jsonRequest, listener, errorlistener);
            // Sets a 20-second timeout, zero retries and a backoff multiplier of 1.0, so a slow
            // server fails once instead of the POST being resent.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            mRequestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The adapter and footer setup runs once, because the adapter field is null only before the
     * first success. The footer is added before setAdapter, which older ListView versions require.
     */
    private void createAdapter() {
        if (adapter == null) {
            adapter = new MyValueCardPerMerAdapter(this);
            addBottomLoading();
            listView.setAdapter(adapter);
        }
        pullRefreshListView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
    }

    private void addBottomLoading() {
        isRefreshFoot = false;
        // Adds the footer only if the list has none, and footloading becomes true only in that
        // case.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(loadingLayout);
            footloading = true;
        }
        initBottomLoading();
    }

    /**
     * Shows the footer spinner with the downloading text.
     */
    private void initBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(
                View.VISIBLE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.Downloading);
    }

    /**
     * Hides the footer spinner and shows the all-information-above text.
     */
    private void changeBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(
                View.GONE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.all_information_above);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
    }
}
