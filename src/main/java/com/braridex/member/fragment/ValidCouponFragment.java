/*
 * Lists the member's currently valid coupons for one merchant, with pull-to-refresh and
 * scroll-triggered paging. The first onCreateView builds the list and asks for page 0. A pull
 * resets to page 0 under a new refreshCount value, and an idle scroll at the bottom requests the
 * page after currentPage. getCouponList posts a JSON query with flag 0 through the shared Volley
 * queue. Its listeners merge decoded CouponRecord rows into the adapter, switch the footer between
 * progress and end text, and reopen load-more once a reply is handled; replies tagged with an
 * older refreshCount are discarded.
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
 * 有效（可用）的优惠券
 */
public class ValidCouponFragment extends SuperCouponRecordFragment {
    private static final String TAG = ValidVoucherFragment.class.getSimpleName();
    /**
     * Cached across onCreateView calls, so list contents and paging state persist when the view is
     * torn down and rebuilt.
     */
    private View root_view;
    private PullToRefreshListView pullRefreshListView;
    private ListView lvMember;
    private TextView emptyText;
    private LinearLayout loadingLayout;
    private boolean isRefreshFoot = false;// 是否滚动到列表底部
    /**
     * addBottomLoading also sets it true when attaching the footer; the reply handler resets it
     * from hasNextPage right after, so load-more follows the server's answer.
     */
    private boolean footloading = false; // 是否还有下一页
    /**
     * False until the first reply or error of the current generation is handled, which keeps
     * load-more off during the initial load; a decoding exception leaves it false.
     */
    private boolean isfinishloading = false;//是否加载完
    /**
     * Overwritten with the page number returned by the server, not the one requested.
     */
    private int currentPage = 0;
    /**
     * Generation counter for pull-to-refresh, compared against the value each request captured
     * when sent.
     */
    private int refreshCount = 0;
    private CouponRecordAdapter adapter; //当前adapter

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only the first call inflates, wires listeners and fires the initial request.
        if(root_view == null ){
            root_view = inflater.inflate(R.layout.fragment_voucher, null);
            tv_nodata = (TextView) root_view.findViewById(R.id.tv_voucher_nodata);
            pullRefreshListView = (PullToRefreshListView) root_view.findViewById(R.id.lv_voucher_data);
            lvMember = (ListView) pullRefreshListView.getRefreshableView();
            lvMember.setClickable(false);
            initListener();
            // Must exist before the first reply, since createAdapter attaches it as the footer.
            loadingLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.loading_more_progressbar_footer, null);

