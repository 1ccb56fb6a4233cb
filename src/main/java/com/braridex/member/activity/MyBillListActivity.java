/*
 * Shows a member's bill records in a paged pull-to-refresh list, loaded by POST from a billing
 * endpoint. The intent's "flag" picks the headings and the billDetailType sent, and two date
 * fields set an optional range. onCreate runs init, then initListener, then loads page 0 with 20
 * items. Pull-down, the confirm button, editor actions and valid date picks restart from page 0.
 * Scrolling to the bottom while more pages remain fetches the next page. The shared fields
 * currentPage, footloading and the date strings drive each request and decide how its reply is
 * merged into the adapter.
 */
package com.braridex.member.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.braridex.member.adapter.MyBillListAdapter;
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

/**
 * 交易记录 总消费金额 优惠券的消费总额
 * 优惠券的消费记录  type=1优惠券列表  type=3平台总消费金额列表 startTime开始时间 endTime结束时间
 */
public class MyBillListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout loadingLayout;
    private PullToRefreshListView pullRefreshListView;
    private ListView lvMember;
    private TextView tv_DeduPointSum, tv_head_title, tv_trading_volume, tv_card_number, tv_coupon_nodata, tv_type;
    private ImageView iv_head_back;
    private MyBillListAdapter myBillListAdapter;
    /**
     * Parses the picked dates, which are written as year-month-day without zero padding;
     * non-strict parsing still reads single-digit months and days.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private Date timeDate,startTimeDate,endTimeDate;
    /**
     * Zero-based page index. The reply handler reads this field rather than the page argument, so
     * it must still hold the requested page when the reply arrives.
     */
    private int currentPage = 0;
    private Intent intent;
    /**
     * The date strings stay null until a date is picked. They are sent as empty strings until
     * then.
     */
    private String memberID, flag, endDate = null, startDate = null;
    private EditText ed_date, ed_time;
    private Button btn_sure;
    private Calendar calendar;
    private ArrayList<MyBillListBean> mMyBillListBeans;
    /**
     * isRefreshFoot is true while the last item, footer included, is on screen. footloading is
     * true while the server reports further pages.
     */
    private boolean isRefreshFoot = false, footloading = false;
    /**
     * Milliseconds of the picked start and end dates. Zero means that end of the range has not
     * been picked yet.
     */
    long timeDates,srartTime,endTime;
    private int flags = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill_list);
        init();
        initListener();
        queryMyBillList(currentPage, 20);
    }

    private void init() {
        memberID = SharedPreferencesUtil.getInstance(this).getKey("memberID");
        loadingLayout = (LinearLayout) LayoutInflater.from(MyBillListActivity.this).inflate(R.layout.loading_more_progressbar_footer, null);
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
        flag = intent.getStringExtra("flag");
        // Only "100" and "101" change the headings. For any other value the layout's own texts
        // stay, and no billDetailType is sent.
        if (!flag.equals("") && flag.equals("100")) {
            tv_head_title.setText("总消费金额");
            tv_trading_volume.setText("交易量");
            tv_type.setText("交易类型");
        } else if (!flag.equals("") && flag.equals("101")) {
            tv_head_title.setText("优惠券消费总额");
            tv_trading_volume.setText("交易量");
            tv_type.setText("交易类型");
        }
        ed_date.setOnClickListener(this);
        ed_time.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        iv_head_back.setOnClickListener(this);
    }

    private void initListener() {
        pullRefreshListView.setPullToRefreshEnabled(true);
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the reply replace the rows instead of appending to
                // them.
                currentPage = 0;
                queryMyBillList(currentPage, 20);
            }
        });
        ed_date.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor's default action handling in place after the
                // reload.
                currentPage = 0;
                queryMyBillList(currentPage, 20);
                return false;
            }
        });
        ed_time.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                currentPage = 0;
                queryMyBillList(currentPage, 20);
                return false;
            }
        });
        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is requested only when scrolling stops with the last item visible
                // and the previous reply said more exist. Example: with 20 rows plus the footer,
                // 21 items are counted; first visible 13 plus 8 visible gives 21, so a stop here
                // loads page 1.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isRefreshFoot) {
                        if (footloading) {
                            currentPage++;
                            queryMyBillList(currentPage, 20);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }

            }
        });

    }

    /**
     * The page argument goes only into the request body; merging the reply depends on currentPage.
     */
    private void queryMyBillList(int page, int Size) {
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("response" + response);
                hideProgressDialog();
                try {
                    String status = response.getString("status");
                    String msg = response.getString("msg");
                    // hasNext is read before status is checked and is taken as false when the
                    // reply leaves it out.
                    boolean hasnext = response.optBoolean("hasNext");
                    if (status.equals("0")) {
                        Gson gson = new Gson();
                        // The "data" array becomes the new page of rows. A missing key throws and
                        // is caught below.
                        mMyBillListBeans = gson.fromJson(response.getString("data"), new TypeToken<ArrayList<MyBillListBean>>() {
                        }.getType());
                        // The adapter must exist before its rows can be cleared or appended.
                        createAdapter();
                        if (currentPage == 0) {
                            myBillListAdapter.myBillListBeans.clear();
                            if (pullRefreshListView.isRefreshing()) {
                                pullRefreshListView.onRefreshComplete();
                            }
                            // onRefreshComplete is called on every page-0 reply, whether or not a
                            // refresh gesture is running.
                            pullRefreshListView.onRefreshComplete();
                        }
                        // hasNext keeps or stops scroll loading and swaps the footer text between
                        // the downloading and all-loaded messages.
                        if (hasnext == true) {
                            initBottomLoading();
                            footloading = true;
                        } else {
                            footloading = false;
                            changeBottomLoading();
                        }

                        myBillListAdapter.myBillListBeans.addAll(mMyBillListBeans);
                        myBillListAdapter.notifyDataSetChanged();
                    } else {
                        if (pullRefreshListView.isRefreshing()) {
                            pullRefreshListView.onRefreshComplete();
                        }
                        Toast.makeText(MyBillListActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                // Any network failure, including the timeout set below, ends the load with this
                // toast. The page counter is rolled back.
                if (currentPage > 0) {
                    currentPage--;
                }
                if (pullRefreshListView.isRefreshing()) {
                    pullRefreshListView.onRefreshComplete();
                }
                Toast.makeText(MyBillListActivity.this, getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_LONG).show();
            }
        };
        String HTTP_URL = "https://member.billing.example/merMemMyBill/memBillDetail.do";
        JSONObject args = new JSONObject();
        try {
            args.put("page", page);
            args.put("pageItems", Size);
            args.put("memId", memberID);
            // "101" sends type 1 and "100" sends type 3.
            if (flag.equals("101")) {
                args.put("billDetailType", 1);
            } else if (flag.equals("100")) {
                args.put("billDetailType", 3);
            }
            // An unset or empty date is sent as an empty string rather than being left out of the
            // body.
            args.put("startTime", TextUtils.isEmpty(startDate)?"":startDate);
            LogUtil.d("startDate" + startDate);
            args.put("endTime",TextUtils.isEmpty(endDate)?"":endDate);
            LogUtil.d("endDate" + endDate);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, HTTP_URL, args, response, error);
            // Volley's policy takes the initial timeout in milliseconds, the retry count and the
            // backoff multiplier. A count below zero allows no retries after the first attempt.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000000, -1, 1.0f));
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter and its footer on the first successful reply only. The footer is added
     * before setAdapter, which older ListView versions require.
     */
    private void createAdapter() {
        if (myBillListAdapter == null) {
            myBillListAdapter = new MyBillListAdapter(this);
            addBottomLoading();
            lvMember.setAdapter(myBillListAdapter);
        }

        // The no-data text shows only when no rows remain. The list stays visible so pull-to-refresh
        // can still be used.
        if (mMyBillListBeans.size() != 0 || (currentPage != 0 && myBillListAdapter.myBillListBeans.size() != 0)) {
            pullRefreshListView.setVisibility(View.VISIBLE);
            lvMember.setVisibility(View.VISIBLE);
            tv_coupon_nodata.setVisibility(View.GONE);
        } else {
            pullRefreshListView.setVisibility(View.VISIBLE);
            lvMember.setVisibility(View.VISIBLE);
            tv_coupon_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The footer count check keeps the footer from being added twice. Adding it also arms scroll
     * loading until a reply says otherwise.
     */
    private void addBottomLoading() {
        isRefreshFoot = false;
        if (lvMember.getFooterViewsCount() == 0) {
            lvMember.addFooterView(loadingLayout);
            footloading = true;
        }
        initBottomLoading();
    }

    /**
     * Hides the footer spinner and shows the downloading text. It does not reset the text colour.
     */
    protected void initBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
        tv.setText(getResources().getString(R.string.Downloading));
    }

    /**
     * Shown when the server reports no further pages. It turns the footer text grey.
     */
    private void changeBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
        tv.setTextColor(Color.GRAY);
        tv.setText(getResources().getString(R.string.all_information_above));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back:
                this.finish();
                break;
            case R.id.ed_date:
                showTimeDialog(ed_date);
                break;
            case R.id.ed_time:
                showTimeDialog(ed_time);
                break;
            // Also triggered from the date dialog through performClick. Both lists are cleared
            // only once the adapter exists, since the page list is first set in the same reply
            // that builds the adapter.
            case R.id.btn_sure:
                flags = 0;
                currentPage = 0;
                if (myBillListAdapter != null) {
                    myBillListAdapter.myBillListBeans.clear();
                    mMyBillListBeans.clear();
                    myBillListAdapter.notifyDataSetChanged();
                }
                queryMyBillList(currentPage, 20);
                break;

            default:
                break;
        }

    }

    /**
     * The dialog opens on today's date. DatePicker months are zero-based, so month 3 is written as
     * "4". The text goes into whichever field was tapped.
     */
    public void showTimeDialog(final EditText ed_tText) {
        calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        timeDate = new Date(System.currentTimeMillis());
                        timeDates = timeDate.getTime();
                        ed_tText.setText(year + "-"
                                + (month + 1) + "-" + dayOfMonth);
                        // Picking a start date always stores startDate. A reload runs only if an
                        // end date was picked and the start is not after it; with no end date yet,
                        // the start is simply kept for the next query.
                        if (ed_tText.getId() == R.id.ed_date) {
                            startDate = year + "-"
                                    + (month + 1) + "-" + dayOfMonth;
                            try {
                                startTimeDate = sdf.parse(ed_date.getText().toString().trim());
                                srartTime = startTimeDate.getTime();
                                if (endTime != 0) {
                                    if (srartTime > endTime) {
                                        Toast.makeText(MyBillListActivity.this, "起始时间不能大于截止时间", Toast.LENGTH_SHORT).show();
                                    } else {
                                        btn_sure.performClick();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Mirrors the start-date branch. It stores endDate, and reloads only if a
                        // start date exists and the end is not before it.
                        if (ed_tText.getId() == R.id.ed_time) {
                            endDate = year + "-"
                                    + (month + 1) + "-" + dayOfMonth;
                            try {
                                endTimeDate = sdf.parse(ed_time.getText().toString().trim());
                                endTime = endTimeDate.getTime();
                                if (srartTime != 0) {
                                    if (endTime < srartTime) {
                                        Toast.makeText(MyBillListActivity.this, "截止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
                                    } else {
                                        btn_sure.performClick();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
