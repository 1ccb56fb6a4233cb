/*
 * Shows a paged, searchable list of discount merchants for the city kept in preferences, with the
 * device's address shown above the list. Refresh, search and the map button each set accessPos and
 * go through requiresPermission, which runs the chosen action once every permission in perms is
 * held, or asks for them and lets onPermissionsGranted run the same action. getLocation fills the
 * address views and saves coordinates, address and city through SharedPreferencesUtil, while
 * getReturnData sends the merchant request through BenefitMerchantImpl. Tapping a row opens
 * MerchantInfoActivity, whose result updates that row's joined flag, and scrolling hides or shows
 * the host activity's tab bar.
 */
package com.braridex.member.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.activity.MapPoiActivity;
import com.braridex.member.activity.MerchantInfoActivity;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.ShopAdapter2;
import com.braridex.member.core.BenefitMerchantImpl;
import com.braridex.member.core.utils.Constant;
import com.braridex.member.location.GaodeLocation;
import com.braridex.member.location.LocationInfo;
import com.braridex.member.location.LocationWrapper;
import com.braridex.member.model.bean.ShopsBean;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.BtnClickUtils;
import com.braridex.member.view.MyListView;
import com.braridex.member.view.MySwipe;
import com.braridex.member.view.StickyLinearLayout;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("ValidFragment")
public class DisCountMerchantFrag extends BaseSwipeFragment<ShopsBean.ShopDetails> implements View.OnClickListener, EasyPermissions.PermissionCallbacks{
    /**
     * Request code for MerchantInfoActivity; onActivityResult only updates a row when the result
     * carries this code.
     */
    public static final int REQUEST_SHOP_DETAIL = 1731;
    private BenefitMerchantImpl benefitMerchant;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private ImageButton ib_search_coupon;
    /**
     * Its text becomes the name filter in getReturnData, trimmed, with blank meaning no filter.
     */
    private EditText et_search_coupon;//搜索框输入的商家名字

    /**
     * Address held in preferences just before a new location overwrites it.
     */
    private String addr_pre;
    private String addr_current;

    private TextView tv_head_title; //标题
    private RelativeLayout head_background;
    private ImageView iv_set_top;
    private ImageView iv_head_back;
    private TextView tv_discount_address;
    private ImageView iv_location_refresh;
    private ImageView nearby_show_in_map;


    private ProgressBar progressBar_refresh;
    private ProgressBar progressBar_location_refresh;

    private RelativeLayout ll_location_discount_head;
    private StickyLinearLayout sl_discount;
    private TextView tv_location_discount_address;

    /**
     * Set to true once initData has created benefitMerchant and wired the listeners.
     */
    private boolean isPrepared = false;

    private LocationWrapper locationWrapper;
    private int height;
    private String search;
    private String filter;
    /**
     * Adapter index, with the two header rows already taken off, of the shop last opened;
     * onActivityResult writes the joined flag back to this row.
     */
    private int currentPosition = 0;
    /**
     * Tracks the tab bar's last requested state so scroll callbacks only call showTabHost when the
     * state would change.
     */
    private boolean isTabHostShow = true;
    /**
     * Chooses what requiresPermission and onPermissionsGranted run: 0 locates only, 1 opens the
     * map, 2 locates and loads data, 3 locates and loads data only when no location request is
     * showing its spinner.
     */
    private int accessPos;
    private boolean isShowing = false;

    private int SCROLL_OFF_SET = 50;

    private int firstVisibleCount;

    private static final int REQUEST_CODE_LOCATION = 0x01;
    /**
     * All five must be held before any accessPos action runs; EasyPermissions asks for them
     * together.
     */
    String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Set in onStop from CommonMethod.isBackground and read in onResume to choose how to reload;
     * the two flags are always opposite after the first onStop, and both are false before it.
     */
    private boolean forground;
    private boolean background;