            getCouponList(currentPage, 10);
        }
        // Runs on every call: a freshly inflated view has no parent yet, while a cached one must
        // leave its old container before the framework adds it again, as a View can have only one
        // parent.
        ViewGroup parent = (ViewGroup) root_view.getParent();
        if (parent != null) {
            parent.removeView(root_view);
        }

        return root_view;
    }

    private void initListener() {
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 makes the reply handler clear the old rows; incrementing refreshCount
                // makes any page request still pending drop its reply.
                currentPage = 0;
                refreshCount++;
                // Brings the footer back to the progress state in case the last page had shown the
                // end text.
                initBottomLoading();
                getCouponList(currentPage, 10);
            }
        });
        
        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //上拉加载更多
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The next page loads only when the list is idle at its bottom, the last
                    // response reported more pages, and no page request is pending. Clearing
                    // isfinishloading first blocks a duplicate request; the response or error
                    // listener sets it back.
                    if (footloading && isRefreshFoot && isfinishloading) {
                        isfinishloading = false;
                        //加载更多
                        getCouponList(currentPage+1, 10);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // The footer counts in totalItemCount, so once attached the bottom is reached when
                // the footer row shows. Example: 8 rows plus footer, first visible 3, 6 visible
                // gives 3 + 6 == 9, so true.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount){
                    isRefreshFoot = true;
                }
                else{
                    isRefreshFoot = false;
                }
            }
        });

        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i < adapter.list.size()) {

                }
            }
        });
    }

    private void getCouponList(int page, int size) {
        //请求队列
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // Snapshot of the generation this request belongs to.
        final int requestRefreshCount = refreshCount;
        //返回
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response getNoUseCouponList:" + response);
                // Example: page 2 goes out at generation 1, the user pulls (generation 2), and
                // page 2 then replies; 1 != 2, so its rows are not appended to the fresh list.
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                try {
                    String status = response.getString("status");
                    Gson gs = new Gson();
                    if (status.equals("1")){
                        // The data value is taken as text and parsed by Gson into CouponRecord
                        // rows; any failure jumps to the catch, skipping the isfinishloading
                        // reset.
                        ArrayList<CouponRecord> listData = (ArrayList<CouponRecord>) gs.fromJson(response.getString("data"), new TypeToken<ArrayList<CouponRecord>>() {}.getType());
                        currentPage = response.getInt("page");
                        // Called before the page 0 branch so adapter exists for clear and addAll,
                        // and so a list hidden by an earlier status 2 reply becomes visible again.
                        createAdapter();
                        // Page 0 replaces the list contents and closes the refresh indicator.
                        if (currentPage == 0) {
                            adapter.list.clear();
                            if (pullRefreshListView.isRefreshing()) {
                                pullRefreshListView.onRefreshComplete();
                            }
                            pullRefreshListView.onRefreshComplete();
                        }
                        // With false, the footer shows the end text and load-more stays off until
                        // a refresh returns a reply with more pages.
                        boolean nextPage = response.getBoolean("hasNextPage");
                        if (nextPage) {
                            footloading = true;
                            initBottomLoading();
                        } else {
                            footloading = false;
                            changeBottomLoading();
                        }
                        adapter.list.addAll(listData);
                        adapter.notifyDataSetChanged();
                    } else if (status.equals("2")) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                        lvMember.setVisibility(View.GONE);
                    }
                    // Runs for any status that decoded without an exception, including values
                    // neither branch handles.
                    isfinishloading = true;
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        //错误信息
        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast is shown for stale errors too; the null check covers a fragment that
                // is no longer attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
                }
                // Stale errors stop here, leaving the refresh indicator and the load-more gate to
                // the newer request.
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                if (pullRefreshListView.isRefreshing()) {
                    pullRefreshListView.onRefreshComplete();
                }
                isfinishloading = true;
            }
        };
        // 请求
        try {
            JSONObject jsonRequest = new JSONObject();

            // memid is the stored memberID preference and mid comes from getMerchantID; flag is
            // always sent as 0 alongside the paging fields.
            jsonRequest.put("memid",SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
            jsonRequest.put("mid", getMerchantID());
            jsonRequest.put("page", page);
            jsonRequest.put("rowsPerPage", size);
            jsonRequest.put("flag",0);
            Log.d(TAG, "request 有效的优惠券:" + jsonRequest.toString());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.backend.example/member/coupon/queryMerCouponStatus.do", jsonRequest, listener, errorlistener);
            //设置超时时间=20秒，不重发
            request.setRetryPolicy(new DefaultRetryPolicy(20*1000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e){
            // On a JSONException nothing is queued, so no listener runs and the flags stay as they
            // were.
            e.printStackTrace();
        }
    }


    /**
     * 创建Adater
     */
    private void createAdapter() {
        // The adapter is created once, on the first status 1 reply.
        if (adapter == null) {
            adapter = new CouponRecordAdapter(getActivity());
            // The footer is attached before setAdapter, the order older ListView versions need.
            addBottomLoading();
            lvMember.setAdapter(adapter);
        }
        // 保证列表可见
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMember.setVisibility(View.VISIBLE);
    }

    /**
     * 添加底部加载中的Item
     */
    private void addBottomLoading() {
        // Guards against attaching the footer twice.
        if (!footloading && lvMember.getFooterViewsCount() == 0) {
            lvMember.addFooterView(loadingLayout, null, false);
            footloading = true;
        }
        initBottomLoading();
    }

    private void initBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.Downloading);
    }

    /**
     * Switches the footer to the end text once no next page is reported.
     */
    private void changeBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.all_information_above);
    }
}
