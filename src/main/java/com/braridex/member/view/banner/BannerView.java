/*
 * Carousel widget that hosts a ViewPager inside a RelativeLayout and pages through caller-filled
 * views, both automatically and on swipe. loadViewList inflates the page views and the indicator
 * dots, then initViewPager installs the adapter, the page listener and the touch listener.
 * BannerViewCallBack lets the caller fill each page and react to clicks. Endless paging comes from
 * an adapter count of Integer.MAX_VALUE, with views reused by position modulo the list size.
 * mPosition holds that unbounded index and is shared by the timer, the page listener and the click
 * handler. A CountDownTimer advances one page per period and restarts itself, and touching the
 * pager stops it until the touch ends.
 */
package com.braridex.member.view.banner;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braridex.member.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements View.OnClickListener {

    /**
     * 初始化控件相关
     */
    private Context mContext = null;

    /**
     * 自定义滑动速度控制
     */
    private FixedSpeedScroller mScroller;

    /**
     * view 集合
     */
    private ImageView[] mImageViews = null;

    /**
     * 显示效果控件
     */
    private ViewPager mViewPager = null;

    /**
     * 是否继续自动轮播
     */
    private boolean mIsContinue = true;

    /**
     * Description:mTime 轮播时间
     */
    private static final int BANNER_CHANGE_TIME = 2;

    /**
     * banner轮播缓存的大小
     */
    private static final int BANNER_CASH_SIZE = 3;

    /**
     * 点位数量，为1时只显示一个视图
     */
    private int mCount;

    /**
     * 视图集合
     */
    private List<View> mViewList = new ArrayList<View>();

    /**
     * * 轮播时间
     */
    private int mBannerChangeTime = 2;

    /**
     * Description:点位容器
     */
    private ViewGroup mGroupView;

    /**
     * Description:mBannerDownTimer 定义定时器
     */
    private BannerDownTimer mBannerDownTimer;

    /**
     * Description:其他图片
     */
    private int mTagPicDef;

    /**
     * Description:当前图片
     */
    private int mTagPicLight;
    /**
     * 记录当前滑动的position
     */
    private int mPosition = 0;

    /**
     * Description:mCB 回调函数
     */
    private BannerViewCallBack mCB;

    /**
     * Every constructor delegates to init, so the pager, the scroller and the dot container exist
     * before loadViewList is called.
     */
    public BannerView(Context context) {
        super(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Reports the clicked page as mPosition modulo mCount; e.g. after seven automatic steps
        // from the start index 300 with five items, mPosition is 307 and the callback gets 2.
        if (mCB != null) {
            mCB.clickView(mPosition % mCount, v);
        }
    }

    /**
     * Description: 回调接口
     */
    public interface BannerViewCallBack {
        /**
         *Description: View 加载
         *
         * @param position View索引
         * @param loadView 加载的View
         */
        void loadView(int position, View loadView);

        /**
         * Description: View 点击
         *
         * @param position View索引
         * @param clickView 加载的View
         */
        void clickView(int position, View clickView);
    }

    /**
     * the only interface, if you want to add listener after you created this class, then call this method
     */
    public void setCallBack(BannerViewCallBack cb) {
        mCB = cb;
    }

    /**
     *
     * Description: set automatic swipe event period, default is two seconds
     *
     * @param time default is two seconds
     */
    public BannerView setBannerChangeTime(int time) {
        // Takes effect the next time reStartBannerDownTimer builds a timer, where this value is
        // read as seconds and multiplied by 1000.
        this.mBannerChangeTime = time;
        return this;
    }

    /**
     * 《view 导航载入》 Description: 设置加载视图集合
     *
     * @param layId 需要加载的id
     * @param indicatorNums 需要加载的数量
     * @param focusId 点位数量
     */
    public boolean loadViewList(int layId, int indicatorNums, int focusId) {
        boolean blb = true;
        // The old timer is stopped first so it cannot advance a pager whose views are being
        // replaced; this also happens when the arguments are rejected.
        stopBannerDownTimer();
        if (indicatorNums < 1 || layId < 1 ) {
            blb = false;
        } else {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (mViewList == null) {
                mViewList = new ArrayList<View>();
            }
            // Old pages and dots are cleared so repeated calls replace the content instead of
            // appending to it.
            mViewList.clear();
            if (mGroupView != null) {
                mGroupView.removeAllViews();
            }// 清除点位
            int temp = BANNER_CASH_SIZE;
            // A multi-item banner inflates only BANNER_CASH_SIZE (three) views, which the adapter
            // reuses for every page, so the caller must refill their content in loadView; a single
            // item gets exactly one view and no dots. The dots are built by setDot(focusId), so
            // their number follows focusId rather than indicatorNums.
            if (indicatorNums == 1) {
                temp = indicatorNums;
            } else {
                // 第一个图片被选中状态
                setDot(focusId);
            }
            // mCount drives the adapter count, the timer guard and the click index, so it is set
            // before initViewPager runs.
            mCount = indicatorNums;
            for (int i = 0; i < temp; i++) {
                View aTemp = mInflater.inflate(layId, null);
                aTemp.setOnClickListener(this);
                mViewList.add(aTemp);
            }
            // Auto-scrolling is not started here; it begins when reStartBannerDownTimer is called
            // or when the first touch on the pager ends.
            initViewPager(indicatorNums);
        }
        return blb;
    }


    /**
     * Description: view ViewPager 显示处理
     *
     * @param viewNum view
     */
    private void initViewPager(int viewNum) {
        // A new adapter is set on every call; for a single view the page listener and the touch
        // listener are not installed.
        mViewPager.setAdapter(new BannerAdapter());
        if (viewNum != 1) {
            // 设置一个监听器，当ViewPager中的页面改变时调用
            mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
            // 让ViewPager显示第mViewList.Size()*100项
            mPosition = mViewList.size() * 100;
            // Starting at size*100 (300 with three views) leaves room to swipe backwards through
            // the virtual range, and 300 is a multiple of three, so the first cached view is shown
            // first; false skips the animation.
            mViewPager.setCurrentItem(mPosition,false);
            // 触摸时暂停自动滚动
            mViewPager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN and MOVE stop the timer, while UP and any other action, such as CANCEL,
                    // restart it once; the mIsContinue flag keeps repeated events from rebuilding
                    // the timer.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            mIsContinue = false;
                            stopBannerDownTimer();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!mIsContinue) {
                                mIsContinue = true;
                                reStartBannerDownTimer();
                            }
                            break;
                        default:
                            if (!mIsContinue) {
                                mIsContinue = true;
                                reStartBannerDownTimer();
                            }
                            break;
                    }
                    // Returning false leaves the event to the ViewPager, so the swipe itself still
                    // works.
                    return false;
                }
            });
        }
    }

    /**
     * Description: 初始化加载界面
     *
     * @param aContext
     */
    private void init(Context aContext) {
        mContext = aContext;
        LayoutInflater mInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View aTemp = mInflater.inflate(R.layout.banner_view, this, false);
        addView(aTemp);
        mViewPager = (ViewPager) aTemp.findViewById(R.id.vp_id_banner_view_viewpager);
        try {
            // Reflection swaps the ViewPager's private scroller for a FixedSpeedScroller so the
            // page-change duration can be controlled, and duration 0 makes the first jumps
            // instant. If getDeclaredField throws, the stack trace is printed, mScroller stays
            // null and the timer never advances pages.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mScroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
            field.set(mViewPager, mScroller);
            mScroller.setmDuration(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // defaultStyle must run after the inflated layout is added, because it finds the dot
        // container with findViewById.
        defaultStyle();
    }

    /**
     * Description:底部小点图片处理
     *
     * @param num
     */
    private void setDot(int num) {
        // A single dot hides the whole container.
        if (num == 1) {
            mGroupView.setVisibility(View.GONE);
        }
        mImageViews = new ImageView[num];
        // Each dot is 14 by 6 dp with 4 dp of padding on each side, converted to pixels for this
        // screen.
        int nPicWidth = getSuitablePix(mContext, 14);
        int nPicHeight = getSuitablePix(mContext, 6);
        int nPicSpacing = getSuitablePix(mContext, 4);
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(nPicWidth, nPicHeight));
            imageView.setPadding(nPicSpacing, 0, nPicSpacing, 0);
            mImageViews[i] = imageView;
            // The first dot starts lit, matching the first page shown.
            if (i == 0) {
                mImageViews[i].setImageResource(mTagPicLight);
            } else {
                mImageViews[i].setImageResource(mTagPicDef);
            }
            // 这里需要设置View的layoutParams,不然无法显示
            if (mGroupView != null) {
                mGroupView.addView(mImageViews[i]);
            }
        }
    }

    /**
     * 《循环循化开启、停止》 Description:停止滚动
     */
    public synchronized void stopBannerDownTimer() {
        // Does nothing when no timer exists; clearing the reference lets reStartBannerDownTimer
        // build a fresh one.
        if (mBannerDownTimer != null) {
            mBannerDownTimer.cancel();
            mBannerDownTimer = null;
        }
    }

    /**
     * 《循环循化开启、停止》 Description:启动自动滚动
     */
    public synchronized void reStartBannerDownTimer() {
        // mCount is 0 before any load, so nothing starts until at least two items are loaded.
        if (mCount < 2) {         // 小于两张图片不开启轮播
            return;
        }
        // Any running timer is cancelled first, so only one timer stays referenced.
        if (mBannerDownTimer != null) {
            mBannerDownTimer.cancel();
            mBannerDownTimer = null;
        }
        // The total time and the tick interval both equal the period, so onFinish fires once per
        // period; with the default of 2 that is every 2000 ms.
        mBannerDownTimer = new BannerDownTimer(mBannerChangeTime * 1000, mBannerChangeTime * 1000);
        mBannerDownTimer.start();
    }

    /**
     * 定义样式
     */
    public enum Style {
        DEFAULT
    }

    /**
     * Description: 动态定义控制类
     *
     * @param style
     */
    public void setStyle(Style style) {
        // Null is ignored; DEFAULT is the only style and reapplies the default dot drawables and
        // container.
        if (style == null) {
            return;
        }
        switch (style) {
            case DEFAULT:
                defaultStyle();
                break;
            // ...新款式样
        }
    }

    /**
     * Description: 默认样式
     */
    private void defaultStyle() {
        // On a repeat call the previously found container is hidden before the lookup, and the
        // container found is then shown.
        mTagPicDef = R.drawable.point_bg_normal;
        mTagPicLight = R.drawable.point_bg_enable;
        if (mGroupView != null) {
            mGroupView.setVisibility(View.GONE);
        }
        mGroupView = (ViewGroup) findViewById(R.id.ll_id_banner_view_viewgroup_def);
        if (mGroupView != null) {
            mGroupView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dp转换像素
     *
     * @param aDipValue
     * @return
     */
    private int getSuitablePix(Context aContext, float aDipValue) {
        // Converts dp to pixels using the display density and truncates the result; e.g. at
        // density 1.5, 14 dp gives 21 px and 6 dp gives 9 px.
        DisplayMetrics dm = aContext.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aDipValue, dm);
    }

    /**
     * Description: 轮播 倒计时器
     */
    class BannerDownTimer extends CountDownTimer {


        public BannerDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Without the replaced scroller or the pager no page change happens, but the timer is
            // still restarted below, so the loop keeps running.
            if ((mScroller == null) || (mViewPager == null)) {
                //do nothing
            } else {
                mPosition++;
                // The duration is set to 350 for this programmatic move and left at 100
                // afterwards; mPosition is incremented first, and onPageSelected later stores the
                // same index.
                mScroller.setmDuration(350);
                mViewPager.setCurrentItem(mPosition);
                mScroller.setmDuration(100);
            }
            //  再次开启循环
            reStartBannerDownTimer();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // none
        }
    }

    /**
     * Description:页面切换监听，更新底部点位
     */
    public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // do nothing
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // do nothing
        }

        @Override
        public void onPageSelected(int arg0) {
            // Storing the selected index keeps the timer and onClick in step with manual swipes.
            mPosition = arg0;
            // The lit dot is the index modulo the dot count; e.g. page 302 with three dots lights
            // dot 2 and dims dots 0 and 1.
            int nTemp = arg0 % mImageViews.length;
            // 设置图片为选中效果
            for (int i = 0; i < mImageViews.length; i++) {
                mImageViews[nTemp].setImageResource(mTagPicLight);
                if (nTemp != i) {
                    mImageViews[i].setImageResource(mTagPicDef);
                }
            }
        }
    }

    /**
     * Description:view 界面处理
     */
    public class BannerAdapter extends PagerAdapter {
        /**
         * Views are never removed here; a reused view is instead detached from its old parent in
         * instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public void finishUpdate(View container) {
            // do nothing
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the carousel effectively endless for more than one
            // item, while a single item yields one page.
            return mCount != 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // A cached view can still be attached from an earlier page, and a view may have only
            // one parent, so it is detached before being added at index 0.
            if (mViewList.get(position % mViewList.size()).getParent() != null)
                ((ViewPager) mViewList.get(position % mViewList.size()).getParent())
                        .removeView(mViewList.get(position % mViewList.size()));
            ((ViewPager) container).addView(mViewList.get(position % mViewList.size()), 0);
            final View view = mViewList.get(position % mViewList.size());
            if (mCB != null) {
                // loadView receives the unbounded adapter position, not the modulo index, so the
                // caller must reduce it; e.g. position 301 with five items is item 1.
                mCB.loadView(position, view);
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself, so identity comparison matches a page to
            // its view.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
            // do nothing
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so there is nothing for restoreState to read.
            return null;
        }

        @Override
        public void startUpdate(View container) {
            // do nothing
        }

    }

}
