/*
 * Shows the member's favorited shops as a paged, pull-to-refresh list, fetched 10 rows at a time
 * from a POST endpoint and mirrored into shared preferences so it can be shown offline. onCreate
 * wires the views and listeners and starts a one-shot location fix that is stored on the
 * application. It then either loads the cached list (no network) or requests page 0. queryShoped
 * is the single fetch path: pull-down, the search button and scrolling to the bottom all call it,
 * and its response handler updates currentPage, the footer state and the adapter. refreshCount and
 * isfinishloading coordinate these callers so stale responses are dropped and scroll-triggered
 * page loads do not stack. A long press confirms and then calls queryDelete, which removes the
 * chosen shop only after the server reports success.
 */
package com.braridex.member.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.adapter.ShopRegisterAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.MyCoupon;
import com.braridex.member.model.RegisteredShop;
import com.braridex.member.model.RegisteredShopList;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.volley.VolleySingleton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG=MyCollectionActivity.class.getSimpleName();
    private LinearLayout ll_back;
    private TextView tv_title;
    private ImageView iv_point, iv_favorite_person_center;
    private LinearLayout btn_back;
    private RelativeLayout rl_title;
    private PullToRefreshListView mPullListView;
    private ListView lv_nearby_data;

    private HRTApplication application;
    public LocationClient mLocationClient;
    private LinearLayout loadingLayout;
    private TextView tv_loading_title;
    private RelativeLayout mProgressDialog;
    private EditText et_search;
    private ImageButton ib_search;
    /**
     * True while the last row (the footer, once added) is on screen, as set by onScroll; together
     * with footloading and isfinishloading it must hold before an idle scroll fetches the next
     * page.
     */
    private boolean isRefreshFoot=false;
    /**
     * True while the server says more pages exist (hasNextPage); false for the last page and for
     * offline cache data.
     */
    private boolean footloading = false;
    /**
     * Starts false and is set by finishLoading after each list response or error, so scroll paging
     * cannot start before the first answer and scroll-triggered requests never overlap.
     */
    private boolean isfinishloading = false;
    public final static String FROM_ACT="from_favorite";
    /**
     * Page index of the last successful response, taken from the server's page field; reset to 0
     * before a refresh or search so a status-2 answer is treated as an empty first page.
     */
    private int currentPage=0;
    /**
     * Incremented by each pull-down refresh; every request captures the value at send time and its
     * callbacks return early if it has changed, so a page still in flight from before the refresh
     * is not merged into the new list.
     */
    private int refreshCount = 0;
    private ShopRegisterAdapter adapterShop;

    /**
     * Passed to queryShoped as its code argument but never reassigned here; the request body takes
     * the merchant filter from et_search instead.
     */
    private String code="";

    private String latitude;
    private String longitude;

    private BDLocationListener mBDLocationListener = new MyBDLocationListener();
    private String memberID;
    private TextView tv_nodata;
    private ArrayList<MyCoupon> listData=new ArrayList<MyCoupon>();
    /**
     * Shop picked by the latest long press; queryDelete reads it both for the request body and, on
     * success, to remove that row.
     */
    private RegisteredShop shop;
    private List<RegisteredShop> listShopData=new ArrayList<RegisteredShop>();

    private boolean bShopOrCoupon=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_favorite);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("我的收藏");

        mProgressDialog= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_progressbar, null);
        tv_loading_title= (TextView) mProgressDialog.findViewById(R.id.tv_loading_title);

        // The location client delivers one fix; MyBDLocationListener stops it after the first
        // non-null result.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(mBDLocationListener);
        LocationClientOption option = setClientOptionValue();
        mLocationClient.setLocOption(option);

        loadingLayout=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_more_progressbar_footer, null);

        mLocationClient.start();

        application = HRTApplication.getInstance();
        memberID=SharedPreferencesUtil.getInstance(this).getKey("memberID");
        iv_favorite_person_center = (ImageView) findViewById(R.id.iv_favorite_person_center);
        iv_favorite_person_center.setOnClickListener(this);
        ll_back= (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_point = (ImageView) findViewById(R.id.iv_point);
        tv_nodata= (TextView) findViewById(R.id.tv_favorite_nodata);
        mPullListView=(PullToRefreshListView) findViewById(R.id.lv_favorite_data);
        lv_nearby_data=mPullListView.getRefreshableView();

        et_search=(EditText) findViewById(R.id.et_search);
        ib_search=(ImageButton) findViewById(R.id.ib_search);
        ib_search.setOnClickListener(this);
        et_search.setHint("请输入商户名");

        initListener();
        // Without network the cached favorites are shown with paging disabled; otherwise page 0 is
        // requested.
        if(!CommonUtil.checkNetState(this)){
            Toast.makeText(this, getResources().getString(R.string.Network_anomaly), Toast.LENGTH_LONG).show();
            loadData();
        }else{
            queryShoped("", currentPage,10);
        }
    }


    /**
     * Registers the pull-down refresh, bottom-of-list paging, tap-to-open and long-press-to-remove
     * handlers on the list.
     */
    private void initListener(){
        mPullListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                currentPage=0;
                refreshCount++;

                // The footer goes back to its progress state because the reloaded first page
                // decides again whether more pages exist.
                initBottomLoading();
                queryShoped(code, currentPage,10);
            }
        });
        lv_nearby_data.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: after page 0 arrives with hasNextPage, settling at the bottom requests
                // page 1, and that response sets currentPage to 1. Clearing isfinishloading first
                // blocks another fetch until this one completes.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && isRefreshFoot && footloading && isfinishloading) {
                    isfinishloading=false;
                    queryShoped(code, currentPage+1,10);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this becomes true once the footer row is
                // visible.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount)) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }

            }
        });

        lv_nearby_data
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {

                        // Positions at or past the shop count belong to the footer and are
                        // ignored.
                        if (position<adapterShop.list.size()) {
                            Intent intent = new Intent(MyCollectionActivity.this, ShopManagerActivity.class);
                            RegisteredShop shop=adapterShop.list.get(position);

                            intent.putExtra("merchantID", shop.getMerID());
                            intent.putExtra("point", shop.getPoint());
                            intent.putExtra("headImg", shop.getHeadImg());
                            intent.putExtra("couponCount", shop.getCouponSum());
                            intent.putExtra("valueCardCount", shop.getCardSum());
                            intent.putExtra("merName", shop.getMerName());
                            // Opens the shop screen with request code 400, passing the shop's
                            // identifiers, point, image and coupon/card counts as extras.
                            startActivityForResult(intent, 400);
                        }
                    }
                });
        lv_nearby_data
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {


                        // The footer sits at position getCount(), so long presses on it show no
                        // dialog; the event is consumed in every case.
                        if (position!=adapterShop.getCount()) {
                            // Kept in a field because queryDelete takes no argument and reads it
                            // later from the dialog callback.
                            shop= (RegisteredShop) adapterShop.list.get(position);
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyCollectionActivity.this);
                            builder.setMessage("如果取消收藏此商户，此商户发行的积分、优惠券、储值卡将不可用");
                            builder.setTitle(getResources().getString(R.string.hint));
                            // Not cancelable, so the dialog closes only through one of its two
                            // buttons.
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            queryDelete();
                                        }

                                    });
                            builder.setNegativeButton(getResources().getString(R.string.cancel),
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();

                        }
                        return true;
                    }
                });
    }

    /**
     * Asks the server to drop the long-pressed shop from the member's favorites; the row is
     * removed locally only when status is "0", and the preferences cache keeps the old list until
     * a later successful load rewrites it.
     */
    private void queryDelete() {
        showProgressDialog("正在取消");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                hideProgressDialog();
                LogUtil.d("response queryDelete:" + jsonObject);
                try {
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("msg");
                    // Any other status leaves the list unchanged and shows nothing; a missing
                    // status or msg key throws and is only printed.
                    if(status.equals("0")){
                        adapterShop.list.remove(shop);
                        adapterShop.notifyDataSetChanged();
                        Toast.makeText(MyCollectionActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures only hide the progress view; the row stays.
                hideProgressDialog();
            }
        };

        try {

            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("memberId", memberID);
            jsonRequest.put("merchantId",shop.getMerID());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.shop.example/member/memSignOut.do", jsonRequest, listener, errorlistener);
            // 20-second timeout with zero retries, so a failed POST is not resent automatically.
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches one page of favorites of the given size and merges it into the adapter: a server
     * page of 0 replaces the list, later pages are appended. The merchantName filter is read from
     * et_search when the request is built, so the code argument is not sent.
     */
    private void queryShoped(final String code,final int page, int size){
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        final int requestRefreshCount = refreshCount;
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                LogUtil.d("queryShoped==" + response);
                hideProgressDialog();
                // hideProgressDialog runs before this check so the spinner closes even for a
                // discarded response.
                if (requestRefreshCount != refreshCount) {
                    return;
                }

                try {
                    Gson gson = new Gson();
                    RegisteredShopList shopList = gson.fromJson(response.toString(), RegisteredShopList.class);

                    // Status "1" carries a page of shops, "2" means no records and "3" is only
                    // logged; each path ends in finishLoading, including parse failures through
                    // the catch.
                    if (shopList.getStatus().equals("1")) {
                        // The server's page number, not the requested one, becomes currentPage; a
                        // non-numeric value throws into the catch below.
                        currentPage=Integer.parseInt(shopList.getPage());
                        listShopData=shopList.getMerchantList();
                        // An empty page on status 1 leaves the current rows untouched and stops
                        // bottom paging until the next onScroll sets isRefreshFoot again.
                        if (listShopData==null||listShopData.size()==0) {
                            isRefreshFoot = false;
                        }else{
                            tv_nodata.setVisibility(View.GONE);
                            mPullListView.setVisibility(View.VISIBLE);
                            lv_nearby_data.setVisibility(View.VISIBLE);
                            createAdapter();
                            // Keeps the loading footer attached exactly once.
                            if (lv_nearby_data.getFooterViewsCount() == 0) {
                                lv_nearby_data.addFooterView(loadingLayout);
                            }
                            // A server page of 0 means a fresh first page, so old rows are cleared
                            // before the new ones are appended below.
                            if (currentPage==0) {
                                adapterShop.list.clear();

                                if (mPullListView.isRefreshing()){
                                    mPullListView.onRefreshComplete();
                                }

                                mPullListView.onRefreshComplete();

                            }

                            // hasNextPage drives the footer: progress text with paging enabled, or
                            // end-of-list text with paging disabled.
                            if (shopList.isHasNextPage()) {
                                footloading = true;
                                initBottomLoading();
                            }else {
                                footloading=false;
                                changeBottomLoading();
                            }

                            adapterShop.list.addAll(listShopData);
                            adapterShop.notifyDataSetChanged();
                        }

                        // Runs for every status-1 answer, but saveDataToLocal writes only when
                        // this page had rows.
                        saveDataToLocal();
                    }else if (shopList.getStatus().equals("2")) {
                        // currentPage here is the field, reset to 0 by refresh or search, so "no
                        // records" hides the list only for a first-page query; for a later page
                        // nothing changes.
                        if (currentPage==0) {
                            tv_nodata.setVisibility(View.VISIBLE);
                            mPullListView.setVisibility(View.GONE);
                            lv_nearby_data.setVisibility(View.GONE);

                            Toast.makeText(MyCollectionActivity.this, getResources().getString(R.string.no_record), Toast.LENGTH_LONG).show();
                        }
                    }else if (shopList.getStatus().equals("3")) {
                        // Status 3 reads a separate message key straight from the raw JSON.
                        Log.d(TAG, response.getString("message"));
                    }
                    finishLoading();

                } catch (Exception e) {
                    e.printStackTrace();
                    finishLoading();
                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                finishLoading();
            }
        };

        try {
            String s = et_search.getText().toString();

            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("page", page);
            jsonRequest.put("rowsPerPage",size);
            jsonRequest.put("memberID",memberID);
            if(CommonMethod.isEmpty(s)){
                jsonRequest.put("merchantName", "");
            } else {
                jsonRequest.put("merchantName",s );
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.shop.example/memmerchant/queryMemToMerchant.do", jsonRequest, listener, errorlistener);
            // Same timeout and no-retry policy as queryDelete.
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline path: rebuilds the list from the JSON saved under favoriteData by saveDataToLocal.
     * With no saved value Gson returns null and nothing is shown.
     */
    private void loadData(){
        Gson gson=new Gson();
        listShopData=gson.fromJson(SharedPreferencesUtil.getInstance(this).getKey("favoriteData")
                ,new TypeToken<ArrayList<RegisteredShop>>(){}.getType());

        if (listShopData!=null) {
            createAdapter();
            // Must follow createAdapter, whose addBottomLoading sets footloading to true on first
            // use; clearing it here keeps scrolling from fetching while offline.
            footloading = false;
            changeBottomLoading();
            adapterShop.list.addAll(listShopData);
            adapterShop.notifyDataSetChanged();
        }
    }
    /**
     * GPS on, address and POI details requested, coordinates in bd09ll, and a 10-minute scan
     * interval (10 * 60 * 1000 ms), although the listener stops the client after its first fix.
     */
    private LocationClientOption setClientOptionValue() {
        LocationClientOption option = new LocationClientOption();
        option.setProdName("HRT");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setOpenGps(true);
        option.setScanSpan(10 * 60 * 1000);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        return option;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                InputMethodManager inputmanger= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;

            case R.id.ib_search:
                // Search restarts at page 0 but leaves refreshCount alone, so a response still
                // pending from an earlier request is not discarded.
                currentPage=0;
                queryShoped(code, currentPage,10);
                break;
            default:
                break;
        }
    }

    /**
     * Receives location fixes; the first non-null fix is formatted and stored on the application,
     * then the listener unregisters and the client stops, so later fixes are ignored.
     */
    public class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                // "#.000000" pads to six decimals, so 121.4737 gives "121.473700" and 0.5 gives
                // ".500000". The separator is always a dot.
                DecimalFormat dFormat = new DecimalFormat("#.000000", new DecimalFormatSymbols(Locale.US));
                longitude = dFormat.format(location.getLongitude());
                latitude = dFormat.format(location.getLatitude());


                application.setLatitude(latitude);
                application.setLongitude(longitude);
                mLocationClient.unRegisterLocationListener(mBDLocationListener);
                mLocationClient.stop();

            }

        }

    }

    /**
     * Called after every list response or error: reopens scroll paging and ends the pull-down
     * animation if it is showing.
     */
    private void finishLoading() {
        isfinishloading=true;
        if (mPullListView.isRefreshing()){
            mPullListView.onRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        // Also releases the client when no fix arrived before the screen closed.
        mLocationClient.unRegisterLocationListener(mBDLocationListener);
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * Serializes the whole adapter list, so the cache holds every page loaded so far; the guard
     * looks only at the most recent page.
     */
    private void saveDataToLocal(){
        if(listShopData!=null&&listShopData.size()>0){
            Gson gson=new Gson();
            String localData=gson.toJson(adapterShop.list);
            SharedPreferencesUtil.getInstance(this).putKey("favoriteData", localData);
        }
    }

    /**
     * Builds the adapter once; the footer is attached through addBottomLoading before setAdapter,
     * an order older Android ListView versions require for footers.
     */
    private void createAdapter(){
        if (adapterShop==null) {
            if (this==null) {
                adapterShop=new ShopRegisterAdapter(this);
                addBottomLoading();
                lv_nearby_data.setAdapter(adapterShop);
            }else {

                adapterShop=new ShopRegisterAdapter(this);
                addBottomLoading();
                lv_nearby_data.setAdapter(adapterShop);
            }
        }
    }

    /**
     * Adds the footer only if none is attached and enables paging only in that case; either way
     * the footer ends in its progress state.
     */
    private void addBottomLoading() {
        if (lv_nearby_data.getFooterViewsCount()==0) {
            lv_nearby_data.addFooterView(loadingLayout);
            footloading = true;
        }
        initBottomLoading();
    }
    /**
     * Footer state while more rows may come: spinner visible with the downloading text.
     */
    private void initBottomLoading() {

        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
        tv.setText(getResources().getString(R.string.Downloading));
    }

    /**
     * Footer state at the end of the list: spinner hidden with the all-information text.
     */
    private void changeBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        TextView tv = (TextView) loadingLayout.findViewById(R.id.emptyText);
        tv.setText(getResources().getString(R.string.all_information_above));

    }


}
