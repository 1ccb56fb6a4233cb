/*
 * Shows a member's stored-value card bill list, loaded page by page from a remote endpoint and
 * optionally filtered by a start and end date. onCreate builds the views, wires pull-to-refresh
 * and scroll paging, then asks for page 0. Every load goes through queryMyBillList, whose callback
 * builds the adapter, either replaces the rows (page 0) or appends to them, and switches the
 * footer between a loading spinner and an end-of-list message based on the server's hasNext flag.
 * Picking a valid date pair, refreshing or pressing the confirm button resets paging to page 0 and
 * reloads.
 */
package com.braridex.member.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.braridex.member.adapter.MyValueCardBillAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.MyBillListBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MyVauleCardBillActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;//跳转
    private ImageView iv_head_back;//返回
    private TextView tv_head_title;//标题
    private TextView tv_card_number;//卡号
    private EditText ed_date;//起始时间
    private EditText ed_time;//截至时间
    private Button btn_sure;//确定
    private TextView tv_trading_volume;//交易量
    private TextView tv_type;//卡类型
    private TextView tv_coupon_nodata;
    private TextView tv_DeduPointSum;//消费总额
    /**
     * Zero-based page index sent to the server. Scrolling raises it, a refresh or a new date range
     * resets it, and a failed request lowers it again.
     */
    private int currentPage = 0;
    private String endDate = null;//截至时间
    private String startDate = null;// 起始时间

    private ListView lvMember;
    /**
     * True while the last row (the footer counts as a row) is on screen. It is set in onScroll and
     * read when scrolling stops.
     */
    private boolean isRefreshFoot = false;
    private MyValueCardBillAdapter myBillListAdapter;
    private LinearLayout loadingLayout;
    /**
     * True while the server reports more pages. It gates scroll paging together with
     * isRefreshFoot.
     */
    private boolean footloading = false;
    private PullToRefreshListView pullRefreshListView;
    private ArrayList<MyBillListBean> mMyBillListBeans;
    private String memberID;
    private int position;
    /**
     * Parses the picker text back to a Date. The picker writes month and day without zero padding,
     * and this pattern still reads them.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private Date endTimeDate;
    private Calendar calendar;
    private Date startTimeDate;
    /**
     * Epoch milliseconds of the picked start and end days. Zero means that side has not been
     * picked, which skips the order check in showTimeDialog.
     */
    long srartTime;
    long endTime;
    private Date timeDate;
    long timeDates;
    /**
     * Chooses whether the date filter is sent: 0 sends startDate and endDate, any other value
     * sends empty strings.
     */
    private int flags = 0;//标志


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill_list);
        init();
        initListener();
        intent = getIntent();
        // init has already read this extra. Both reads need the launching intent to carry extras,
        // or getExtras returns null and the call fails.
        position = intent.getExtras().getInt("position");
        queryMyBillList(currentPage, 10);

    }

    /**
     * 加载视图
     */
    private void init() {
        // Member id saved in shared preferences, sent as memId on every request.
        memberID = SharedPreferencesUtil.getInstance(MyVauleCardBillActivity.this).getKey("memberID");
        // Footer row inflated without a parent. It is attached to the list only once, in
        // addBottomLoading.
        loadingLayout = (LinearLayout) LayoutInflater.from(MyVauleCardBillActivity.this).inflate(R.layout.loading_more_progressbar_footer, null);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.bill_list);
        lvMember = pullRefreshListView.getRefreshableView();

        tv_DeduPointSum = (TextView) findViewById(R.id.tv_DeduPointSum);
        iv_head_back = (ImageView) findViewById(R.id.iv_head_back);
        tv_trading_volume = (TextView) findViewById(R.id.tv_trading_volume);
        tv_card_number = (TextView) findViewById(R.id.tv_card_number);
        tv_coupon_nodata = (TextView) findViewById(R.id.tv_coupon_nodata);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ed_date = (EditText) findViewById(R.id.ed_date);
        ed_time = (EditText) findViewById(R.id.ed_time);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        intent = getIntent();
        position = intent.getExtras().getInt("position");
        // Only position 0 relabels the header. For any other value the layout's own texts stay.
        if (position == 0) {
            tv_head_title.setText("储值卡消费总额");
            tv_card_number.setVisibility(View.VISIBLE);
            tv_card_number.setText("卡号");
            tv_trading_volume.setText("交易金额");
            tv_type.setText("卡类型");
        }
        ed_date.setOnClickListener(this);
        ed_time.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        iv_head_back.setOnClickListener(this);
    }

    /**
     * 列表下拉刷新与上拉加载更多
     */
    private void initListener() {
        // Pull-down always reloads from page 0. The response handler then clears the old rows
        // before adding the new ones.
        pullRefreshListView.setPullToRefreshEnabled(true);
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                queryMyBillList(currentPage, 10);
            }
        });

        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling has stopped, the last row is visible and
                // the server said more pages exist.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isRefreshFoot && footloading) {
                    currentPage += 1;
                    queryMyBillList(currentPage, 10);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 10 rows plus the footer, totalItemCount is 11. The condition holds once the
                // visible range ends at the footer.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }
            }
        });
    }

    /**
     * POST请求账单列表
     */
    private void queryMyBillList(int page, final int Size) {
        // The dialog opened here is hidden in both the success and the error callback.
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("response" + response);
                hideProgressDialog();
                try {
                    String status = response.getString("status");
                    String msg = response.getString("msg");
                    // getString and getBoolean throw if a key is missing. The catch below then
                    // skips every list update for this response.
                    boolean hasNext = response.getBoolean("hasNext");
                    if (status.equals("0")) {
                        Gson gson = new Gson();
                        // The data field holds a JSON array string, turned into a list of beans
                        // through a TypeToken because generic types are erased.
                        mMyBillListBeans = gson.fromJson(response.getString("data"), new TypeToken<ArrayList<MyBillListBean>>() {
                        }.getType());
                        // Must run before the adapter's list is touched below, since it creates
                        // the adapter on the first successful response. Visibility follows the
                        // size of the page just received.
                        createAdapter();
                        // On page 0 the old rows are cleared so the new page replaces them instead
                        // of being appended.
                        if (currentPage == 0) {
                            myBillListAdapter.myBillListBeans.clear();
                            if (pullRefreshListView.isRefreshing()) {
                                pullRefreshListView.onRefreshComplete();
                            }
                            pullRefreshListView.onRefreshComplete();
                        }
                        // hasNext keeps the spinner footer and leaves paging enabled. Otherwise
                        // the footer shows the end message and footloading stops further scroll
                        // loads.
                        if (hasNext) {
                            initBottomLoading();
                            footloading = true;
                        } else {
                            footloading = false;
                            changeBottomLoading();
                        }
                        myBillListAdapter.myBillListBeans.addAll(mMyBillListBeans);
                        myBillListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(MyVauleCardBillActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                // Undoes the increment made by the scroll listener, so the next scroll asks for
                // the same page again. For example, a failed load of page 3 sets currentPage back
                // to 2.
                if (currentPage > 0) {
                    currentPage -= 1;
                }
                if (pullRefreshListView.isRefreshing()) {
                    pullRefreshListView.onRefreshComplete();
                }
                Toast.makeText(MyVauleCardBillActivity.this, getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_LONG).show();
            }
        };
        String URL = "https://www.payments.example/CubeCoreConsole/MerMemStatement/memBillDetail.do";
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("pageItems", Size);
            params.put("memId", memberID);
            // billDetailType is sent as the fixed value 2 for this screen.
            params.put("billDetailType", 2);
            if (flags == 0) {
                // Both values stay null until the matching date is picked.
                params.put("startTime", startDate);
                params.put("endTime", endDate);
            } else {
                params.put("startTime", "");
                params.put("endTime", "");
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, params, listener, errorListener);
            // Timeout of 2,000,000 ms with backoff 1.0. Because Volley's DefaultRetryPolicy allows
            // a retry only while the retry count (starting at 0) is at most the maximum, a maximum
            // of -1 means the request is never retried.
            request.setRetryPolicy(new DefaultRetryPolicy(2000000, -1, 1.0f));
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 装载myBillList
     */

    private void createAdapter() {
        // Built once. The footer is added before setAdapter, since older ListView versions only
        // accept footers added before an adapter is set.
        if (myBillListAdapter == null) {
            myBillListAdapter = new MyValueCardBillAdapter(MyVauleCardBillActivity.this);
            addBottomLoading();
            lvMember.setAdapter(myBillListAdapter);
        }
        // An empty page hides the list and shows the no-data text instead.
        if (mMyBillListBeans.size() != 0) {
            pullRefreshListView.setVisibility(View.VISIBLE);
            lvMember.setVisibility(View.VISIBLE);
            tv_coupon_nodata.setVisibility(View.GONE);
        } else {
            pullRefreshListView.setVisibility(View.GONE);
            lvMember.setVisibility(View.GONE);
            tv_coupon_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载底部进度
     */
    private void addBottomLoading() {
        isRefreshFoot = false;
        // The footer count check stops the same footer from being added twice.
        if (lvMember.getFooterViewsCount() == 0) {
            lvMember.addFooterView(loadingLayout);
            footloading = true;
        }
        initBottomLoading();
    }

    /**
     * 底部加载内容
     *
     */
    protected void initBottomLoading() {
        // Spinner visible with the downloading text. changeBottomLoading below hides the spinner
        // and shows the end-of-list text.
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
        tv.setText(getResources().getString(R.string.Downloading));
    }

    /**
     * 底部加载内容
     */
    private void changeBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
        tv.setText(getResources().getString(R.string.all_information_above));
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_head_back:
                finish();
                break;
            //起始时间
            case R.id.ed_date:
                showTimeDialog(ed_date);
                break;
            //截至时间
            case R.id.ed_time:
                showTimeDialog(ed_time);
                break;
            //确定
            case R.id.btn_sure:
                // Confirm resets paging and empties both lists at once, so old rows disappear
                // before the filtered page 0 arrives. The adapter can still be null if no response
                // has succeeded yet.
                flags = 0;
                currentPage = 0;
                if (myBillListAdapter != null) {
                    myBillListAdapter.myBillListBeans.clear();
                    mMyBillListBeans.clear();
                    myBillListAdapter.notifyDataSetChanged();
                }
                queryMyBillList(currentPage, 10);
                break;
            default:
                break;
        }
    }

    /**
     * 获取账单详情时间
     */
    public void showTimeDialog(final EditText ed_tText) {
        // The picker opens on the current date.
        calendar = Calendar.getInstance();
        DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                timeDate = new Date(System.currentTimeMillis());
                timeDates = timeDate.getTime();
                // DatePicker months are zero-based, so month index 2 is shown as 3.
                ed_tText.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                //起始时间
                if (ed_tText.getId() == R.id.ed_date) {
                    startDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                    try {
                        startTimeDate = sdf.parse(ed_date.getText().toString().trim());
                        srartTime = startTimeDate.getTime();
                        if (endTime != 0) {
                            if (srartTime > endTime) {
                                Toast.makeText(MyVauleCardBillActivity.this, "起始时间不能大于截止时间", Toast.LENGTH_SHORT).show();
                            } else {
                                btn_sure.performClick();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //截至时间
                if (ed_tText.getId() == R.id.ed_time) {
                    endDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                    try {
                        endTimeDate = sdf.parse(ed_time.getText().toString().trim());
                        endTime = endTimeDate.getTime();
                        // Picking the same day for both ends passes this check, because only a
                        // strictly earlier end is rejected.
                        if (srartTime != 0) {
                            if (endTime < srartTime) {
                                Toast.makeText(MyVauleCardBillActivity.this, "截止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
                            } else {
                                btn_sure.performClick();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.show();

    }
}
