/*
 * Shows the signed-in member's stored-value cards for one merchant in a pull-to-refresh list,
 * loaded page by page from a server through Volley. onCreate derives a short merchant name from
 * the launch extra. initView wires the views and listeners and asks for the first page.
 * getMyValueVardList posts each page request, and its callbacks fill the adapter's shared list and
 * switch the footer between a spinner and an end-of-list message. The scroll and pull listeners
 * and the response handlers coordinate through shared fields: currentPage, refreshCount,
 * isRefreshFoot, footloading and isfinishloading. Tapping a card whose status is not "2" opens its
 * detail screen.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.braridex.member.adapter.MyValueCardAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.MyValueCard;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyValueCardListActivity extends BaseActivity implements View.OnClickListener{
    private String merchantName;
    private TextView tv_title;
    private LinearLayout ll_back;
    private View root_view;
    private TextView emptyText;
    private TextView tv_nodata;
    private LinearLayout loadingLayout;
    private TextView tv_loading_title;
    /**
     * Set by onScroll: true while the last row, footer included, is on screen.
     */
    private boolean isRefreshFoot = false;
    /**
     * True when the last response reported another page, or when the footer was first attached.
     * The scroll listener needs it to fetch the next page.
     */
    private boolean footloading = false;
    /**
     * Set once a response or error has been handled, and cleared when a scroll-triggered load
     * starts, so only one such load runs at a time.
     */
    private boolean isfinishloading = false;

    private PullToRefreshListView pullRefreshListView;
    private ListView lvMember;
    private MyValueCardAdapter adapter;
    /**
     * Holds the page number the server echoed back in its last handled response, not the page that
     * was requested.
     */
    private int currentPage = 0;
    /**
     * Incremented on every pull-down refresh. Each request captures it, and its callbacks drop the
     * result if the value has changed since, so older pages are not mixed into a refreshed list.
     */
    private int refreshCount = 0;
    private String newMerchantName;

    /**
     * Passed to the adapter; it handles messages only through the default behaviour.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private RelativeLayout mProgressDialog;

    private static final String TAG = MyValueCardListActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_my_valuecard_list);
        Intent intent = getIntent();
        if (intent!=null){
            merchantName = intent.getStringExtra("merchantName");
            LogUtil.d("lyf==merchantName:"+merchantName);
        }
        // Keeps the text before the first "(", so "Shop(North)" becomes "Shop". This short name is
        // both the title prefix and the merchantName sent to the server.
        newMerchantName = merchantName.substring(0,merchantName.indexOf("("));

        initView();
    }

    @Override
    protected void initView() {

        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText(newMerchantName+"储值卡");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_nodata = (TextView) findViewById(R.id.tv_confirm_nodata);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_confirm_data);
        lvMember = pullRefreshListView.getRefreshableView();
        lvMember.setClickable(false);
        initListener();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated once and reused. It is attached to the list only in addBottomLoading, and the
        // footer helpers restyle it in place.
        loadingLayout = (LinearLayout) inflater. inflate(R.layout.loading_more_progressbar_footer,null);
        getMyValueVardList(currentPage,10);
    }

    @Override
    public void onStart() {
        if (CommonMethod.isLogin(MyValueCardListActivity.this))
        {
            // Reloads page 0 each time the screen becomes visible while the member is logged in,
            // for example on return from a card's detail screen.
            getMyValueVardList(0,10);
        }
        super.onStart();
    }

    private void initListener(){
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 0 and bumps refreshCount, so any page still in flight from before
                // the pull is discarded when it arrives.
                currentPage = 0;
                refreshCount++;
                initBottomLoading();
                getMyValueVardList(currentPage,10);
            }
        });

        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE){
                    // Loads the next page only when scrolling stops, the last row is visible, the
                    // server reported more pages, and the previous load has been handled.
                    if(isRefreshFoot && footloading && isfinishloading){
                        isfinishloading = false;
                        // currentPage itself changes only when the response arrives, so repeated
                        // stops at the bottom ask for the same page until then.
                        getMyValueVardList(currentPage+1,10);
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, rows 5 to 9 visible out of 10 gives 5 + 5 == 10, which counts as
                // being at the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot  = false;
                }
            }
        });
        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A position at or past the list size is the footer row, so it is ignored.
                if (i<adapter.list.size()){
                  MyValueCard myValueCard = adapter.list.get(i);
                    // Status "2" shows a toast instead of opening the card.
                    if(myValueCard.getStatus()!=null&&myValueCard.getStatus().equals("2"))
                    {
                        Toast.makeText(MyValueCardListActivity.this,"此卡已被锁",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("cardID", myValueCard.getCardID());
                    bundle.putString("pinStatus", myValueCard.getPinStatus());
                    Log.i("lyj", myValueCard.getCardID()+"卡id");
                    bundle.putString("from", "MyValueCardList");
                    bundle.putString("active", "0");
                    Intent intent = new Intent(MyValueCardListActivity.this,ValueCardDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);


                }
            }
        });


    }

    /**
     * 获取会员卡列表
     */
    private void getMyValueVardList(int page,int size) {
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // Snapshot compared in both callbacks against the live counter to detect a newer pull
        // refresh.
        final int requestRefreshCount = refreshCount;
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("response===",jsonObject +"返回参数");
                hideProgressDialog();
                // The progress dialog is hidden before this check, so it closes even for a
                // discarded response.
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                try {
                    if (jsonObject.getString("status").equals("0")){
                        currentPage =  jsonObject.getInt("page");


                        Gson gson = new Gson();
                        ArrayList<MyValueCard> msgs = gson.fromJson(jsonObject.getString("cardList"), new TypeToken<ArrayList<MyValueCard>>() {
                        }.getType());
                        // createAdapter makes the list visible again on every success. The empty
                        // check below can then hide it in favour of the no-data text.
                        createAdapter();
                        if (msgs.size()==0){
                            tv_nodata.setVisibility(View.VISIBLE);
                            pullRefreshListView.setVisibility(View.GONE);
                            lvMember.setVisibility(View.GONE);
                        }
                        // Page 0 replaces the list instead of appending to it, and ends the
                        // pull-to-refresh animation.
                        if (currentPage == 0) {
                            adapter.list.clear();
                            if(pullRefreshListView.isRefreshing()){
                                pullRefreshListView.onRefreshComplete();
                            }
                            pullRefreshListView.onRefreshComplete();

                        }
                        // hasNextPage chooses the footer state: a spinner while more pages exist,
                        // the end-of-list message once none remain.
                        boolean haveNext = jsonObject.getBoolean("hasNextPage");
                        if(haveNext){
                            footloading = true;
                            initBottomLoading();
                        }else{
                            footloading = false;
                            changeBottomLoading();
                        }

                        adapter.list.addAll(msgs);
                        adapter.notifyDataSetChanged();

                    }else  {
                        // Any status other than "0" is shown as the no-data state.
                        tv_nodata.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                        lvMember.setVisibility(View.GONE);
                    }
                    // Reached after either status branch, which allows the scroll listener to
                    // request again. An exception thrown above skips this line.
                    isfinishloading = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                // The toast appears before the refreshCount check, so it is shown even for a
                // discarded request.
                Toast.makeText(MyValueCardListActivity.this,getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT).show();
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                if(pullRefreshListView.isRefreshing()){
                    pullRefreshListView.onRefreshComplete();
                }
                isfinishloading = true;
            }
        };
       try {
           JSONObject requestJson = new JSONObject();
           requestJson.put("merchantName",newMerchantName);
           // Sent as an empty string in every request from this screen.
           requestJson.put("cardCode","");
           // memberID comes from the value stored under that key in shared preferences.
           requestJson.put("memberID", SharedPreferencesUtil.getInstance(MyValueCardListActivity.this).getKey("memberID"));
           requestJson.put("page",page);
           requestJson.put("rowsPerPage",size);
           Log.d(TAG, "request json:" + requestJson.toString());
           JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                   "https://api.example/member/valuecard/myValueCard.do", requestJson,
                   listener, errorlistener);
           // Allows 20 seconds per attempt with 0 retries and a backoff multiplier of 1.0, so a
           // timeout reports one error with no second attempt.
           request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
           requestQueue.add(request);
       }catch (JSONException e){
           e.printStackTrace();
       }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the adapter once and reuses it across pages. The footer is added before setAdapter,
     * which is the order ListView needs on older Android versions.
     */
    private void createAdapter() {
        if (adapter == null) {
            adapter = new MyValueCardAdapter(this,handler);
            addBottomLoading();
            lvMember.setAdapter(adapter);
        }
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMember.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
    }
    private void addBottomLoading() {
        // Adds the footer only when it is not already attached. It also sets footloading, so the
        // first page can trigger a next-page load before hasNextPage has been read.
        if(!footloading && lvMember.getFooterViewsCount() == 0){
            lvMember.addFooterView(loadingLayout);
            footloading = true;
        }
        initBottomLoading();

    }

    /**
     * Restores the spinner and the downloading text. Pull refresh calls this to undo the
     * end-of-list state.
     */
    private void initBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
        tv.setText(getResources().getString(R.string.Downloading));
    }

    /**
     * Switches the footer to the end-of-list look: no spinner, grey text and the background
     * colour.
     */
    private void changeBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.background_color));
        TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
        tv.setTextColor(Color.GRAY);
        tv.setText(getResources().getString(R.string.all_information_above));
    }


    public static final int TAG_SUCESS_CONFIRM=0;
    public static final int TAG_FAIL_CONFIRM=1;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Hides the soft keyboard before closing the screen.
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                finish();
                break;
        }
    }
}
