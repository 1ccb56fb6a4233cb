package com.braridex.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout whose first child scrolls away when the content is pushed up, while the
 * children after it stay: those in between stick at the top, and the last one is made tall
 * enough to fill the layout once the first is gone. Pulling down with the content at its top
 * brings the first child back; scrollTo(0, 0) shows it at once. A drag that has moved the first
 * child all the way goes on in the content.
 */
public class StickyLinearLayout extends LinearLayout {

    private int mTouchSlop;

    private float mDownY;

    private float mLastY;

    private boolean mDragging;

    public StickyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        View content = getChildAt(count - 1);
        int rest = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                rest -= lp.topMargin + lp.bottomMargin + (child == content ? 0 : child.getMeasuredHeight());
            }
        }
        content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(rest, 0), MeasureSpec.EXACTLY));
    }

    /**
     * How far the layout scrolls: the height of the first child.
     */
    private int getTopHeight() {
        if (getChildCount() < 2) {
            return 0;
        }
        View top = getChildAt(0);
        if (top.getVisibility() == GONE) {
            return 0;
        }
        LayoutParams lp = (LayoutParams) top.getLayoutParams();
        return top.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, getTopHeight())));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    if (dy < 0 && getScrollY() < getTopHeight()) {
                        mDragging = true;
                    } else if (dy > 0 && getScrollY() > 0 && !canScrollUp(getChildAt(getChildCount() - 1))) {
                        mDragging = true;
                    }
                    mLastY = ev.getY();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                scrollBy(0, (int) -dy);
                if (mDragging && (getScrollY() == getTopHeight() || getScrollY() == 0)) {
                    // The first child is all gone or all back: the content takes the rest of the
                    // drag, as if the finger had just come down.
                    mDragging = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(down);
                    down.recycle();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True when view, or a view inside it, is scrolled away from its top.
     */
    private boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
