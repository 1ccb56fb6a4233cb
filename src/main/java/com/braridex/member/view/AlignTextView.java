package com.braridex.member.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line label whose characters are spread over its whole width (两端对齐), so labels of
 * different lengths given the same width, e.g. "充值金额" and "充值前余额", start and end in line.
 */
public class AlignTextView extends TextView {

    private String alignText;

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the label that is spread over the width.
     */
    public void setAlingText(String text) {
        alignText = text;
        // The plain text gives the view its size when its width is wrap_content.
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (alignText == null || alignText.length() < 2) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int count = alignText.length();
        float textWidth = paint.measureText(alignText);
        float gap = (width - textWidth) / (count - 1);
        float y = getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom() - paint.ascent() - paint.descent()) / 2f;
        float x = left;
        for (int i = 0; i < count; i++) {
            String ch = String.valueOf(alignText.charAt(i));
            canvas.drawText(ch, x, y, paint);
            x += paint.measureText(ch) + gap;
        }
    }
}
