/*
 * Hosts two pages in a ViewPager, a coupon list and a free-coupon list, which share one search
 * box, one search button and one type picker. initViews builds both child fragments and links each
 * back to this fragment three ways: as the source of the search key, through the pager as the host
 * of error views, and as the Refresh handler. lazyLoad then fetches the first coupon page once,
 * after this fragment is built and visible. The radio buttons and the pager stay in step: checking
 * a button moves the pager, and selecting a page restyles the buttons, shows the type picker only
 * on the coupon page and repeats the last search there. The last key and type ID are kept in
 * fields so that page switches and retries reuse them.
 */
package com.braridex.member.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.activity.QueryTypeActivity;
import com.braridex.member.model.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponOrFreeCouponFragment extends BaseFragment implements View.OnClickListener, BaseFragment.Refresh {
    /**
     * Built once and kept; later onCreateView calls detach it from its old parent and return it.
     */
    private View rootView;
    private ImageButton ib_search_coupon;
    private RadioButton btn_coupon, btn_free_coupon;
    private EditText et_search_coupon;
    private RadioGroup ll_display;
    private Button sp_type;
    private ViewPager task_sort;//内容栏
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private CouponFragment couponFragment;
    private FreeCouponFragment freeFragment;
    private List<Fragment> fragmentList;
    /**
     * Set only after both pages exist, so lazyLoad does nothing before that.
     */
    private boolean isPrepared;
    /**
     * Ensures the coupon list loads automatically only once.
     */
    private boolean isFirstCouponFragment = true;
    /**
     * Read only by lazyLoad. It keeps its initial 0, so the coupon branch runs.
     */
    private int position = 0;
    private String queryTypeName;

    /**
     * Text of the last submitted search; the empty string means no search has been made yet.
     */
    private String code = "";
    /**
     * Type ID from the type picker. Only the coupon page receives it.
     */
    private String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are made anew in initViews with their links to this fragment, so the saved
        // ones, which would lack them, are not restored.
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views and listeners are built only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_coupon, null);
            initViews();
            setListener();
        } else {
            // When rootView has no parent the call throws; the exception is caught and the view is
            // returned as is.
            try {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    public void initViews() {
        ll_display = (RadioGroup) rootView.findViewById(R.id.ll_display);
        btn_coupon = (RadioButton) rootView.findViewById(R.id.btn_coupon);
        et_search_coupon = (EditText) rootView.findViewById(R.id.et_search_coupon);
        ib_search_coupon = (ImageButton) rootView.findViewById(R.id.ib_search_coupon);
        ib_search_coupon.setOnClickListener(this);
        sp_type = (Button) rootView.findViewById(R.id.sp_type);
        sp_type.setOnClickListener(this);

        btn_free_coupon = (RadioButton) rootView.findViewById(R.id.btn_free_coupon);
        task_sort = (ViewPager) rootView.findViewById(R.id.task_sort);
        // The buttons are taken by child index, so the coupon button must stay first in the
        // RadioGroup and the free-coupon button second.
        btn_coupon = (RadioButton) ll_display.getChildAt(0);
        // Checked before setListener runs, so the check-change listener is not triggered here.
        btn_coupon.setChecked(true);
        btn_free_coupon = (RadioButton) ll_display.getChildAt(1);
        fragmentList = new ArrayList<Fragment>();
        couponFragment = new CouponFragment();
        // Each page gets this fragment as its key source and Refresh handler, and the pager as the
        // view whose parent shows its error and progress views.
        couponFragment.getCode(this);
        couponFragment.setParent(task_sort);
        couponFragment.setParentResetRefreshImpl(this);
        fragmentList.add(couponFragment);
        freeFragment = new FreeCouponFragment();
        freeFragment.getCode(this);
        freeFragment.setParent(task_sort);
        freeFragment.setParentResetRefreshImpl(this);
        fragmentList.add(freeFragment);
        // The child fragment manager nests both pages inside this fragment.
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        task_sort.setAdapter(myFragmentPagerAdapter);
        task_sort.setCurrentItem(0);
        // isPrepared must be set before lazyLoad, or the first load is skipped.
        isPrepared = true;
        lazyLoad();

        et_search_coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Search starts the search with or without a key event, as does an
                // Enter key-down.
                if ((actionId == EditorInfo.IME_ACTION_DONE //actionID等于6
                        || actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {//actionId等于3
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // The keyboard is showing while the user types, so toggling it hides it.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    //获取输入内容并搜索
                    search();
                }
                // Returning false keeps the editor's default handling of the action.
                return false;
            }

        });
    }

    public void setListener() {
        ll_display.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both texts are first given the coupon-selected colours. onPageSelected sets the
                // final look when the page actually changes.
                RadioButton rb_2 = (RadioButton) group.getChildAt(1);
                RadioButton rb_1 = (RadioButton) group.getChildAt(0);
                rb_1.setTextColor(Color.parseColor("#FFFFFF"));
                rb_2.setTextColor(Color.parseColor("#FF5816"));
                switch (checkedId) {
                    case R.id.btn_coupon:
                        task_sort.setCurrentItem(0);
                    break;
                    case R.id.btn_free_coupon:
                        task_sort.setCurrentItem(1);
                    break;
                }
            }
        });
        task_sort.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                task_sort.setCurrentItem(position);
                switch (position) {
                    case 0:
                        // Switching pages repeats the last submitted search on the new page, but
                        // only when one was made. An empty key loads nothing.
                        if (!code.equals("")){
                            couponFragment.doSearch(code, type);
                        }
                        btn_coupon.setTextColor(Color.parseColor("#FFFFFF"));
                        btn_coupon.setBackgroundResource(R.drawable.coupon_image);
                        btn_free_coupon.setBackgroundColor(Color.parseColor("#00000000"));
                        btn_free_coupon.setTextColor(Color.parseColor("#FF5816"));
                        // The type filter applies only to coupons, so its button is shown only on
                        // page 0.
                        sp_type.setVisibility(View.VISIBLE);
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(btn_coupon.getWindowToken(), 0);
                        break;
                    case 1:
                        if (!code.equals("")){
                            // The free-coupon search takes only the key.
                            freeFragment.doSearch(code);
                        }
                        btn_free_coupon.setBackgroundResource(R.drawable.free_coupon_image);
                        btn_coupon.setBackgroundColor(Color.parseColor("#00000000"));
                        btn_free_coupon.setTextColor(Color.parseColor("#FFFFFF"));
                        btn_coupon.setTextColor(Color.parseColor("#FF5816"));
                        sp_type.setVisibility(View.GONE);
                        InputMethodManager inputMethodManager_free = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager_free.hideSoftInputFromWindow(btn_free_coupon.getWindowToken(), 0);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from BaseFragment. Loading waits until the views exist and the fragment
        // is shown.
        if (!isPrepared || !isVisible ) {
            return;
        }
        // Only the first call loads coupons. Later visits keep the list that is already loaded.
        if (position == 0){
            if (isFirstCouponFragment){
                couponFragment.getData();
                isFirstCouponFragment = false;
            }
        }
    }

    private void search() {
        // The text is taken as typed and sent to whichever page is shown. The type filter applies
        // only to coupons.
        code = et_search_coupon.getText().toString();
        if (task_sort.getCurrentItem() == 0) {
            couponFragment.doSearch(code, type);
        } else {
            freeFragment.doSearch(code);
        }
    }

    /**
     * Returns the live box text, not code, so CouponFragment.getData also picks up text that was
     * not submitted.
     */
    public String getfindCode(){
        return et_search_coupon.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search_coupon:
                search();
                break;
            case R.id.sp_type:
                Intent intent = new Intent(getActivity(), QueryTypeActivity.class);
                // The picker is started from the host activity with request code 12, which
                // onActivityResult handles here.
                getActivity().startActivityForResult(intent, 12);
                break;
        }
    }

    @Override
    public void refreshData() {
        // The retry handler for both children reloads the list on the page now shown.
        if (task_sort.getCurrentItem() == 1) {
            freeFragment.doSearch(code);
        } else {
            couponFragment.getData();
            // After a coupon retry the pager is moved back to the coupon page.
            task_sort.setCurrentItem(0);
        }
    }

    /**
     * Serves the fixed list of two pages. getItem must get an index of 0 or 1.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        protected List<Fragment> mListFragments; // 每个Fragment对应一个Page

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mListFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mListFragments.get(position);
        }

        @Override
        public int getCount() {
            return mListFragments.size();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult==" + requestCode + "," + resultCode);
        Activity activity = getActivity();
        // Only RESULT_OK results are handled. Cancelled pickers change nothing.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // City picks belong to the coupon page, so they are passed on to it.
                    couponFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case 12:
                    // A type pick stores its ID and resends the current box text to the page
                    // shown. On the free page the type is kept but not sent.
                    queryTypeName = data.getStringExtra("name");
                    String ID = data.getStringExtra("ID");
                    if (!queryTypeName.equals("")) {
                        sp_type.setText(queryTypeName);
                        type = ID;
                        search();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
