/*
 * Shows a merchant's value card types as a paged pull-to-refresh list, fetched by POST with the
 * merchant id taken from the launching intent. onCreate reads the extras, builds the views and
 * listeners, then requests page 0. A pull-down resets to page 0 and bumps refreshCount, and an
 * idle scroll at the bottom asks for currentPage+1 once the previous request has finished and the
 * server reported more pages. Each response replaces or extends the adapter's list, switches the
 * footer between its loading and all-shown states, and caches the whole list as JSON in shared
 * preferences.
 */
package com.braridex.member.activity;

import android.content.Intent;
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
import android.widget.RelativeLayout;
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
import com.braridex.member.adapter.ValueCardAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.ValueCardTemplate;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerValueCardActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "MerValueCardActivity";

    private LinearLayout ib_back;
    private TextView tv_shop_detail;
    private PullToRefreshListView pullRefreshListView;
    private ListView lvMember;

    private LinearLayout lb_back;

    /**
     * Holds only the page parsed from the latest response; the rows gathered across pages live in
     * adapter.list.
     */
    private List<ValueCardTemplate> msgs = new ArrayList<>();
    private ValueCardAdapter adapter;
    /**
     * Set by onScroll: true while the last row of the list, footer included, is on screen.
     */
    private boolean isRefreshFoot = false;
    /**
     * Besides the server's hasNextPage, addBottomLoading also sets this true when it first
     * attaches the footer.
     */
    private boolean footloading = false;  //是否还有下一页数据
    /**
     * Starts false, so no scroll load can fire before the first response arrives; the scroll
     * listener clears it just before it requests the next page.
     */
    private boolean isfinishloading = false;  //上次请求是否已完成，判断是否允许再次请求
    private String merchantName;
    private String merchantID;

    private TextView tv_nodata;

    private RelativeLayout mProgressDialog;
    private TextView tv_loading_title;

    private boolean isLogin = false;

    private LinearLayout loadingLayout;

    /**
     * Page number reported by the last successful response, not the one requested; the scroll
     * listener requests this plus one.
     */
    private int currentPage = 0;

    /**
     * Generation counter for pull-downs. Each request captures it, and its listeners drop the
     * response if it has changed; e.g. page 1 is sent at count 0, the user pulls (count 1), and
     * the late page 1 reply is ignored.
     */
    private int refreshCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mervaluecard);
        // merchantName feeds the title in initView, so it must be read before initView runs.
        if (getIntent() != null) {
            merchantID = getIntent().getStringExtra("merchantID");
            merchantName = getIntent().getStringExtra("merchantName");
        }
        initView();
        initListener();
        // initView must already have run: the request shows the progress overlay and the response
        // fills lvMember.
        getValueVardList(currentPage,10);

    }

    @Override
    protected void initView() {
        LayoutInflater li = LayoutInflater.from(this);

        // lb_back and ib_back bind the same view; the listener set on ib_back further down
        // replaces this one, so a tap finishes the activity.
        lb_back = (LinearLayout) findViewById(R.id.ib_back);

        lb_back.setOnClickListener(this);

        tv_shop_detail = (TextView) findViewById(R.id.tv_shop_detail);
        tv_shop_detail.setText(merchantName);

        tv_nodata = (TextView) findViewById(R.id.tv_valuecard_nodata);

        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.valuecard_list);
        lvMember = pullRefreshListView.getRefreshableView();

        // Inflated without a parent; showProgressDialog attaches it to the window's decor view and
        // hideProgressDialog detaches it.
        mProgressDialog = (RelativeLayout) li.inflate(R.layout.dialog_progressbar, null);
        tv_loading_title = (TextView) mProgressDialog.findViewById(R.id.tv_loading_title);
        initListener();

        // Attached to the list only once, by addBottomLoading when the adapter is first created.
        loadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_more_progressbar_footer, null);



        ib_back = (LinearLayout) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    private void initListener() {// 监听
        pullRefreshListView.setPullToRefreshEnabled(true);
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Page 0 makes the response clear the list before appending. The counter bump
                // makes responses still in flight from earlier requests be dropped.
                currentPage = 0;
                refreshCount++;
                initBottomLoading();
                getValueVardList(currentPage, 10);
            }

        });
        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // All four must hold: the list is idle, the last row is visible, the server has
                // more pages, and the previous request finished. Clearing the flag first stops a
                // second idle event from requesting the same page again.
                if (scrollState == SCROLL_STATE_IDLE && isRefreshFoot && footloading && isfinishloading) {// 是否在底部
                    isfinishloading = false;
                    getValueVardList(currentPage+1, 10);


                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // E.g. first visible 5, 6 visible and 11 in total: 5 + 6 = 11, so the bottom is
                // reached.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {// 是否在底部
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }

            }
        });

        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions at or beyond the loaded rows, such as the footer, are ignored.
                if (position < adapter.list.size()) {

                    ValueCardTemplate valueVardTemplate = adapter.list.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("cardTypeID",
                            valueVardTemplate.getCardTypeID());
                    bundle.putString("from", "ValueCardFragment");
                    bundle.putString("active", valueVardTemplate.getActive());
                    bundle.putString("merchantID",
                            valueVardTemplate.getMerchantID());
                    Intent intent = new Intent(MerValueCardActivity.this,
                            ValueCardDetailActivity.class);
                    intent.putExtras(bundle);
                    // The detail screen is opened for result code 6001; onActivityResult below
                    // only forwards to super.
                    MerValueCardActivity.this.startActivityForResult(intent, 6001);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Message codes for handler, which is handed to ValueCardAdapter; success refreshes the list
     * and shows a toast, failure only shows a toast.
     */
    public static final int TAG_SUCESS_CONFIRM = 0;
    public static final int TAG_FAIL_CONFIRM = 1;
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case TAG_SUCESS_CONFIRM:

                    adapter.notifyDataSetChanged();

                    Toast.makeText(MerValueCardActivity.this, R.string.Submitted_to_the_success, Toast.LENGTH_SHORT).show();
                    break;

                case TAG_FAIL_CONFIRM:
                    Toast.makeText(MerValueCardActivity.this, R.string.Failed_to_commit, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };


    /**
     * A null or empty text keeps the previous title. The overlay is removed from any parent before
     * it is added, because addView throws IllegalStateException for a child that already has one.
     */
    public void showProgressDialog(String txt) {
        if (txt != null && !"".equals(txt)) {
            tv_loading_title.setText(txt);
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) mProgressDialog.getParent();
                if (parent != null) {
                    parent.removeView(mProgressDialog);
                }

                ViewGroup view = (ViewGroup) getWindow().getDecorView();
                view.addView(mProgressDialog);
            }
        });

    }

    /**
     * 隐藏进度提示对话框
     */
    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) mProgressDialog.getParent();
                if (parent != null) {
                    parent.removeView(mProgressDialog);
                }
            }
        });
    }


    /**
     * Shows the overlay, captures the current refresh generation, then POSTs merchant, member and
     * paging fields; the listeners below handle the reply on the main thread.
     */
    private void getValueVardList(int page, int pageSize) {// 获取储值卡列表

        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this)
                .getRequestQueue();
        final int requestRefreshCount = refreshCount;
        // 获取数据的方法


        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d(TAG, "response:" + response);
                // A stale response returns before hiding the overlay, leaving that to the newer
                // request.
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                hideProgressDialog();
                try {

                    if (response.getString("status").equals("0")) {// 处理status
                        currentPage = response.getInt("page");
                        Gson gson = new Gson();


                        msgs = gson.fromJson(response.getString("cardList"), new TypeToken<ArrayList<ValueCardTemplate>>() {
                        }.getType());
                        // Creating the adapter also re-shows the list, undoing the empty state
                        // from an earlier failed status.
                        createAdapter();

                        // Page 0 means a fresh load: old rows are cleared here and the new page is
                        // appended below.
                        if (currentPage == 0) {
                            adapter.list.clear();
                            if (pullRefreshListView.isRefreshing()) {
                                pullRefreshListView.onRefreshComplete();
                            }
                            pullRefreshListView.onRefreshComplete();
                        }

                        // A missing hasNextPage throws into the catch below, skipping the append
                        // and leaving isfinishloading unchanged.
                        boolean hasNext = response.getBoolean("hasNextPage");
                        if (hasNext) {
                            footloading = true;
                            initBottomLoading();

                        } else {
                            footloading = false;
                            changeBottomLoading();
                        }

                        // Appends after the possible clear, so page 0 replaces the list and later
                        // pages extend it; the cache then stores all rows gathered so far.
                        adapter.list.addAll(msgs);
                        adapter.notifyDataSetChanged();
                        saveDataToLocal();

                    } else {
                        // Any status other than "0" swaps the list for the no-data text.
                        tv_nodata.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                        lvMember.setVisibility(View.GONE);
                    }

                    // Set after a handled response of either status. It is not set when parsing
                    // throws, and in that case no further page is requested by scrolling. A
                    // failed request sets it in the error listener.
                    isfinishloading = true;

                } catch (Exception e) {
                    hideProgressDialog();
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast appears even for a stale request; only the state updates below are
                // skipped.
                Toast.makeText(MerValueCardActivity.this, R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                hideProgressDialog();
                // Re-enables scroll paging, so the same page can be requested again after a
                // failure.
                isfinishloading = true;
                if (pullRefreshListView.isRefreshing()) {
                    pullRefreshListView.onRefreshComplete();
                }
            }
        };

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchantName", "");
            jsonObject.put("cardName", "");
            // Both branches put memberID; the value is the stored key, or an empty string when
            // none is saved.
            if (SharedPreferencesUtil.getInstance(this).getKey("memberID").equals("")) {
                jsonObject.put("memberID","");
            }else{
                jsonObject.put("memberID", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            }
            jsonObject.put("page", page);
            jsonObject.put("rowsPerPage",pageSize );
            if(getIntent()!=null){
                // Read from the intent again rather than from the merchantID field set in
                // onCreate.
                jsonObject.put("merchantID", getIntent().getStringExtra("merchantID"));
            }

            Log.d("zwl", "request json:" + jsonObject.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.cardshop.example/member/valuecard/cardTypes.do", jsonObject, listener, errorlistener);
            // 20 second timeout, no retries, backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            requestQueue.add(request);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

    }


    // 保存数据到本地
    private void saveDataToLocal() {
        // An empty list is not written, so the previously cached data is kept.
        if (adapter.list.size() > 0) {
            Gson gson = new Gson();
            String data = gson.toJson(adapter.list);
            SharedPreferencesUtil.getInstance(this).putKey("valueCardData", data);
        }
    }

    /**
     * The adapter and footer are set up once, with the footer added before setAdapter as older
     * ListView versions require; the visibility reset runs on every successful response.
     */
    private void createAdapter() {
        if (adapter == null) {
            adapter = new ValueCardAdapter(this, handler);
            addBottomLoading();
            lvMember.setAdapter(adapter);

        }
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMember.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
    }

    private void addBottomLoading() {// 判断底部栏
        // Adds the footer only while footloading is false and the list has no footer yet, then
        // marks it true.
        if (!footloading) {
            if (lvMember.getFooterViewsCount() == 0) {
                lvMember.addFooterView(loadingLayout);
                footloading = true;
            }
        }
        initBottomLoading();
    }

    private void initBottomLoading() {// 底部栏初始化
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.Downloading);
    }

    private void changeBottomLoading() {// 底部栏改变

        // Final footer state once the server reports no further page: spinner hidden, end-of-list
        // text shown.
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.all_information_above);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Reloads page 0 without bumping refreshCount, so responses already in flight are
            // still applied.
            case R.id.ib_search_valuecard:
                getValueVardList(0, 10);
                break;
            default:
                break;
        }

    }
}
