/*
 * Shows a pull-to-refresh list of discount merchants for a chosen city, with a header that holds a
 * five-column category grid, a current-location line and up to four promotional banner images.
 * Loading follows one path: getData, a city change, a location refresh or a return from the
 * background sets accessPos or mySwipeState, then requiresPermission checks six permissions, and
 * then getLocation and getReturnData run. getReturnData sends the category, banner and
 * merchant-page requests together. The inherited page, mySwipeState, listView and swipeAdapter
 * fields are shared with the base class, and accessPos tells the permission and location callbacks
 * which path started them. The selected city is kept both in the tvCity label, which the merchant
 * request and search screens read, and in shared preferences under "city"; comparing the two
 * decides whether a reload is due.
 */
package com.braridex.member.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.activity.AbWebviewActivity;
import com.braridex.member.activity.ChooseCityActivity;
import com.braridex.member.activity.FindShopActivity;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.MerchantInfoActivity;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.CategoryAdapter;
import com.braridex.member.adapter.ShopAdapter2;
import com.braridex.member.core.BenefitMerchantImpl;
import com.braridex.member.location.GaodeLocation;
import com.braridex.member.location.LocationInfo;
import com.braridex.member.location.LocationWrapper;
import com.braridex.member.model.bean.CategoryBean;
import com.braridex.member.model.bean.MessageListBean;
import com.braridex.member.model.bean.ShopsBean;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.BtnClickUtils;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MyListView;
import com.braridex.member.view.MyRecyclerView;
import com.braridex.member.view.MySwipe;
import com.braridex.member.volley.VolleySingleton;
import com.braridex.member.zxing.activity.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * A list fragment over ShopsBean.ShopDetails rows that also handles its own header clicks and the
 * EasyPermissions grant and deny callbacks.
 */
