/*
 * Shows a member's points at one merchant: a header with the merchant name, available points and
 * lifetime points, and below it a paged list of point records loaded over the network. onCreate
 * reads the member ID from shared preferences and the merchant ID from the launching intent, then
 * requests page 0 with ten rows. Gson parses each JSON reply into a PointDetail, which either
 * fills the header and list or shows the no-data text. Scrolling to the bottom requests the next
 * page. The footloading, isRefreshFoot and isfinishloading flags keep only one page request in
 * flight, and requests are tagged with the activity so onDestroy can cancel them.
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
import com.braridex.member.adapter.MyPointAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.Point;
import com.braridex.member.model.PointDetail;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPointActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_head_title;
    private PullToRefreshListView pullRefreshListView;

    private static final String TAG = MyPointActivity.class.getSimpleName();

    private ListView lvMember;

    private TextView tv_name, tv_point, tv_allpoint;
    private View view_line;

    private LinearLayout ll_back;
    private LinearLayout loadingLayout;
    private MyPointAdapter adapter;
    /**
     * True while the last row of the list is on screen, counting the footer; onScroll sets it.
     */
    private boolean isRefreshFoot = false;
    /**
     * True while more pages are expected and the footer shows its progress bar. It turns false
     * once the server reports no next page, and scroll loads then stop.
     */
    private boolean footloading = false;
    /**
     * False until a reply or error arrives. A scroll load clears it when it starts, so a second
     * idle event cannot send a duplicate request.
     */
    private boolean isfinishloading = false;
    /**
     * Page requested by the next scroll load; after a reply it holds the server's page plus one.
     */
    private int currentPage = 0;
    private TextView emptyText;
    private String memberID;
    private String point;
    private TextView tv_nodata;
    private String merchantID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypoint);
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_name = findViewById(R.id.tv_mypoint_shopname);
        tv_point = findViewById(R.id.tv_mypoint_point);
        tv_allpoint = findViewById(R.id.tv_mypoint_allpoint);
        view_line = findViewById(R.id.view_mypoint_line);
        tv_nodata = findViewById(R.id.tv_mypoint_nodata);
        tv_head_title = findViewById(R.id.tv_head_title);

        tv_head_title.setText(R.string.My_integral);

        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_mypoint_data);
        lvMember = pullRefreshListView.getRefreshableView();
        lvMember.setClickable(false);
        initListener();
        // The footer is inflated once and reused; it is attached when the adapter is first
        // created.
        loadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_more_progressbar_footer, null);
        memberID = SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID");
        if (getIntent() != null)
            merchantID = getIntent().getStringExtra("merchantID");
        // The first load asks for page 0 with ten rows per page.
        getMyPointList(memberID, merchantID, currentPage, 10);
    }

    private void initListener() {
        // The pull gesture is disabled here; the listener below resets to page 0 and puts the
        // footer back in its loading state before reloading.
        pullRefreshListView.setPullToRefreshEnabled(false);
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                initBottomLoading();
                getMyPointList(SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"), merchantID, currentPage, 10);

            }
        });
        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // More rows load only when the list rests at the bottom, more pages remain and
                    // the last request has finished.
                    if (isRefreshFoot && footloading && isfinishloading) {
                        isfinishloading = false;
                        getMyPointList(SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"), merchantID, currentPage, 10);

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 8 rows visible starting at index 3 with 11 items in total gives 3 + 8
                // == 11, so the bottom is reached.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }
            }
        });

        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
                if (paramInt < adapter.list.size()) {
                }
            }

        });

    }

    private void getMyPointList(String memberId, String merchantID, final int page, int size) {
        String url = "https://member.app.example/myMerchant/queryPointList.do";
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response:" + response);
                hideProgressDialog();
                try {
                    Gson gson = new Gson();
                    PointDetail pointDetail = gson.fromJson(response.toString(), PointDetail.class);
                    // Status "1" carries a page of records and status "2" means there are none.
                    // Any other status only sets isfinishloading again.
                    if (pointDetail.getStatus().equals("1")) {
                        // The page arrives as a string. A non-numeric value throws
                        // NumberFormatException, which the catch below handles; the rest of the
                        // handler is skipped and isfinishloading keeps its value.
                        currentPage = Integer.parseInt(pointDetail.getPage());
                        ArrayList<Point> pointList = pointDetail.getPointRcdList();
                        createAdapter();
                        // Page 0 is a fresh load: the header texts are refreshed and earlier rows
                        // are dropped before this page's rows are appended.
                        if (currentPage == 0) {
                            tv_name.setText(getResources().getString(R.string.Business_name) + pointDetail.getMerchantName());
                            tv_point.setText(getResources().getString(R.string.The_available_points) + pointDetail.getCurPointCount());
                            tv_allpoint.setText(getResources().getString(R.string.The_total_score_of_history) + pointDetail.getTotalPointCount());
                            adapter.list.clear();
                            if (pullRefreshListView.isRefreshing())
                                pullRefreshListView.onRefreshComplete();
                            pullRefreshListView.onRefreshComplete();
                        }
                        // Example: a reply for page 0 leaves currentPage at 1, so the next scroll
                        // load asks for page 1.
                        currentPage++;
                        if (pointDetail.isHasNextPage())
                            initBottomLoading();
                        else
                            changeBottomLoading();
                        adapter.list.addAll(pointList);
                        adapter.notifyDataSetChanged();
                    } else if (pointDetail.getStatus().equals("2")) {
                        changeBottomLoading();
                        // currentPage still holds its value from before this reply, so the empty
                        // view replaces the list only when nothing has been loaded yet.
                        if (currentPage == 0) {
                            tv_nodata.setVisibility(View.VISIBLE);
                            pullRefreshListView.setVisibility(View.GONE);
                            lvMember.setVisibility(View.GONE);
                        }
                    }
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
                // Set again on failure so the user can retry by scrolling.
                isfinishloading = true;
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("memberID", memberId);
            jsonRequest.put("page", page);
            jsonRequest.put("rowsPerPage", size);
            jsonRequest.put("merchantID", merchantID);
            Log.d(TAG, "request json:" + jsonRequest.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonRequest, listener, errorlistener);
            // The timeout is 600000 ms (ten minutes), with no retries and a backoff multiplier of
            // 1.
            request.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1.0f));
            // The tag lets onDestroy cancel this request together with any others from the
            // activity.
            request.setTag(this);
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * On the first successful reply this builds the adapter and footer. It also makes the list
     * visible again, in case a status "2" reply hid it.
     */
    private void createAdapter() {
        if (adapter == null) {
            adapter = new MyPointAdapter(this);
            addBottomLoading();
            lvMember.setAdapter(adapter);
        }

        view_line.setVisibility(View.VISIBLE);
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMember.setVisibility(View.VISIBLE);

    }

    private void addBottomLoading() {
        // The footer is added at most once and before the adapter is attached; the false argument
        // keeps it from being selectable.
        if (!footloading && lvMember.getFooterViewsCount() == 0) {
            lvMember.addFooterView(loadingLayout, null, false);
            footloading = true;
        }
        initBottomLoading();
    }

    /**
     * Puts the footer in its loading state and marks that more pages may be fetched.
     */
    private void initBottomLoading() {
        footloading = true;
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        emptyText = (TextView) loadingLayout.findViewById(R.id.emptyText);
        emptyText.setText(R.string.Downloading);
    }

    /**
     * Puts the footer in its finished state; while footloading is false, no scroll load is sent.
     */
    private void changeBottomLoading() {
        footloading = false;
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        emptyText = (TextView) loadingLayout.findViewById(R.id.emptyText);
        emptyText.setText(R.string.all_information_above);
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

    @Override
    protected void onDestroy() {
        // Cancels queued or running requests tagged with this activity, so their listeners do not
        // update views after destruction.
        VolleySingleton.getInstance(this).getRequestQueue().cancelAll(this);
        super.onDestroy();
    }
}
