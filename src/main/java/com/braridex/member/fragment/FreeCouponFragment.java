/*
 * Lists free coupons in a swipe-refresh list built on BaseSwipeFragment, loading data through a
 * FreeCouponlmpl controller that gets this fragment as its callback. getData reads the search code
 * from the owning CouponOrFreeCouponFragment, so the owner must be passed to getCode before
 * getData runs. doSearch takes the code directly and restarts at page 0. Tapping a row opens
 * MerCouponDetailActivity with the coupon's identifiers, and once the list scrolls past its second
 * row a button appears that scrolls back to the top. The owner also supplies the view and refresh
 * callback used by onError.
 */
package com.braridex.member.fragment;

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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.activity.MerCouponDetailActivity;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.FreeCouponAdapter;
import com.braridex.member.core.FreeCouponlmpl;
import com.braridex.member.model.bean.CouponInfo;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MyListView;
import com.braridex.member.view.MySwipe;

public class FreeCouponFragment extends BaseSwipeFragment<CouponInfo.Coupon> implements View.OnClickListener,TextView.OnEditorActionListener{
    private FreeCouponlmpl freeCouponlmpl;
    /**
     * Last search code used; starts empty and is overwritten by getData and doSearch.
     */
    private String code = "";
    private FrameLayout ll_set_top;
    private CouponOrFreeCouponFragment couponOrFreeCouponFragment;
    /**
     * Index of the row last opened; -1 until a row is tapped.
     */
    private int  position = -1;
    /**
     * Owner-supplied view whose parent container is where onError shows the error.
     */
    private  View parent;

    @Override
    protected BaseSwipeAdapter getAdapter() {
        return new FreeCouponAdapter(getActivity());
    }

    @Override
    protected int getDefaultType() {
        return 0;
    }

    @Override
    protected void getData() {
        // The code is read from the owner on every load, so paging follows the owner's current
        // search text.
        code =  couponOrFreeCouponFragment.getfindCode();
        freeCouponlmpl.getFreeCouponData(code,page);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_free_coupon;
    }

    @Override
    protected void handleResponseOnSuccess(int type, Object obj) {
    }

    @Override
    protected void initView() {
        //设置布局
         mySwipe = (MySwipe) view.findViewById(R.id.refresh_layout);
        listView = (MyListView) view.findViewById(R.id.coupon_list);
        ll_set_top = (FrameLayout) view.findViewById(R.id.ll_set_top);
       init();
        LogUtil.dlyj("FreeCouponFragmentinitView");
    }

    private void init() {
        //设置控制器
        freeCouponlmpl = new FreeCouponlmpl(getActivity(), this);

        //listview监听事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on positions beyond the coupon data, such as extra rows added to
                // the list.
                if (position < swipeAdapter.getShopList().size()) {
                    CouponInfo.Coupon coupon = (CouponInfo.Coupon) swipeAdapter.getItem(position);
                    FreeCouponFragment.this.position = position;
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "MAIN_COUPON");
                    bundle.putString("couponID", coupon.getCouponID());
                    bundle.putString("alreadySoldCount", coupon.getAlreadySoldCount());
                    bundle.putString("merId", coupon.getMerID());
                    Intent intent = new Intent(getActivity(), MerCouponDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //listview滑动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A first visible index above 1 means the third row or later is at the top. The
                // click listener is set again on every scroll event, but each one only scrolls
                // smoothly back to position 0.
                if (firstVisibleItem > 1) {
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
    }

    @Override
    protected void initData() {
    }

    public void doSearch(String code) {
        this.code = code;
        LogUtil.dlyj(code+"选择字段");
        // Unlike getData, this uses the passed code instead of the owner's and always starts from
        // page 0.
        page = 0 ;
        freeCouponlmpl.getFreeCouponData(code,page);

    }

     public void getCode( CouponOrFreeCouponFragment couponOrFreeCouponFragment){
         this.couponOrFreeCouponFragment = couponOrFreeCouponFragment;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A Search or Done action, or an Enter key-down, triggers a load. Returning false leaves
        // the event unconsumed so the editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && KeyEvent.ACTION_DOWN == event.getAction())) {
            //获取数据
            getData();
        }
        return false;
    }



    //父类切换初始化布局显示
     public void setParent(View parent) {
        this.parent = parent;
    }
    //父类重新刷新接口
    public void setParentResetRefreshImpl(BaseFragment.Refresh impl) {
        // Stored for onError, which hands it to the error display so that a retry can trigger the
        // owner's refresh.
        this.impl = impl;
    }

    @Override
    public void ShowInitDialog(){ }

    @Override
    public void onError(){
        // Needs setParent to have been called; the error is shown in the owner view's parent
        // container.
        onError((ViewGroup)parent.getParent(),impl);
    }
}
