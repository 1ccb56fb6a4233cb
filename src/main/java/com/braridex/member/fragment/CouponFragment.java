/*
 * Shows a paged, pull-to-refresh list of coupons and loads each page of 10 through a CouponImpl,
 * filtered by a search key, a city and a type. getData reads the key from the owning
 * CouponOrFreeCouponFragment each time, so getCode must be called before any load. The search
 * button, the keyboard's search action and every filter change set page back to 0 before loading.
 * City and type are picked in other activities under request codes 11 and 12, and onActivityResult
 * applies the choice. Error and progress views are drawn into the parent of the view passed to
 * setParent.
 */
package com.braridex.member.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.activity.ChooseCityActivity;
import com.braridex.member.activity.MerCouponDetailActivity;
import com.braridex.member.activity.QueryTypeActivity;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.CouponAdapter;
import com.braridex.member.core.CouponImpl;
import com.braridex.member.model.bean.CouponInfo;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MyListView;
import com.braridex.member.view.MySwipe;

public class CouponFragment extends BaseSwipeFragment<CouponInfo.Coupon> implements View.OnClickListener, TextView.OnEditorActionListener {
    private String merchantName = "";
    private TextView tv_nodata;
    private CouponImpl coupon;
    private EditText et_search_coupon;
    private ImageButton ib_search_coupon;
    private View parent;
    private ArrayAdapter<CharSequence> saCity;
    private ArrayAdapter<CharSequence> saType;
    private Button sp_city;
    private Button sp_type;
    /**
     * City name and type ID sent with every request; they start empty and change only when a pick
     * is applied in onActivityResult.
     */
    private String city = "";
    private String type = "";
    private FrameLayout ll_set_top;
    /**
     * Row index of the last coupon opened from the list.
     */
    private int position = -1;
    public static int isjoin = 0;
    /**
     * Key used in the last request; getData and doSearch overwrite it.
     */
    private String code = "";
    private CouponOrFreeCouponFragment couponOrFreeCouponFragment;

    @Override
    protected void getData() {
        // The key is read from the parent's search box on every call, so text typed but not yet
        // submitted is used too.
        code = couponOrFreeCouponFragment.getfindCode();
        // Requests page number page with 10 rows, using the current key, city and type.
        coupon.getCouponInfo(page, 10, code, city, type);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected BaseSwipeAdapter getAdapter() {
        return new CouponAdapter(getActivity());
    }

    @Override
    protected int getDefaultType() {
        return CouponImpl.GET_COUPON_INFO;
    }

    @Override
    protected void initView() {
        et_search_coupon = (EditText) view.findViewById(R.id.et_search_coupon);
        ib_search_coupon = (ImageButton) view.findViewById(R.id.ib_search_coupon);
        ib_search_coupon.setOnClickListener(this);
        tv_nodata = (TextView) view.findViewById(R.id.tv_coupon_nodata);
        mySwipe = (MySwipe) view.findViewById(R.id.refresh_layout);
        listView = (MyListView) view.findViewById(R.id.coupon_list);
        ll_set_top = (FrameLayout) view.findViewById(R.id.ll_set_top);
        // init needs listView, ll_set_top and et_search_coupon, so it must run after they are
        // found.
        init();
    }

    @Override
    protected void initData() {
        sp_city = (Button) view.findViewById(R.id.sp_city);
        sp_city.setOnClickListener(this);
        sp_type = (Button) view.findViewById(R.id.sp_type);
        sp_type.setOnClickListener(this);
    }

    private void init() {

        // The loader gets this fragment as well as the activity, so its results come back to this
        // fragment.
        coupon = new CouponImpl(getActivity(), this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap at or past the adapter's item count opens nothing, so getItem is never
                // asked for a row it does not hold.
                if (position < swipeAdapter.getShopList().size()) {
                    CouponInfo.Coupon tempCoupon = (CouponInfo.Coupon) swipeAdapter.getItem(position);
                    CouponFragment.this.position = position;
                    // The detail screen gets its source tag plus the coupon ID, sold count and
                    // merchant ID of the tapped row.
                    Bundle b = new Bundle();
                    b.putString("from",
                            "MAIN_COUPON");
                    b.putString("couponID", tempCoupon.getCouponID());
                    b.putString("alreadySoldCount", tempCoupon.getAlreadySoldCount());
                    b.putString("merId", tempCoupon.getMerId());
                    Intent next = new Intent(getActivity(), MerCouponDetailActivity.class);
                    next.putExtras(b);
                    startActivity(next);
                }
            }
        });


