package com.braridex.member.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull down to refresh and pull up to load more, around a ListView given by setChildView. The
 * list's footer (addFooterView) shows a spinner while a page loads and textMore below the rows:
 * "上拉加载更多" while more pages may follow (resetText), "已加载全部数据" when all are loaded
 * (loadAllData).
 */
public class MySwipe extends SwipeRefreshLayout {

    private static final String TEXT_MORE = "上拉加载更多";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_ALL = "已加载全部数据";

    /**
     * False after loadAllData, true again after resetText or setCanLoad(true). The load listeners
     * read it to decide whether to ask for another page.
     */
    public boolean isCanLoad = true;

    public TextView textMore;

    private ListView mListView;

    private LinearLayout mFooterView;

    private ProgressBar mFootProgress;

    private boolean isFooterAdded = false;

    private MyLoad mOnLoadListener;

    /** True from MyLoad.onLoad until MyLoad.onLoadEnd. */
    private boolean isLoading = false;

    private int mTouchSlop;

    private float mYDown;

    private float mLastY;

    public MySwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.HORIZONTAL);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFootProgress.setVisibility(View.GONE);
        mFooterView.addView(mFootProgress);
        textMore = new TextView(context);
        textMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textMore.setTextColor(Color.parseColor("#999999"));
        textMore.setPadding(padding, 0, 0, 0);
        textMore.setText(TEXT_MORE);
        textMore.setVisibility(View.GONE);
        mFooterView.addView(textMore);
    }

    /**
     * 设置下拉刷新和上拉加载的列表
     */
    public void setChildView(ListView listView) {
        mListView = listView;
    }

    /**
     * Adds the footer to the list given by setChildView, once.
     */
    public void addFooterView() {
        if (mListView != null && !isFooterAdded) {
            mListView.addFooterView(mFooterView, null, false);
            isFooterAdded = true;
        }
    }

    public void setOnLoadListener(MyLoad loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * 设置下拉刷新的监听
     */
    public void startOnRefresh(final MyOnRefresh onRefresh) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefresh != null) {
                    onRefresh.onRefresh();
                }
            }
        });
    }

    /**
     * true starts a load (MyLoad.onLoad) unless one is running; false ends the running one
     * (MyLoad.onLoadEnd).
     */
    public void setLoading(boolean loading) {
        if (loading) {
            if (!isLoading && mOnLoadListener != null) {
                mOnLoadListener.onLoad();
            }
        } else if (isLoading) {
            if (mOnLoadListener != null) {
                mOnLoadListener.onLoadEnd();
            } else {
                isLoading = false;
            }
        }
    }

    public void setCanLoad(boolean canLoad) {
        isCanLoad = canLoad;
    }

    /**
     * 停止底部加载动画
     */
    public void clearFootAnimation() {
        mFootProgress.setVisibility(View.GONE);
    }

    /**
     * 已加载全部数据: ends a running load and stops further ones until resetText.
     */
    public void loadAllData() {
        isCanLoad = false;
        setLoading(false);
        clearFootAnimation();
        textMore.setText(TEXT_ALL);
        textMore.setVisibility(View.VISIBLE);
    }

    /**
     * 重置加载提示文字: more pages may follow.
     */
    public void resetText() {
        isCanLoad = true;
        if (!isLoading) {
            textMore.setText(TEXT_MORE);
        }
        textMore.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean canChildScrollUp() {
        // The list decides, also when it sits deeper inside the refresh layout.
        if (mListView != null && mListView.getVisibility() == View.VISIBLE) {
            return mListView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = event.getRawY();
                // A pull up of more than the touch slop at the end of the list loads the next page.
                if (mYDown - mLastY > mTouchSlop && isBottom() && isCanLoad && !isLoading
                        && !isRefreshing()) {
                    setLoading(true);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True when the last row of the list, the footer included, is on screen.
     */
    private boolean isBottom() {
        if (mListView == null) {
            return false;
        }
        ListAdapter adapter = mListView.getAdapter();
        return adapter != null && adapter.getCount() > 0
                && mListView.getLastVisiblePosition() == adapter.getCount() - 1;
    }

    /**
     * 下拉刷新的回调
     */
    public interface MyOnRefresh {
        void onRefresh();
    }

    /**
     * 上拉加载的回调. Subclasses ask for the next page in onLoad after super.onLoad(), and stop
     * the footer animation in onLoadEnd; setLoading(false) calls onLoadEnd.
     */
    public class MyLoad {

        protected Context context;

        public MyLoad(Context context) {
            this.context = context;
        }

        /**
         * 开始加载: shows the spinner and the loading text in the footer.
         */
        public void onLoad() {
            isLoading = true;
            mFootProgress.setVisibility(View.VISIBLE);
            textMore.setText(TEXT_LOADING);
            textMore.setVisibility(View.VISIBLE);
        }

        /**
         * 加载结束
         */
        public void onLoadEnd() {
            isLoading = false;
            textMore.setText(isCanLoad ? TEXT_MORE : TEXT_ALL);
        }
    }
}