    // 定义Handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message what 0 toggles the tab bar: arg1 of 0 hides it, any other value shows it.
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 0) {
                        showTabHost(false);
                    } else {
                        showTabHost(true);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void getData() {
        LogUtil.d("get data---");
        // 获取数据
        if (mySwipeState == MY_SWIPE_REFRESH) {
            mySwipeState = 0;
            accessPos = 2;
            requiresPermission();
        } else if (mySwipeState == MY_SWIPE_ONLOAD) {
            getReturnData();
        }
    }

    private void getReturnData() {
        // A blank search gives an empty filter, so blank means no name filter. The request sends
        // the filter as the name, with the city the app keeps.
        search = et_search_coupon.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            filter = "";
        } else {
            filter = search;
        }
        // page and pageSize come from the base fragment; benefitMerchant must already exist, which
        // initData ensures, and the reply comes back to this fragment, which was passed as its
        // callback.
        benefitMerchant.getBenefitMerchant(page, pageSize, sharedPreferencesUtil.getKey("city"), filter);
    }

    /**
     * 设置内容视图
     */
    @Override
    protected int getContentView() {
        return R.layout.fragment_discount;
    }

    /**
     * 设置列表适配器
     */
    @Override
    protected BaseSwipeAdapter getAdapter() {
        return new ShopAdapter2(getActivity(), "0");
    }

    @Override
    protected int getDefaultType() {
        return 0;
    }

    @Override
    protected void initView() {

        tv_location_discount_address = (TextView) view.findViewById(R.id.tv_location_discount_address);
        iv_location_refresh = (ImageView) view.findViewById(R.id.iv_location_refresh);
        progressBar_location_refresh = (ProgressBar) view.findViewById(R.id.progress_location_refresh);
        nearby_show_in_map = (ImageView) view.findViewById(R.id.nearby_show_in_map);
        // The map button is shown here; its click handler is attached in initData.
        nearby_show_in_map.setVisibility(View.VISIBLE);

        mySwipe = (MySwipe) view.findViewById(R.id.refresh_layout);
        listView = (MyListView) view.findViewById(R.id.lv_discount);
        listView.setDividerHeight(0);


        iv_head_back = (ImageView) view.findViewById(R.id.iv_head_back);
        iv_head_back.setVisibility(View.GONE);

        ll_location_discount_head = (RelativeLayout) view.findViewById(R.id.ll_location_discount_head);
        sl_discount = (StickyLinearLayout) view.findViewById(R.id.sl_discount);
        // The search box and the address header are added as list headers in this order, so they
        // take positions 0 and 1, and the item click handler subtracts 2 to reach adapter rows.
        View serch_box = LayoutInflater.from(getActivity()).inflate(R.layout.discount_serchbox, null);
        ib_search_coupon = (ImageButton) serch_box.findViewById(R.id.ib_search_coupon);
        ib_search_coupon.setOnClickListener(this);
        et_search_coupon = (EditText) serch_box.findViewById(R.id.et_search_coupon);
        listView.addHeaderView(serch_box);
        View lv_discount_head = LayoutInflater.from(getActivity()).inflate(R.layout.item_discount_lv_head, null);
        listView.addHeaderView(lv_discount_head);
        listView.setHeaderDividersEnabled(false);
        progressBar_refresh = (ProgressBar) lv_discount_head.findViewById(R.id.progress_refresh);
        ImageView iv_refresh = (ImageView) lv_discount_head.findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        iv_location_refresh.setOnClickListener(this);
        tv_discount_address = (TextView) lv_discount_head.findViewById(R.id.tv_discount_address);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getActivity());
        // A cached address is shown at once, before any new location arrives; a null or empty
        // value leaves the views unchanged.
        String addrStr = SharedPreferencesUtil.getInstance(getActivity()).getKey("addrStr");
        if (addrStr != null && !"".equals(addrStr)) {
            tv_discount_address.setText(addrStr);
            tv_location_discount_address.setText(addrStr);
        }


        iv_set_top = (ImageView) view.findViewById(R.id.iv_set_top);

        // Scrolling up hides the tab bar and scrolling down shows it; the flag checks keep
        // repeated scroll events from calling showTabHost again when nothing would change.
        listView.setOnScrollDirectionChangedListener(new MyListView.OnScrollDirectionChangedListener() {
            Message msg;

            @Override
            public void OnScrollUp() {
                if (isTabHostShow == true && !isShowing) {
                    showTabHost(false);
                }
            }

            @Override
            public void OnScrollDown() {
                if (isTabHostShow == false && !isShowing) {
                    showTabHost(true);
                }
            }
        });
        // Returning false lets every touch pass on to the list, so scrolling and clicks behave as
        // normal.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    default:
                        return false;
                }
            }
        });

    }

    @Override
    protected void OnNetworkFailed() {
        // After a failed request the tab bar is shown and the sticky layout is scrolled back to
        // its top, so the page is not left half collapsed.
        super.OnNetworkFailed();
        showTabHost(true);
        sl_discount.scrollTo(0, 0);
    }

    @Override
    protected void initData() {
        tv_head_title = (TextView) view.findViewById(R.id.tv_head_title);
        head_background = (RelativeLayout) view.findViewById(R.id.rl_title);
        tv_head_title.setText("惠买单");
        tv_head_title.setTextColor(getResources().getColor(R.color.white));
        head_background.setBackgroundColor(getResources().getColor(R.color.main_color));
        // The merchant request object takes this fragment as its callback, so getReturnData can
        // only be called after this line.
        benefitMerchant = new BenefitMerchantImpl(getActivity(), this);


        nearby_show_in_map.setOnClickListener(this);

        isPrepared = true;

        // Posted so the title bar height is read after layout; read earlier it would be 0.
        head_background.post(new Runnable() {
            @Override
            public void run() {
                head_background.measure(0, 0);
                height = head_background.getHeight();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // 减去两个头部视图
                int position = pos - 2;
                if (position >= 0 && position < swipeAdapter.getCount()) {
                    ShopsBean.ShopDetails shop = (ShopsBean.ShopDetails) swipeAdapter.getItem(position);
                    currentPosition = position;
                    Intent intent = new Intent(getActivity(),
                            MerchantInfoActivity.class);
                    intent.putExtra("merchantID",
                            shop.getMerchantID());
                    intent.putExtra("isJoin",
                            shop.isJoined());
                    intent.putExtra("headImg",
                            shop.getHeadImg());
                    // Stores return_type 0 in preferences before the detail screen opens.
                    SharedPreferencesUtil.getInstance(getActivity()).putKey("return_type", String.valueOf(0));
                    String[] arr = null;
                    // Builds the first two membership rules; when the list has fewer than two
                    // entries the exception is caught and the extra is sent as null.
                    try {
                        arr = new String[]{shop.getMemRules().get(0), shop.getMemRules().get(1)};
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("memRules", arr);
                    String shopName = shop.getMerchantName();
                    intent.putExtra("shopName", shopName);
                    startActivityForResult(intent, REQUEST_SHOP_DETAIL);
                }
            }
        });

        // 搜索框
        et_search_coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done and a hardware Enter key-down all run the search; returning true
                // consumes every editor action, including ones that do not search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Starting again at page 0 makes the filtered result replace the list instead
                    // of adding to it.
                    page = 0;
                    search = et_search_coupon.getText().toString().trim();
                    if (search != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard before the refresh starts.
                        inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                        mySwipeState = MY_SWIPE_REFRESH;
                        getData();
                    }
                }
                return true;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Any change of scroll state hides the keyboard and takes focus off the search
                // box.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                et_search_coupon.clearFocus();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibleCount = firstVisibleItem;
                if (firstVisibleItem > 0) {
                    // 显示至顶
                    iv_set_top.setVisibility(View.VISIBLE);
                    // The listener is set again on every scroll event while the button is visible;
                    // each one scrolls to the top, shows the tab bar and resets the sticky layout.
                    iv_set_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listView.smoothScrollToPosition(0);
                            // 显示导航栏
                            showTabHost(true);
                            //滑到最上面
                            sl_discount.scrollTo(0, 0);
                        }
                    });
                } else {
                    // 隐藏至顶
                    iv_set_top.setVisibility(View.GONE);
                }
                // At the top of the list the sticky copy of the address bar is hidden, since the
                // header inside the list is on screen.
                if (firstVisibleItem < 1) {
                    ll_location_discount_head.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply that holds mHasJoin changes anything: 1 marks the shop joined and
        // any other value marks it not joined, then setItem puts it back into the adapter.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SHOP_DETAIL && data != null && data.hasExtra("mHasJoin")) {
                ShopsBean.ShopDetails shop = (ShopsBean.ShopDetails) swipeAdapter.getItem(currentPosition);
                if (data.getIntExtra("mHasJoin", 0) == 1) {
                    shop.setJoined(true);
                } else {
                    shop.setJoined(false);
                }
                swipeAdapter.setItem(currentPosition, shop);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requiresPermission() {
        // When every permission is already held the action runs at once; otherwise the request is
        // made and onPermissionsGranted or onPermissionsDenied takes over with the same accessPos.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            com.braridex.member.model.utils.LogUtil.d("onPermissionsGranted" + perms);
            switch (accessPos) {
                case 0:
                    getLocation();
                    break;
                case 1:
                    startToMap();
                    break;
                case 2:
                    getLocation();
                    getReturnData();//如果同意了权限则将当地数据请求
                    break;
                case 3:
                    getLocation();
                    //判断当前是否加载获取地理位置
                    if (progressBar_refresh.getVisibility() == View.GONE) {
                        getReturnData();
                    }
                default:
                    break;
            }
        } else {
            EasyPermissions.requestPermissions(
                    DisCountMerchantFrag.this,
                    "操作需要用到定位或地图权限",
                    REQUEST_CODE_LOCATION,
                    perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs the pending action only when the granted list is as long as perms, five entries; a
        // reply that grants fewer does nothing here.
        if (perms.size() == this.perms.length) {
            switch (accessPos) {
                case 0:
                    getLocation();
                    break;
                case 1:
                    startToMap();
                    break;
                case 2:
                    getLocation();
                    getReturnData();//如果同意了权限则将当地数据请求
                    break;
                case 3:
                    getLocation();
                    //判断当前是否加载获取地理位置
                    if (progressBar_refresh.getVisibility() == View.GONE) {
                        getReturnData();
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    // On denial the list header shows the no-location text and a toast is shown; no action runs.
    tv_discount_address.setText("未获取当前位置");
        Toast.makeText(getActivity(), "权限被拒绝，无法进行定位或地图操作", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Uses the same refresh path as a pull-to-refresh: page 0 and refresh state, then
            // getData locates again and loads the filtered first page.
            case R.id.ib_search_coupon:
                page = 0;
                search = et_search_coupon.getText().toString().trim();
                if (search != null) {
                    mySwipeState = MY_SWIPE_REFRESH;
                    getData();
                }
                break;
            case R.id.iv_location_refresh:
            case R.id.iv_refresh:
                // Taps within 500 ms of each other are dropped, so a quick double tap starts only
                // one locate-and-load.
                if (!BtnClickUtils.isFastDoubleClick(500)){
                    accessPos = 3;
                    requiresPermission();
                }
                break;
            case R.id.nearby_show_in_map:
                accessPos = 1;
                requiresPermission();
                break;
            default:
                break;
        }
    }

    private void startToMap() {
        Intent intent = new Intent(getActivity(), MapPoiActivity.class);
        // The map only opens when the adapter has shops; the shop list and the coordinates from
        // Constant go with it, otherwise a toast says there are no merchants.
        if (!(swipeAdapter == null || swipeAdapter.getCount() <= 0)) {
            SharedPreferencesUtil.getInstance(getActivity());
            SharedPreferencesUtil.getString(getActivity(), "nearbyData");
            intent.putExtra("listshop", (ArrayList<ShopsBean.ShopDetails>) swipeAdapter.getShopList());
            intent.putExtra("longitude", Constant.getLongitude(getActivity()));
            intent.putExtra("latitude", Constant.getLatitude(getActivity()));
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.No_Hui_merchant),
                    Toast.LENGTH_LONG).show();
        }
    }

    //联网失败显示问题布局
    @Override
    public void onError(){
        // The error layout is placed in the parent of the swipe layout.
        super.onError((ViewGroup) mySwipe.getParent(), null);
    }

    @Override
    public void ShowInitDialog() {
        // The loading indicator is shown inside the sticky layout that holds the list.
        showProgressDialog((LinearLayout) view.findViewById(R.id.sl_discount));
    }

    private void getLocation() {
        LogUtil.d("start location---");
        // A visible spinner means a request is already under way, so a second call returns at
        // once; this keeps to one location request at a time.
        if (progressBar_location_refresh.getVisibility() == View.VISIBLE
                || progressBar_refresh.getVisibility() == View.VISIBLE) {
            return;
        } else {
            tv_discount_address.setText("");
            tv_location_discount_address.setText("");
        }
        // The shared location service from GaodeLocation is started first, then both spinners are
        // shown and the finish listener is attached.
        locationWrapper = GaodeLocation
                .getSingleton(getActivity());
        if (locationWrapper != null) {
            locationWrapper.startLocation();
            progressBar_location_refresh.setVisibility(View.VISIBLE);
            progressBar_refresh.setVisibility(View.VISIBLE);
            locationWrapper.setOnLocationFinishListener(new GaodeLocation.OnLocationFinish() {
                @Override
                public void locationStart() {

                }

                @Override
                public void locationFinish(LocationInfo location) {
                    String latitude = String.valueOf(location.getLatitude());
                    String longitude = String.valueOf(location
                            .getLongitude());
                    String address = location.getAddress();

                    // An empty address hides both spinners too, so a later call to getLocation
                    // can start a new request.
                    if (TextUtils.isEmpty(address)) {
                        progressBar_location_refresh.setVisibility(View.GONE);
                        progressBar_refresh.setVisibility(View.GONE);
                        tv_discount_address.setText("未获取当前位置");
                        tv_location_discount_address.setText("未获取当前位置");
                        locationWrapper.stopLocation();
                    } else {
                        progressBar_location_refresh
                                .setVisibility(View.GONE);
                        progressBar_refresh.setVisibility(View.GONE);
                        // On success the service is stopped and dropped, then latitude, longitude,
                        // address and city are saved to preferences and both address views are
                        // updated; addr_pre keeps the address saved before this one.
                        if (locationWrapper != null) {
                            locationWrapper.stopLocation();
                            locationWrapper = null;
                            LogUtil.d("address==" + address + "," + latitude + "," + longitude);
                            addr_pre = SharedPreferencesUtil.getInstance(getActivity()).getKey("addrStr");
                            addr_current = location.getAddress();
                            SharedPreferencesUtil.getInstance(getActivity()).putKey("latitude", latitude);
                            SharedPreferencesUtil.getInstance(getActivity()).putKey("longitude", longitude);
                            SharedPreferencesUtil.getInstance(getActivity()).putKey("addrStr", location.getAddress());
                            SharedPreferencesUtil.getInstance(getActivity()).putKey("locationCity", location.getCity());
                            tv_discount_address.setText(location.getAddress());
                            tv_location_discount_address.setText(location.getAddress());
                        }
                    }
                }

                @Override
                public void locationStop() {

                }
            });
        }
    }

    /**
     * The host activity must be a MainActivity, since the cast runs on every call; this also
     * clears isShowing and records the new tab bar state.
     */
    private void showTabHost(boolean show) {
        isShowing = false;
        isTabHostShow = show;
        ((MainActivity) getActivity()).OnShowTabHost(show);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back after onStop found the app in the background locates again and reloads page
        // 0 through the permission check.
        if (background && !forground) {
            page = 0;
            accessPos = 2;
            requiresPermission();
        }
        // When the fragment stopped while the app stayed in front, such as behind another screen,
        // a logged-in member gets page 0 again, but not on the first resume, since isFristIn is
        // still false then.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID")) && forground) {
            if (isFristIn) {
                mySwipeState = MY_SWIPE_REFRESH;
                page = 0;
                getData();
            }
        }
        isFristIn = true;
    }
    /**
     * False until the first onResume finishes, and set back to false in onDestroy, so the first
     * resume after creation does not run the refresh above.
     */
    private boolean isFristIn = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFristIn = false;
    }

    // 判断是否在前台运行
    @Override
    public void onStop() {
        super.onStop();
        // The answer is recorded in both flags so that onResume can tell a return from the
        // background apart from a return from another screen of this app.
        if (CommonMethod.isBackground(getActivity())) {
            background = true;
            forground = false;
        } else {
            background = false;
            forground = true;
        }
    }

}
