/*
 * A paged-list fragment that wraps a MyListView in a MySwipe for pull-to-refresh and load-more.
 * Each gesture sets mySwipeState, and refresh also resets page to 0, before calling the subclass's
 * getData. Responses of the default type are appended to the adapter and advance page. hasNextPage
 * decides whether the footer shows that everything is loaded or resets its text. Other response
 * types, and the failure paths, only stop the indicators and fall through to the BaseFragment
 * hooks.
 */
package com.braridex.member.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.model.bean.BaseInfo;
import com.braridex.member.model.bean.BasicInfo;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MyListView;
import com.braridex.member.view.MySwipe;

import java.util.List;
import java.util.Map;

public abstract class BaseSwipeFragment<P extends BasicInfo> extends BasicFragment {

    public static final int MY_SWIPE_REFRESH = 0x1000;
    public static final int MY_SWIPE_ONLOAD = 0x1001;
    protected int mySwipeState = MY_SWIPE_REFRESH;
    /**
     * The last response that was appended, kept so the same response object is not appended twice.
     */
    private BaseInfo objtemp;
    protected BaseSwipeAdapter swipeAdapter;
    protected MySwipe mySwipe;
    protected MyListView listView;
    protected Map map;
    /**
     * This handler is separate from BaseFragment's private one, which still drives the loading
     * overlay. The adapter is assigned when message 0 is handled, not while initMySwipe runs.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    swipeAdapter = getAdapter();
                    listView.setAdapter(swipeAdapter);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    protected void initMySwipe() {
        if (mySwipe != null && listView != null) {
            mySwipe.setChildView(listView);
            mySwipe.setFocusableInTouchMode(false);
            mySwipe.setFocusable(false);
            mySwipe.setClickable(false);
            mySwipe.addFooterView();
            mySwipe.setOnLoadListener(mySwipe.new MyLoad(getActivity()) {

                @Override
                public void onLoad() {
                    // The state is set before getData so the subclass can tell a load-more request
                    // from a refresh.
                    if (mySwipe.isCanLoad) {

                        super.onLoad();
                        mySwipeState = MY_SWIPE_ONLOAD;
                        getData();
                    }
                }

                @Override
                public void onLoadEnd() {
                    mySwipe.clearFootAnimation();
                    super.onLoadEnd();
                }
            });
            mySwipe.startOnRefresh(new MySwipe.MyOnRefresh() {
                @Override
                public void onRefresh() {
                    // Refresh empties the list, hides the "more" text and restarts paging from
                    // page 0 before it fetches.
                    swipeAdapter.clear();
                    mySwipe.textMore.setVisibility(View.GONE);
                    mySwipeState = MY_SWIPE_REFRESH;
                    page = 0;
                    getData();
                }
            });
            handler.sendEmptyMessage(0);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused. When the view is recreated, it is detached from
        // its old parent; a null parent throws inside the try and is ignored.
        if (view == null) {
            view = inflater.inflate(getContentView(), null);
            initView();
            initMySwipe();
            ShowInitDialog();
            initData();
            getData();
        } else {
            try {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            } catch (Exception e) {

            }
        }
        return view;
    }

    public abstract void ShowInitDialog();

    protected abstract BaseSwipeAdapter getAdapter();

    @Override
    public void onSuccess(int type, BaseInfo object) {
        LogUtil.d("type = " + type);
        LogUtil.d("getDefaultType = " + getDefaultType());
        // Only the default type is paged; every other type goes straight to the base hooks below.
        if (type == getDefaultType()) {
            List<P> shopList = (List<P>) object.getData();
            if (shopList != null) {

                if (page == 0) {
                    swipeAdapter.clear();
                }
                mySwipe.setRefreshing(false);
                mySwipe.setLoading(false);
                // For example, refresh sets page to 0 and response A with 10 items is added,
                // making page 1 and objtemp A. Load-more response B, not equal to A, is appended
                // and page becomes 2. If A arrives again, BaseInfo.equals matches and nothing is
                // appended.
                if (swipeAdapter.getShopList().size() == 0) {
                    swipeAdapter.add(shopList);
                    page++;
                    swipeAdapter.notifyDataSetChanged();
                    objtemp = object;

                } else if (swipeAdapter.getShopList().size() != 0 && (!objtemp.equals(object))) {
                    swipeAdapter.add(shopList);
                    page++;
                    swipeAdapter.notifyDataSetChanged();
                    objtemp = object;
                }
                LogUtil.d("hasnext page = " + object.isHasNextPage());
                if (!object.isHasNextPage()) {
                    LogUtil.d("run here");
                    mySwipe.loadAllData();

                } else {
                    mySwipe.resetText();
                }

            } else {
                mySwipe.setRefreshing(false);
                mySwipe.setLoading(false);
            }
        }

        // These run for every type. An empty data list still shows the server message, and any
        // failure view is removed.
        handleResponseOnSuccess(type, object);
        dissFailedContent();
    }

    @Override
    public void onFailed(String object, int type) {
        // A failure on the first page leaves an empty list with the footer set to the all-loaded
        // state.
        if (page == 0) {
            swipeAdapter.clear();
            mySwipe.loadAllData();
        }
        mySwipe.setRefreshing(false);
        mySwipe.setLoading(false);
        handleResponseOnFailed(object, type);
    }

    @Override
    public void onError() {
        mySwipe.setRefreshing(false);
        mySwipe.setLoading(false);
        // This resolves to BaseFragment.onError(), which shows the fixed network toast;
        // BasicFragment only overloads onError.
        super.onError();
    }


    protected abstract int getDefaultType();
}