        //当滑动优惠券列表的时候将输入法隐藏
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs on every scroll state change, including the return to idle, so the keyboard
                // hides as soon as the user touches the list.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // 隐藏键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The back-to-top button appears once row 0 has scrolled off. Its click listener
                // is set again on each scroll event while it shows.
                if (firstVisibleItem > 0) {
                    ll_set_top.setVisibility(View.VISIBLE);
                    ll_set_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listView.smoothScrollToPosition(0);
                        }
                    });
                } else {
                    ll_set_top.setVisibility(View.GONE);
                }
            }
        });
        et_search_coupon.setOnEditorActionListener(this);
    }

    /*
   关键字进行搜索 key:输入框中的内容 type:查询类型
    */
    public void doSearch(String key, String type){
        // Loads the first page directly instead of through getData, so the key passed in is used,
        // not the text box. The chosen city is kept.
        code = key;
        this.type = type;
        page = 0;
        coupon.getCouponInfo(page, 10, code, city, type);
    }

    /**
     * Despite its name, this stores the fragment that getData reads the search key from.
     */
    public void getCode(CouponOrFreeCouponFragment fragment){
        couponOrFreeCouponFragment = fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.braridex.member.model.utils.LogUtil.d("onActivityResult==" + requestCode + "," + resultCode);
        Activity activity = getActivity();
        // Only RESULT_OK is handled, so a cancelled picker leaves the filters as they were. The
        // parent fragment forwards request code 11 here.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // A city pick is applied only when the result extra is "success". The name is
                    // shown on the button and also sent as the filter.
                    String result = data.getStringExtra("result");
                    String resultname = data.getStringExtra("resultname");
                    com.braridex.member.model.utils.LogUtil.d("resultname " + resultname);
                    if (result.equals("success")) {
                        sp_city.setText(resultname);
                        city = resultname;
                        page = 0;
                        getData();
                    }
                    break;
                case 12:
                    // For a type pick the name is shown and the ID is sent. An empty name leaves
                    // the type unchanged.
                    String queryTypeName = data.getStringExtra("name");
                    String ID = data.getStringExtra("ID");
                    if (!queryTypeName.equals("")) {
                        sp_type.setText(queryTypeName);
                        type = ID;
                        page = 0;
                        getData();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The pickers are started from the host activity with codes 12 (type) and 11 (city),
        // matching the cases in onActivityResult.
        switch (v.getId()) {
            case R.id.ib_search_coupon:
                page = 0;
                getData();
                break;
            case R.id.sp_type:
                intent = new Intent(getActivity(), QueryTypeActivity.class);
                getActivity().startActivityForResult(intent, 12);
                break;
            case R.id.sp_city:
                Intent intentMore = new Intent(getActivity(), ChooseCityActivity.class);
                getActivity().startActivityForResult(intentMore, 11);

                break;
        }
    }

    /**
     * The parent of this view hosts the error and progress views.
     */
    public void setParent(View parent){
        this.parent = parent;
    }


    /**
     * The Refresh given here is passed to onError so its retry can reload the list.
     */
    public void setParentResetRefreshImpl(Refresh impl) {
        this.impl = impl;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE //actionID等于6
                || actionId == EditorInfo.IME_ACTION_SEARCH) //actionId等于3
                || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
            page = 0;
            getData();
        }
        // Returning false lets the editor also run its own handling of the action.
        return false;
    }

    @Override
    public void onError() {
        // Nothing is drawn unless setParent was called and that view is attached to a parent.
        if (parent != null && parent.getParent() != null) {
            onError((ViewGroup) parent.getParent(), impl);
        }
    }

    @Override
    public void ShowInitDialog() {
        if (parent != null && parent.getParent() != null) {
            // The cast requires the parent of the given view to be a LinearLayout.
            showProgressDialog((LinearLayout) parent.getParent());
        }
    }
}
