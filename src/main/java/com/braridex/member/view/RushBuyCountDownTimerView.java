package com.braridex.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.braridex.member.activity.PayOrderActivity;

import java.util.Locale;

/**
 * Count-down shown as "mm:ss": setTime sets the time left, start counts it down a second at a
 * time, and at 00:00 the order's OrderInterf.orderHandle is called.
 */
public class RushBuyCountDownTimerView extends TextView {

    private int minute;

    private int second;

    private PayOrderActivity.OrderInterf interf;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (second > 0) {
                second--;
            } else if (minute > 0) {
                minute--;
                second = 59;
            }
            showTime();
            if (minute == 0 && second == 0) {
                if (interf != null) {
                    interf.orderHandle();
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterf(PayOrderActivity.OrderInterf interf) {
        this.interf = interf;
    }

    /**
     * Sets the time left; shown at once, counted down after start.
     */
    public void setTime(int min, int sec) {
        removeCallbacks(tick);
        minute = min;
        second = sec;
        showTime();
    }

    public void start() {
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }

    private void showTime() {
        setText(String.format(Locale.US, "%02d:%02d", minute, second));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
