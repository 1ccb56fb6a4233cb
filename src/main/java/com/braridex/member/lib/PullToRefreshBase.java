package com.braridex.member.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down at its top. While it is pulled, its top padding
 * grows with the pull and the state ("下拉刷新", "松开刷新", "正在刷新...") is written in that
 * gap, so no header row is added and the adapter positions stay as they are. Letting go past
 * REFRESH_HEIGHT calls the OnRefreshListener; onRefreshComplete closes the gap again.
 */
public abstract class PullToRefreshBase extends ListView {

    private static final int STATE_DONE = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /** The pull shows half the finger's way, so the list feels heavy. */
    private static final int PULL_RATIO = 2;

    private int mState = STATE_DONE;

    private boolean mPullToRefreshEnabled = true;

    private OnRefreshListener mOnRefreshListener;

    /** Pull distance in px at which letting go refreshes. */
    private int mRefreshHeight;

    /** The top padding the list has when it is not pulled. */
    private int mPaddingTop;

    /** Where the pull started, or -1 when no pull is being tracked. */
    private float mStartY = -1;

    private int mTouchSlop;

    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        mPaddingTop = getPaddingTop();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 下拉刷新的回调
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The list that is refreshed; the rows are set through it.
     */
    public abstract ListView getRefreshableView();

    /**
     * True when the list shows its first row at the very top, so a pull down may start.
     */
    protected abstract boolean isReadyForPull();

    public void setOnDownPullRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * false turns pulling off; a running refresh still ends with onRefreshComplete.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * 刷新完成，收起下拉区域
     */
    public void onRefreshComplete() {
        mStartY = -1;
        setState(STATE_DONE, 0);
    }

    private void setState(int state, int pullHeight) {
        mState = state;
        setPadding(getPaddingLeft(), mPaddingTop + pullHeight, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullToRefreshEnabled || mState == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = isReadyForPull() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartY == -1 && isReadyForPull()) {
                    mStartY = ev.getY();
                }
                if (mStartY != -1) {
                    int pull = (int) (ev.getY() - mStartY - mTouchSlop) / PULL_RATIO;
                    if (pull > 0) {
                        if (mState == STATE_DONE) {
                            // From here on the gesture is a pull, not a scroll or a tap.
                            passToList(ev, MotionEvent.ACTION_CANCEL);
                        }
                        setState(pull >= mRefreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH, pull);
                        return true;
                    } else if (mState != STATE_DONE) {
                        // Pushed back up: the list follows the finger again from here.
                        setState(STATE_DONE, 0);
                        passToList(ev, MotionEvent.ACTION_DOWN);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    setState(STATE_REFRESHING, mRefreshHeight);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                    return true;
                } else if (mState == STATE_PULL_TO_REFRESH) {
                    setState(STATE_DONE, 0);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Hands the list's own touch handling a copy of ev with another action.
     */
    private void passToList(MotionEvent ev, int action) {
        MotionEvent event = MotionEvent.obtain(ev);
        event.setAction(action);
        super.onTouchEvent(event);
        event.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int gap = getPaddingTop() - mPaddingTop;
        if (mState == STATE_DONE || gap <= 0) {
            return;
        }
        String text;
        if (mState == STATE_REFRESHING) {
            text = "正在刷新...";
        } else if (mState == STATE_RELEASE_TO_REFRESH) {
            text = "松开刷新";
        } else {
            text = "下拉刷新";
        }
        float y = mPaddingTop + (gap - mTextPaint.ascent() - mTextPaint.descent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, mTextPaint);
    }
}
