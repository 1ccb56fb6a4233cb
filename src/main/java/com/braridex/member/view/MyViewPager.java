/*
 * A ViewPager that turns off the MySwipe given to init once a horizontal drag is detected, so page
 * swipes are not taken by it. The MySwipe is turned back on when the finger lifts or the gesture
 * is cancelled.
 */
package com.braridex.member.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

    /**
     * Null until init is called; every use checks for null, so without init the pager acts as a
     * plain ViewPager.
     */
    MySwipe refreshLayout;

    /**
     * Position of the touch-down that starts the current gesture.
     */
    private int downX, downY;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(MySwipe refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // A move counts as horizontal when its x distance is at least its y distance and
                // at least 10 px. For example, dx 15 and dy 8 disable the view, while dx 8 and dy
                // 2 do not.
                if (Math.abs(moveX - downX) >= Math.abs(moveY - downY)
                        && Math.abs(moveX - downX) >= 10) {
                    if (refreshLayout != null) {
                        refreshLayout.setEnabled(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Moves never re-enable the view, so once disabled it stays off until the finger
                // lifts or the gesture is cancelled.
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
