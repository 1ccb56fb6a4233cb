package com.braridex.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView that shows all its rows when its parent leaves the height open (a ScrollView, or a
 * header or row of another list), and scrolls as usual when it is given a height. It also reports
 * the direction of a vertical drag.
 */
public class MyListView extends ListView {

    private OnScrollDirectionChangedListener mDirectionListener;

    private float mLastY;

    private int mTouchSlop;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Told once per move of more than the touch slop: OnScrollUp while the finger moves up (the
     * rows move on towards the end), OnScrollDown while it moves down.
     */
    public interface OnScrollDirectionChangedListener {
        void OnScrollUp();

        void OnScrollDown();
    }

    public void setOnScrollDirectionChangedListener(OnScrollDirectionChangedListener listener) {
        mDirectionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an open height ListView measures one row only, so every row is asked for instead.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (Math.abs(dy) > mTouchSlop) {
                    mLastY = ev.getY();
                    if (mDirectionListener != null) {
                        if (dy < 0) {
                            mDirectionListener.OnScrollUp();
                        } else {
                            mDirectionListener.OnScrollDown();
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