public class DisCountFragment extends BaseSwipeFragment<ShopsBean.ShopDetails> implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Display options for the banner images, built once in onCreate before any banner can be
     * shown; the same drawable is shown while loading, for an empty URI and on failure, and
     * RGB_565 uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions options2;
    private RelativeLayout rl_edit_button,rl_refresh_location;
    private MyRecyclerView discount_recycler;
    private ImageView iv_scan_code, iv_set_top,lin2_img1, lin2_img2, lin3_img1, lin3_img2, lin3_img3, lin4_img3, lin4_img4;
    private CategoryAdapter categoryAdapter;
    private View discount_header_view;
    private LinearLayout ll_select_city,lin2,lin3,lin4,ll_zhuanshu;
    private RelativeLayout rl_exclusive_layout;
    private TextView tvCity,location_address;
    private String chooseCity;
    private ArrayList<CategoryBean.CategoryDetail> list;
    private BenefitMerchantImpl benefitMerchant;
    /**
     * Request codes that let onActivityResult tell a returning merchant detail screen (1731) from
     * the city picker (1732).
     */
    public static final int REQUEST_SHOP_DETAIL = 1731;
    /**
     * Adapter index of the merchant last opened, with the header already subtracted;
     * onActivityResult uses it to write the joined flag back to the same row.
     */
    private int currentPosition = 0;
    public static final int REQUEST_CITY = 1732;
    private ProgressBar progress_location_refresh;
    /**
     * Display height read in initData; requestCategoryIcon sends "ds" as "1" when it is at most
     * 1280 and "2" otherwise, so a 1920-pixel screen sends "2".
     */
    private int screenHeight;
    private LocationWrapper locationWrapper;
    /**
     * Set in onStop from CommonMethod.isBackground; forground always ends up as the opposite of
     * background, and onResume reloads only when background is true.
     */
    private boolean background, forground;
    /**
     * Banner entries from the last successful banner response; its size picks the layout in
     * setGridLayout, and onClick reads links from it by fixed index.
     */
    private List<MessageListBean> messagelist=new ArrayList<MessageListBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Memory and disk caching lets the same banner URL be shown again after a reload without
        // another download.
        options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    protected BaseSwipeAdapter getAdapter() {
        /**
         * 在这里设置标签，0,优惠商户列表1为专属加入的商户列表
         */
        return new ShopAdapter2(getActivity(), "0");
    }

    @Override
    protected int getDefaultType() {
        /**
         * 0为优惠加入，1为专属加入
         */
        return 0;
    }

    @Override
    public void ShowInitDialog() {
    }

    @Override
    protected void getData() {
        // State MY_SWIPE_REFRESH is set by onResume when the stored city changes. It is consumed once (reset
        // to 0) and goes through the permission check with accessPos 2, which locates and reloads
        // from page 0. State MY_SWIPE_ONLOAD is set after picking a city and reloads directly without
        // locating.
        if (mySwipeState == MY_SWIPE_REFRESH) {
            mySwipeState = 0;
            accessPos = 2;
            requiresPermission();
        } else if (mySwipeState == MY_SWIPE_ONLOAD) {
            // mySwipeState is not reset on this branch, so a later getData call in this state
            // reloads again without locating; any other state makes getData do nothing.
            getReturnData();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.discount_fragment;
    }

    @Override
    protected void initView() {
        iv_scan_code = (ImageView) view.findViewById(R.id.iv_scan_code);
        iv_set_top = (ImageView) view.findViewById(R.id.iv_set_top);
        ll_select_city = (LinearLayout) view.findViewById(R.id.ll_select_city);
        tvCity = (TextView) view.findViewById(R.id.tv_city);
        // A missing or empty stored city falls back to the default city label, which later becomes
        // the city sent with the merchant request.
        chooseCity = SharedPreferencesUtil.getInstance(getActivity()).getKey("city");
        if (TextUtils.isEmpty(chooseCity)) {
            tvCity.setText("北京");
        } else {
            tvCity.setText(chooseCity);
        }
        rl_edit_button = (RelativeLayout) view.findViewById(R.id.rl_edit_button);
        mySwipe = (MySwipe) view.findViewById(R.id.refresh_layout);
        listView = (MyListView) view.findViewById(R.id.lv_discount);
        listView.setDividerHeight(0);
        // The header is added as a list header, so it takes list position 0 and every merchant row
        // sits one position lower, which the item click handler corrects for.
        discount_header_view = getActivity().getLayoutInflater().inflate(R.layout.discount_fragment_header, null);
        listView.addHeaderView(discount_header_view);
        discount_recycler = (MyRecyclerView) discount_header_view.findViewById(R.id.discount_recycler);
        location_address = (TextView)discount_header_view.findViewById(R.id.tv_location_address);
        rl_refresh_location=(RelativeLayout)discount_header_view.findViewById(R.id.rl_refresh_location);
        progress_location_refresh=(ProgressBar) discount_header_view.findViewById(R.id.progress_location_refresh);
        // Five categories per row in the header grid.
        GridLayoutManager gridLayoutManager =new GridLayoutManager(getActivity(),5);
        discount_recycler.setLayoutManager(gridLayoutManager);
        ll_zhuanshu=(LinearLayout)discount_header_view.findViewById(R.id.ll_zhuanshu);
        rl_exclusive_layout=(RelativeLayout)discount_header_view.findViewById(R.id.rl_exclusive_layout);
        rl_edit_button.setOnClickListener(this);
        iv_scan_code.setOnClickListener(this);
        ll_select_city.setOnClickListener(this);
        rl_refresh_location.setOnClickListener(this);

        lin2=(LinearLayout)discount_header_view.findViewById(R.id.lin2);
        lin3=(LinearLayout)discount_header_view.findViewById(R.id.lin3);
        lin4=(LinearLayout)discount_header_view.findViewById(R.id.lin4);
        lin2_img1=(ImageView)discount_header_view.findViewById(R.id.lin2_img1);
        lin2_img2=(ImageView)discount_header_view.findViewById(R.id.lin2_img2);
        lin3_img1=(ImageView)discount_header_view.findViewById(R.id.lin3_img1);
        lin3_img2=(ImageView)discount_header_view.findViewById(R.id.lin3_img2);
        lin3_img3=(ImageView)discount_header_view.findViewById(R.id.lin3_img3);
        lin4_img3=(ImageView)discount_header_view.findViewById(R.id.lin4_img3);
        lin4_img4=(ImageView)discount_header_view.findViewById(R.id.lin4_img4);

        lin2_img1.setOnClickListener(this);
        lin2_img2.setOnClickListener(this);
        lin3_img1.setOnClickListener(this);
        lin3_img2.setOnClickListener(this);
        lin3_img3.setOnClickListener(this);
        lin4_img3.setOnClickListener(this);
        lin4_img4.setOnClickListener(this);
        // The adapter must exist before initMenuViewPager runs, because that method attaches the
        // click listener to it.
        categoryAdapter = new CategoryAdapter(getActivity());
        discount_recycler.setAdapter(categoryAdapter);
        initMenuViewPager();
    }
    /**
     * POSTs an empty JSON object and, on status "1", replaces messagelist with the parsed
     * "messageList" array and lays the banners out again; a network error is ignored, so the
     * previous banners stay.
     */
    private void getImageURL(){
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    final String status = response.getString("status");
                    // The array is read before the status is checked, so a response without
                    // "messageList" throws here and is only printed, whatever its status.
                    JSONArray dataList=response.getJSONArray("messageList");
                    if (status.equals("1")) {
                        Gson gson = new Gson();
                         // The list is replaced wholesale, so banner taps afterwards index into
                         // the new entries.
                         messagelist = gson.fromJson(dataList.toString(), new TypeToken<ArrayList<MessageListBean>>() {
                        }.getType());
                        setGridLayout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        JSONObject params = new JSONObject();
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.shop.example/member/getHmdAvd.do", params, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Chooses a banner layout from the entry count: 2 uses the lin2 row; 3 uses the lin3 row; 4
     * uses the lin2 row for entries 0 and 1 and the lin4 row for entries 2 and 3. Any other
     * non-zero count, such as 1 or 5, hides the whole exclusive section.
     */
    private void setGridLayout() {
        if (messagelist!=null && messagelist.size()>0){
            switch (messagelist.size()){
                case 2:
                ll_zhuanshu.setVisibility(View.VISIBLE);
                rl_exclusive_layout.setVisibility(View.VISIBLE);
                lin2.setVisibility(View.VISIBLE);
                lin3.setVisibility(View.GONE);
                lin4.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(messagelist.get(0).getUrl(), lin2_img1, options2);
                ImageLoader.getInstance().displayImage(messagelist.get(1).getUrl(), lin2_img2, options2);
                    break;
                case 3:
                    ll_zhuanshu.setVisibility(View.VISIBLE);
                    rl_exclusive_layout.setVisibility(View.VISIBLE);
                    lin2.setVisibility(View.GONE);
                    lin3.setVisibility(View.VISIBLE);
                    lin4.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(messagelist.get(0).getUrl(),lin3_img1, options2);
                    ImageLoader.getInstance().displayImage(messagelist.get(1).getUrl(),lin3_img2, options2);
                    ImageLoader.getInstance().displayImage(messagelist.get(2).getUrl(),lin3_img3, options2);
                    break;
                case 4:
                    ll_zhuanshu.setVisibility(View.VISIBLE);
                    rl_exclusive_layout.setVisibility(View.VISIBLE);
                    lin2.setVisibility(View.VISIBLE);
                    lin3.setVisibility(View.GONE);
                    lin4.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(messagelist.get(0).getUrl(),lin2_img1, options2);
                    ImageLoader.getInstance().displayImage(messagelist.get(1).getUrl(),lin2_img2, options2);
                    ImageLoader.getInstance().displayImage(messagelist.get(2).getUrl(),lin4_img3, options2);
                    ImageLoader.getInstance().displayImage(messagelist.get(3).getUrl(),lin4_img4, options2);
                    break;
                default:
                    ll_zhuanshu.setVisibility(View.GONE);
                    rl_exclusive_layout.setVisibility(View.GONE);
                    lin2.setVisibility(View.GONE);
                    lin3.setVisibility(View.GONE);
                    lin4.setVisibility(View.GONE);
                    break;
            }
        }else {
            // With a null or empty list only the three rows are hidden; ll_zhuanshu and
            // rl_exclusive_layout keep whatever visibility they had before.
            lin2.setVisibility(View.GONE);
            lin3.setVisibility(View.GONE);
            lin4.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Feeds the "ds" choice in requestCategoryIcon, so it must be set before the first
        // getReturnData call.
        screenHeight = display.getHeight();
        // Merchant pages are requested through this object, which is given the fragment itself.
        benefitMerchant = new BenefitMerchantImpl(getActivity(), this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopsBean.ShopDetails shop = null;
                // position 0 is the header view
                int i = position - 1;
                // The range check skips the header (i of -1) and any position past the adapter's
                // items, such as a footer row.
                if (i >= 0 && i < swipeAdapter.getCount()) {
                    shop = (ShopsBean.ShopDetails) swipeAdapter.getItem(i);
                    currentPosition = i;
                    Intent intent = new Intent(getActivity(), MerchantInfoActivity.class);
                    intent.putExtra("merchantID", shop.getMerchantID());
                    intent.putExtra("isJoin", shop.isJoined());
                    // Records the list type "0" (discount merchants) in preferences before the
                    // detail screen opens.
                    SharedPreferencesUtil.getInstance(getActivity()).putKey("return_type", String.valueOf(0));
                    String[] arr = null;
                    try {
                        // Only the first two member rules are passed; with fewer than two rules,
                        // or none, the exception is caught and "memRules" is sent as null.
                        arr = new String[]{shop.getMemRules().get(0), shop.getMemRules().get(1)};
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("memRules", arr);
                    String shopName = shop.getMerchantName();
                    intent.putExtra("shopName", shopName);
                    // Started for a result so that a join or leave on the detail screen can be
                    // written back to this row.
                    startActivityForResult(intent, REQUEST_SHOP_DETAIL);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears as soon as the header is no longer the first
                // visible row, and tapping it smooth-scrolls to the header.
                if (firstVisibleItem > 0) {
                    iv_set_top.setVisibility(View.VISIBLE);
                    iv_set_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listView.smoothScrollToPosition(0);
                        }
                    });
                } else {
                    iv_set_top.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Opens the shop search screen for a tapped category, passing the shown city label, the
     * category ID from list and the name from the adapter; both come from the same category
     * response, so one position picks the same category in each.
     */
    private void initMenuViewPager() {
        categoryAdapter.setOnItemClickLitener(new CategoryAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), FindShopActivity.class);
                String CategoryName  = categoryAdapter.getItem(position).getName();
                intent.putExtra("city", tvCity.getText());
                intent.putExtra("typeId", list.get(position).getID());
                intent.putExtra("typeName", CategoryName);
                // "discountTag" is "1" here and in the search button handler, marking searches
                // started from this fragment.
                intent.putExtra("discountTag","1");
                startActivity(intent);
            }
        });
    }

    /**
     * Sends three separate requests that may answer in any order: categories, banners, and the
     * merchant page for the current page, pageSize and the trimmed city label. Every caller resets
     * page to 0 first so the list starts over.
     */
    private void getReturnData() {
        LogUtil.d("dbg-----returndata");
        requestCategoryIcon();
        getImageURL();
        benefitMerchant.getBenefitMerchant(page, pageSize, tvCity.getText().toString().trim(), "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chosen city returns through onActivityResult under REQUEST_CITY.
            case R.id.ll_select_city:
                Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                startActivityForResult(intent, REQUEST_CITY);
                break;
            case R.id.rl_edit_button:
                Intent searchIntent = new Intent(getActivity(),FindShopActivity.class);
                searchIntent.putExtra("city", tvCity.getText().toString().trim());
                searchIntent.putExtra("discountTag","1");
                startActivity(searchIntent);
                break;
            case R.id.iv_scan_code:
                // Scanning needs a login; without one the login screen opens instead, with request
                // code 4098.
                boolean isLogined = CommonMethod.isLogin(getActivity());
                if (!isLogined) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    intentLogin.putExtra("from_start", "PayOrderingActivity");
                    startActivityForResult(intentLogin, 4098);
                } else {
                    Intent codeIntent = new Intent(getActivity(), CaptureActivity.class);
                    startActivity(codeIntent);
                }
                break;
            case R.id.rl_refresh_location:
                // accessPos is set to 3 even when a fast second tap is ignored; a value of 3 makes
                // the location callback reload the list once locating finishes.
                accessPos = 3;
                if (!BtnClickUtils.isFastDoubleClick(500)) {
                    requiresPermission();
                }
                break;
            // The first image of the two- and three-banner rows both show entry 0, so both open
            // entry 0's link in the web view.
            case R.id.lin2_img1:
            case R.id.lin3_img1:
                Intent intent0 = new Intent(getActivity(), AbWebviewActivity.class);
                intent0.putExtra("URL_ZIXUN", messagelist.get(0).getLink());
                intent0.putExtra("IS_FROM", "DisCountFragment");
                startActivity(intent0);
                break;
            case R.id.lin2_img2:
            case R.id.lin3_img2:
                Intent intent1 = new Intent(getActivity(), AbWebviewActivity.class);
                intent1.putExtra("URL_ZIXUN", messagelist.get(1).getLink());
                intent1.putExtra("IS_FROM", "DisCountFragment");
                startActivity(intent1);
                break;
            // lin4_img3 shows entry 2 in the four-banner layout and lin3_img3 shows entry 2 in the
            // three-banner layout, so both open entry 2.
            case R.id.lin4_img3:
            case R.id.lin3_img3:
                Intent intent2 = new Intent(getActivity(), AbWebviewActivity.class);
                intent2.putExtra("URL_ZIXUN", messagelist.get(2).getLink());
                intent2.putExtra("IS_FROM", "DisCountFragment");
                startActivity(intent2);
                break;
            // Only the four-banner layout shows a fourth image, which is entry 3.
            case R.id.lin4_img4:
                Intent intent3 = new Intent(getActivity(), AbWebviewActivity.class);
                intent3.putExtra("URL_ZIXUN", messagelist.get(3).getLink());
                intent3.putExtra("IS_FROM", "DisCountFragment");
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * Handles only RESULT_OK results; a cancelled city pick or detail screen changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CITY:
                        String resultname = data.getStringExtra("resultname");
                        // Picking the city already stored does nothing, so no reload happens.
                        if (!resultname.equals(SharedPreferencesUtil.getInstance(getActivity()).getKey("city"))) {
                            // The label is set before getData because getReturnData reads the city
                            // from it. Storing the city afterwards makes the following onResume
                            // find the stored and shown cities equal, so it does not reload a
                            // second time.
                            tvCity.setText(resultname);
                            page = 0;
                            mySwipeState = MY_SWIPE_ONLOAD;
                            mySwipe.resetText();
                            getData();
                            SharedPreferencesUtil.getInstance(getActivity()).putKey("city", resultname);
                        }
                        break;
                    default:
                        break;
                }
                // A detail screen that returns "mHasJoin" updates the joined flag of the row
                // opened last: 1 marks it joined and any other value marks it not joined.
                if (requestCode == REQUEST_SHOP_DETAIL) {
                    if (data != null && data.hasExtra("mHasJoin")) {
                        ShopsBean.ShopDetails shop = (ShopsBean.ShopDetails) swipeAdapter.getItem(currentPosition);
                        if (data.getIntExtra("mHasJoin", 0) == 1) {
                            shop.setJoined(true);
                        } else {
                            shop.setJoined(false);
                        }
                        swipeAdapter.setItem(currentPosition, shop);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sent by the location callback only when locating was started from the refresh button
     * (accessPos 3).
     */
    private static final int LOCATION_FINISH = 101;
    /**
     * A Handler built with no Looper argument uses the Looper of the thread that creates it, so
     * the reload below runs on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOCATION_FINISH:
                    // Starts the list over from page 0 now that a new location has been stored.
                    page = 0;
                    getReturnData();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Starts one location request; the visible progress bar acts as the in-progress flag, so a
     * call made while one is running does nothing. The listener is set after startLocation, and
     * its result either shows a denial message or stores the coordinates and address in
     * preferences.
     */
    private void getLocation() {
        LogUtil.d("dbg======start location---");
        if (progress_location_refresh.getVisibility() != View.VISIBLE) {
            // Clears the old address so nothing stale is shown while locating.
            location_address.setText("");
            locationWrapper = GaodeLocation.getSingleton(getActivity());
            // If no location wrapper is returned, the progress bar stays hidden, which
            // onPermissionsGranted treats as locating not having started.
            if (locationWrapper != null) {
                locationWrapper.startLocation();
                progress_location_refresh.setVisibility(View.VISIBLE);
                locationWrapper.setOnLocationFinishListener(new GaodeLocation.OnLocationFinish() {
                    @Override
                    public void locationStart() {

                    }

                    @Override
                    public void locationFinish(LocationInfo location) {
                        String latitude = String.valueOf(location.getLatitude());
                        String longitude = String.valueOf(location.getLongitude());
                        String address = location.getAddress();
                        LogUtil.d("dbg---地址:"+address);
                        // An empty address is treated as failed locating: the denial message is
                        // shown and the wrapper is stopped and released.
                        if (TextUtils.isEmpty(address)) {
                            // 开始设置当前位置
                            location_address.setText("权限被拒绝，未获取当前位置");
                            progress_location_refresh.setVisibility(View.GONE);
                            if (locationWrapper != null) {
                                locationWrapper.stopLocation();
                                locationWrapper = null;
                            }
                        } else {
                            progress_location_refresh.setVisibility(View.GONE);
                            if (locationWrapper != null) {
                                LogUtil.d("dbg---address==" + address + "," + latitude + "," + longitude);
                                // Latitude, longitude, full address and city are stored in
                                // preferences as strings, where other code can read them.
                                SharedPreferencesUtil.getInstance(getActivity()).putKey("latitude",latitude);
                                SharedPreferencesUtil.getInstance(getActivity()).putKey("longitude",longitude);
                                SharedPreferencesUtil.getInstance(getActivity()).putKey("addrStr",location.getAddress());
                                SharedPreferencesUtil.getInstance(getActivity()).putKey("locationCity",location.getCity());
                                // The header shows the area-of-interest name, not the full address
                                // stored just above.
                                location_address.setText(location.getAoiName());

                                // Paths 2 and 4 already called getReturnData directly, so only
                                // path 3 reloads here, after the location is known.
                                if (accessPos==3) {
                                    handler.sendEmptyMessage(LOCATION_FINISH);
                                }
                            }
                        }

                    }

                    @Override
                    public void locationStop() {

                    }
                });
            }

        }
    }

    /**
     * 分类icon和名称
     */
    private void requestCategoryIcon() {
        // POSTs a header and body pair and, on status "0", parses "data" into list and passes it
        // to the category grid; network and JSON errors leave the grid as it was.
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    final String status = response.getString("status");
                    JSONArray dataList = response.getJSONArray("data");
                    // Success is status "0" here, unlike the banner request, which checks for "1".
                    if (status.equals("0")) {
                        Gson gson = new Gson();
                        list = gson.fromJson(dataList.toString(), new TypeToken<ArrayList<CategoryBean.CategoryDetail>>() {
                        }.getType());
                        categoryAdapter.addAllData(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        JSONObject header = new JSONObject();
        try {
            header.put("channel", "android");
            // agent_id and token_id are sent empty, so this request does not depend on login.
            header.put("agent_id", "");
            header.put("token_id", "");
            header.put("version_no", HRTApplication.versionName);
            JSONObject body = new JSONObject();
            // Example: a height of 1280 sends "1" and 1281 sends "2".
            if (screenHeight <= 1280) {
                body.put("ds", "1");
            } else {
                body.put("ds", "2");
            }
            JSONObject params = new JSONObject();
            params.put("header", header);
            params.put("body", body);
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.shop.example/huimaidan/member/hmdIndustry.do", params, listener, errorListener);
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        // Passes the swipe layout's parent to the base class's error handling with null as the
        // second argument.
        super.onError((ViewGroup) mySwipe.getParent(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the city on each resume, so a city stored by another screen shows up here.
        chooseCity = SharedPreferencesUtil.getInstance(getActivity()).getKey("city");
        if (TextUtils.isEmpty(chooseCity)) {
            // With no stored city only the label is reset and nothing is reloaded on this branch.
            tvCity.setText("北京");
        } else {
            // Only a stored city that differs from the shown one triggers a reload, through state
            // MY_SWIPE_REFRESH, which also locates again.
            if (!TextUtils.isEmpty(chooseCity) && !tvCity.getText().toString().trim().equals(chooseCity)) {
                tvCity.setText(chooseCity);
                mySwipeState=MY_SWIPE_REFRESH;
                page=0;
                getData();
            }
        }
        // After onStop found the app in the background, resuming locates again and reloads from
        // page 0 through path 4; returning from another screen that did not background the app
        // skips this.
        if (background && !forground) {
            Log.d("DBG", "page=" + page);
            accessPos = 4;
            requiresPermission();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        background = CommonMethod.isBackground(getActivity());
        if (background) {
            forground = false;
        } else {
            forground = true;
            background = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFristIn = false;
    }

    private static final int REQUEST_CODE_LOCATION = 1;
    /**
     * Chooses what happens once permissions are held: 0 only locates; 2 (from getData) and 4
     * (after a return from the background) locate and reload at once; 3 (the refresh button)
     * locates and reloads after the location arrives. Any other value does nothing.
     */
    private int accessPos;
    private boolean isFristIn = false;
    /**
     * Six permissions; requiresPermission continues only when every one is held, and
     * onPermissionsGranted only when all six are granted in the same callback.
     */
    String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    /**
     * 检查是否有定位权限
     */
    private void requiresPermission() {
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            switch (accessPos) {
                case 0:// 初始化定位
                    getLocation();
                    break;
                // Locating and reloading start together, so the merchant request does not wait for
                // the new location.
                case 2:
                    getLocation();
                    page = 0;
                    getReturnData();
                    break;
                case 3:
                    getLocation();
                    break;
                case 4:
                    getLocation();
                    page = 0;
                    getReturnData();
                    break;
                default:
                    break;
            }

        } else {
            // The rationale text is shown if the system asks for it before the prompt.
            EasyPermissions.requestPermissions(this, "操作需要用到定位或地图权限", 1, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A partial grant lists fewer than six permissions and is ignored here; the denied ones
        // reach onPermissionsDenied.
        if (perms.size() == this.perms.length) {
            switch (accessPos) {
                case 0: {
                    getLocation();
                }
                break;
                case 2:
                    getLocation();
                    // No page reset here, because the getData path through onResume has already
                    // set page to 0.
                    getReturnData();
                    break;
                case 3:
                    getLocation();
                    // getLocation has just made the progress bar visible if it started locating,
                    // so the bar is still hidden only when locating could not start; the list is
                    // then reloaded now instead of from the location callback.
                    if (progress_location_refresh.getVisibility()==View.GONE){
                        getReturnData();
                    }

                    break;
                case 4:
                    getLocation();
                    page = 0;
                    getReturnData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, even of one permission, shows the denial message, stops the progress
        // indicator and skips the reload.
        location_address.setText("权限被拒绝，未获取当前位置");
        progress_location_refresh.setVisibility(View.GONE);
        Toast.makeText(getActivity(), "权限被拒绝，无法进行定位或地图操作", Toast.LENGTH_SHORT).show();
    }

}
