/*
 * Shows the member's messages as a paged list that grows when the user scrolls to the bottom.
 * getMyMessageList posts memberID, page and page size. Its callback either resets the list for
 * page 0, appends the returned page, or shows a no-data view for status 2. Three flags coordinate
 * loading: isRefreshFoot says the last row is visible, footloading says more pages exist and the
 * footer shows progress, and isfinishloading says no request is pending. The scroll listener
 * requests currentPage + 1 only when scrolling stops with all three set, and the page number the
 * server returns becomes currentPage.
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
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.MyMessageAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.Message;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息界面
 *
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MyMessageActivity.class.getSimpleName();
    private PullToRefreshListView pullRefreshListView;
    private ListView lvMember;
    private TextView tv_nodata;
    private TextView emptyText;
    private ArrayList<Message> list;
    private MyMessageAdapter adapter;
    private LinearLayout loadingLayout;

    /**
     * True while the last row, the loading footer once it is attached, is on screen; onScroll
     * keeps it updated.
     */
    private boolean isRefreshFoot = false;
    /** 底部加载是否启用 */
    private boolean footloading = false;
    /** 是否加载结束 */
    private boolean isfinishloading = false;
    /** 当前页数 */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        tv_nodata = (TextView) findViewById(R.id.tv_mymsg_nodata);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_mymsg_data);
        lvMember = pullRefreshListView.getRefreshableView();
        lvMember.setClickable(false);
        initListener();
        // The footer is inflated once here and attached later by addBottomLoading when the adapter
        // is first created.
        loadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_more_progressbar_footer, null);
        // isfinishloading starts false, so scroll loading stays off until this first request
        // answers.
        getMyMessageList(currentPage, 10);
    }

    /**
     * 为list设置监听事件
     */
    private void initListener() {
        pullRefreshListView.setPullToRefreshEnabled(false);
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0, and the page 0 response clears the old rows before
                // adding the new ones.
                currentPage = 0;
                initBottomLoading();
                getMyMessageList(currentPage, 10);
            }
        });
        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //OnScrollListener.SCROLL_STATE_IDLE表示当前屏幕已经停止滚动 = 0
                //OnScrollListener.SCROLL_STATE_TOUCH_SCROLL表示正在滚动时 = 1
                //OnScrollListener.SCROLL_STATE_FLING 手指抛动时，即手指用力滑动，手指离开后屏幕会继续滚动 = 2
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && footloading && isRefreshFoot && isfinishloading) {
                    // Cleared before the request, so later idle events cannot start a second load
                    // until the response or error listener sets it again.
                    isfinishloading = false;
                    getMyMessageList(currentPage + 1, 10);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //---滑动到底部时--
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Example: a first visible index of 5 with 6 visible rows and 11 in total
                    // means the last row is on screen; totalItemCount includes the footer.
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }
            }
        });
        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < adapter.getCount()) {//最后一行点击不响应
                }

            }
        });
    }

    /**
     * 请求消息列表
     * @param page 页码
     * @param size 每页的条数
     */
    @SuppressWarnings("unchecked")
    private void getMyMessageList(int page, int size) {
        RequestQueue requestQueue = VolleySingleton.getInstance(this)
                .getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
               String status = response.getString("status");

                    //请求成功
                    if (status.equals("1")) {
                        Gson gson = new Gson();
                        ArrayList<Message> msgs = gson.fromJson(response.getString("MsgList"), new TypeToken<ArrayList<Message>>(){}.getType());
                        // currentPage follows the page the server reports, so the next scroll load
                        // asks for that value plus 1.
                        currentPage = response.getInt("page");
                        // The first successful response creates the adapter and attaches the
                        // footer; later responses only make the list visible again.
                        createAdapter();
                        // Page 0 means a fresh list: old rows are dropped and the refresh state is
                        // completed.
                        if (currentPage == 0) {
                            adapter.clearData();
                            if (pullRefreshListView.isRefreshing()) {
                                pullRefreshListView.onRefreshComplete();
                            }
                            pullRefreshListView.onRefreshComplete();
                        }
                        // Without a next page, changeBottomLoading sets footloading to false. This
                        // blocks further scroll loads and shows the end-of-list text until a
                        // refresh calls initBottomLoading.
                        boolean hasNextPage = response.getBoolean("hasNextPage");
                        if (hasNextPage) {
                            initBottomLoading();
                        } else {
                            changeBottomLoading();
                        }

                        adapter.addData(msgs);
                    } else if (status.equals("2")) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                        lvMember.setVisibility(View.GONE);
                    }
                    // Skipped when parsing throws; the catch block then sets it.
                    isfinishloading = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isfinishloading = true;
                    Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // isfinishloading is reset so a failed page can be requested again by scrolling.
                isfinishloading = true;
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            // memberID is read from SharedPreferencesUtil on every call, so each page request uses
            // the currently stored member.
            jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
            jsonRequest.put("page", page);
            jsonRequest.put("rowsPerPage", size);
            Log.d(TAG, "request json:" + jsonRequest.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/myMsg/queryMsgList.do", jsonRequest, listener, errorlistener);
            // A 10-minute timeout with zero retries, so a page request is never resent and a
            // failure only re-arms scroll loading.
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 创建adapter数据
     */
    private void createAdapter() {
        // The list and adapter are built only once, and the adapter keeps appending into the same
        // list for later pages.
        if (adapter == null) {
            list = new ArrayList<>();
            adapter = new MyMessageAdapter(MyMessageActivity.this, list);
            // The footer is attached before setAdapter, the order older ListView versions require
            // for footer views.
            addBottomLoading();
            lvMember.setAdapter(adapter);
        }
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMember.setVisibility(View.VISIBLE);
    }

    /**
     * 数据加载
     */
    private void addBottomLoading() {
        // Checking both the flag and the footer count keeps the footer from being added twice.
        if (!footloading && lvMember.getFooterViewsCount() == 0) {
            lvMember.addFooterView(loadingLayout, null, false);
            footloading = true;
        }
        initBottomLoading();
    }

    /**
     * 初始化底部加载数据信息
     */
    private void initBottomLoading() {
        // Marks that more pages may follow, which re-enables scroll loading, and switches the
        // footer back to its progress state.
        footloading = true;
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        TextView text = (TextView) loadingLayout.findViewById(R.id.emptyText);
        text.setText(R.string.Downloading);
    }

    /**
     * 数据加载完成
     */
    private void changeBottomLoading() {
        // Turning footloading off stops the scroll listener from requesting more pages.
        footloading = false;
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        TextView text = (TextView) loadingLayout.findViewById(R.id.emptyText);
        text.setText(R.string.all_information_above);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
