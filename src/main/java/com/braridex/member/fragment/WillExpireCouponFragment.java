/*
 * Shows a paged list of coupon records fetched by POST through a shared Volley queue. Pulling down
 * reloads from page 0, and stopping a scroll at the bottom requests the next page. The listeners
 * set in initListener and the callbacks built in getCouponList share currentPage, refreshCount and
 * three boolean flags that gate paging. Each refresh bumps refreshCount so that replies to earlier
 * requests are dropped. The first successful reply creates the adapter and its footer, and the
 * server's hasNextPage switches the footer between loading and all-loaded.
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

public class WillExpireCouponFragment extends SuperCouponRecordFragment {
    private static final String TAG = ValidVoucherFragment.class.getSimpleName();
    private CouponRecordAdapter adapter;
    private TextView emptyText;
    private PullToRefreshListView pullRefreshListView;
    private ListView lvMember;
    private LinearLayout loadingLayout;
    private View root_view;
    /**
     * True while the list's last row is on screen; onScroll sets it and the idle check reads it.
     */
    private boolean isRefreshFoot = false;
    /**
     * Whether another page may be requested; the hasNextPage of the last accepted reply decides
     * it.
     */
    private boolean footloading = false;
    /**
     * False before the first reply and while a page request is outstanding, so an idle scroll
     * cannot start a second request at the same time.
     */
    private boolean isfinishloading = false;
    /**
     * Zero-based page of the last accepted reply, taken from the server's "page" field rather than
     * counted here.
     */
    private int currentPage = 0;
    /**
     * Generation counter; each request remembers its value and its callbacks do nothing if a
     * refresh has changed it since.
     */
    private int refreshCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field, so only the first call fetches page 0 and later
        // calls reuse the loaded list.
        if (root_view == null) {
            root_view = inflater.inflate(R.layout.fragment_voucher, null,
                    false);
            tv_nodata = (TextView) root_view.findViewById(R.id.tv_voucher_nodata);
            pullRefreshListView = (PullToRefreshListView) root_view
                    .findViewById(R.id.lv_voucher_data);
            lvMember = pullRefreshListView.getRefreshableView();

            lvMember.setClickable(false);

            initListener();

            // The footer is inflated here but attached to the list only when the adapter is
            // created.
            loadingLayout = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.loading_more_progressbar_footer, null);
            getCouponList(currentPage, 10);
        }
        // A kept view may still sit in its previous parent, and a view can have only one parent,
        // so it is detached before being returned.
        ViewGroup viewGroup = (ViewGroup) root_view
                .getParent();
        if (viewGroup != null) {
            viewGroup.removeView(root_view);
        }
        return root_view;
    }

    private void initListener() {
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the reply clear the old rows before adding new ones.
                currentPage = 0;
                refreshCount++;
                initBottomLoading();
                getCouponList(currentPage,10);
            }
        });
        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Example: after a page 0 reply with hasNextPage true, scrolling to the bottom
                    // and stopping requests page 1. Clearing isfinishloading first makes later
                    // idle events wait for that reply.
                    if (footloading && isRefreshFoot && isfinishloading) {
                        isfinishloading = false;
                        getCouponList(currentPage+ 1, 10);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Equality means the last adapter row is visible, including the footer once it is
                // attached.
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

    private void getCouponList(final int page, final int rowsPerPage){
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // Captured at send time so both callbacks can tell whether a refresh happened while this
        // request was in flight.
        final int requestRefreshCount = refreshCount;
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG,"response myCouponWillEnd:"+ response);
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                try {
                    String status = response.getString("status");
                    Gson gson = new Gson();
                    if (status.equals("1")) {//查询成功
                        ArrayList<CouponRecord> msgs = gson.fromJson(response.getString("data"), new TypeToken<ArrayList<CouponRecord>>() {}.getType());
                        // The page comes from the reply, so the next scroll asks for the page
                        // after the one actually returned.
                        currentPage = response.getInt("page");
                        // Creates the adapter on the first success and shows the list again if an
                        // earlier status "2" reply hid it.
                        createAdapter();
                        // Page 0 replaces the rows, as after a refresh; any other page is appended
                        // below the existing ones.
                        if (currentPage == 0) {
                            adapter.list.clear();
                            if (pullRefreshListView.isRefreshing()) {
                                pullRefreshListView.onRefreshComplete();
                            }

                            // 此时根据刷新数据的结果设置上拉下拉Label的文字
                            pullRefreshListView.onRefreshComplete();
                        }
                        // getBoolean throws if the field is absent; the catch below then skips
                        // adding rows.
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
                        // Status "2" hides the list and shows the no-data text; any other status
                        // changes nothing on screen.
                        tv_nodata.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                        lvMember.setVisibility(View.GONE);
                    }
                    // Reached only when the reply parsed without error. After a malformed reply
                    // isfinishloading stays false, so scroll paging is blocked until a later
                    // request succeeds.
                    isfinishloading = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getActivity returns null once the fragment is detached, so the toast is skipped
                // then; it still shows for a stale request.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
                }
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                // A running refresh indicator is completed and scroll paging is allowed again.
                if (pullRefreshListView.isRefreshing()) {
                    pullRefreshListView.onRefreshComplete();
                }
                isfinishloading = true;
            }
        };
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memid", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
            jsonObject.put("mid",getMerchantID());
            jsonObject.put("page",page);
            jsonObject.put("rowsPerPage",rowsPerPage);
            jsonObject.put("flag",2);
            Log.d(TAG,"request myCouponWillEnd:" + jsonObject.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,"https://api.example/member/coupon/queryMerCouponStatus.do", jsonObject,listener,errorlistener);
            // 20-second timeout with no retries, so a slow request fails once and reaches the
            // error listener.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is set only once. The footer is added before setAdapter so the list wraps the
     * adapter with it.
     */
    private void createAdapter() {
        if (adapter == null) {
            adapter = new CouponRecordAdapter(getActivity());
            addBottomLoading();
            lvMember.setAdapter(adapter);
        }
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMember.setVisibility(View.VISIBLE);
    }

    private void addBottomLoading() {
        // The footer is attached at most once, guarded by getFooterViewsCount; footloading stays
        // true until the reply's hasNextPage overwrites it.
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
     * Footer in loading state: spinner shown and downloading text.
     */
    private void initBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText))
                .setText(R.string.Downloading);
    }

    /**
     * Footer in finished state: spinner hidden and the all-loaded text shown.
     */
    private void changeBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText))
                .setText(R.string.all_information_above);
    }
}
