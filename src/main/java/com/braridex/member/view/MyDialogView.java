/*
 * startAnim drives angle from 0 to 360 once a second, repeating until it is cancelled, and each
 * update triggers a redraw. onDraw paints a 270-degree arc that starts at that angle, inside the
 * largest square centred in the content area.
 */
package com.braridex.member.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The loading sign of the progress overlay: an arc in the app's main colour that turns round once
 * a second after startAnim, until the view leaves the window.
 */
public class MyDialogView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF oval = new RectF();

    private float angle = 0;

    private ValueAnimator animator;

    public MyDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#ff5614"));
    }

    public void startAnim() {
        // Cancelling the old animator first keeps a second call from leaving two animators writing
        // angle.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // An infinite animator runs, holding this view through its listener, until it is
        // cancelled. Because it is dropped here, startAnim must be called again after the view is
        // re-attached.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // size is zero or less before layout, or when padding takes the whole view; nothing is
        // drawn then.
        if (size <= 0) {
            return;
        }
        // A stroke is centred on the oval's edge, so insetting the oval by a whole stroke leaves
        // half a stroke of margin. Example: content 100 by 60 gives size 60 and stroke 6; left is
        // the left padding plus 20, and the oval is 48 wide.
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + stroke, top + stroke, left + size - stroke, top + size - stroke);
        // The remaining 90 degrees stay open, and that gap is what shows the turning.
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
