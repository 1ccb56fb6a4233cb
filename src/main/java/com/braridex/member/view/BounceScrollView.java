package com.braridex.member.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be pulled on past its top or bottom, at half the finger's speed,
 * and springs back when let go. ScrollViewListener hears every scroll; ScrollViewElasticListener
 * hears the pull: value is the content's offset, negative when pulled down at the top, positive
 * when pulled up at the bottom, and back to 0 at the end of the spring.
 */
public class BounceScrollView extends ScrollView {

    private static final int SPRING_BACK_DURATION = 300;

    private View inner;

    private float lastY;

    /** The pull, in scroll direction; 0 when the content sits in place. */
    private float elasticY;

    private ValueAnimator springAnimator;

    private ScrollViewListener scrollViewListener;

    private ScrollViewElasticListener elasticListener;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScrollViewListener {
        void onScrollChanged(BounceScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public interface ScrollViewElasticListener {
        void changeListener(BounceScrollView view, int value);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setScrollView(ScrollViewElasticListener elasticListener) {
        this.elasticListener = elasticListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            inner = getChildAt(0);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A drag that starts on a child reaches onTouchEvent only from its first move on.
            lastY = ev.getY();
            if (elasticY != 0) {
                // The content is still off its place: this view takes the whole gesture.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inner == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                if (springAnimator != null) {
                    springAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float deltaY = lastY - y;
                lastY = y;
                if (elasticY != 0) {
                    float next = elasticY + deltaY / 2;
                    if (next == 0 || (next > 0) != (elasticY > 0)) {
                        // Back in place: the view scrolls again from here.
                        setElastic(0);
                        passOn(ev, MotionEvent.ACTION_DOWN);
                    } else {
                        setElastic(next);
                    }
                    return true;
                }
                if ((deltaY < 0 && !canScrollVertically(-1)) || (deltaY > 0 && !canScrollVertically(1))) {
                    passOn(ev, MotionEvent.ACTION_CANCEL);
                    setElastic(deltaY / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (elasticY != 0) {
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Hands ScrollView's own touch handling a copy of ev with another action.
     */
    private void passOn(MotionEvent ev, int action) {
        MotionEvent event = MotionEvent.obtain(ev);
        event.setAction(action);
        super.onTouchEvent(event);
        event.recycle();
    }

    private void setElastic(float value) {
        elasticY = value;
        inner.setTranslationY(-value);
        if (elasticListener != null) {
            elasticListener.changeListener(this, (int) value);
        }
    }

    private void springBack() {
        springAnimator = ValueAnimator.ofFloat(elasticY, 0);
        springAnimator.setDuration(SPRING_BACK_DURATION);
        springAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setElastic((Float) animation.getAnimatedValue());
            }
        });
        springAnimator.start();
    }
}
