/*
 * Draws a column of index letters and maps touches on it to a letter. onDraw splits the padded
 * height into equal slots, one per entry of b, and paints the entry at index choose in the
 * highlight colour. dispatchTouchEvent turns the touch y into a slot index the same way, reports a
 * new index to the listener and the optional TextView, stores it in choose and redraws. Lifting or
 * cancelling resets choose to -1 and hides the TextView.
 */
package com.braridex.member.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index at the side of the city list. Touching or dragging over a letter tells the
 * listener that letter and shows it large in the TextView given by setTextView.
 */
public class SideBar extends View {

    /**
     * 26 letters plus "#", in the order drawn from top to bottom; a slot index from
     * dispatchTouchEvent indexes this array directly.
     */
    private static final String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    /** Index of the letter under the finger, -1 when the bar is not touched. */
    private int choose = -1;

    private Paint paint = new Paint();

    /**
     * Optional; while it is null no large letter is shown.
     */
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 触摸字母时回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 设置显示当前字母的TextView
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        // Float division so the slots share the height exactly: with 540 px and 27 entries each
        // slot is 20 px.
        float singleHeight = (float) height / b.length;
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            float xPos = width / 2f - paint.measureText(b[i]) / 2f;
            // ascent is negative, so this puts the baseline where the text box sits centred in
            // slot i: with a 20 px slot, ascent -12 and descent 3, the baseline is (20 + 12 - 3) /
            // 2 = 14.5 px below the slot top.
            float yPos = getPaddingTop() + singleHeight * i
                    + (singleHeight - paint.ascent() - paint.descent()) / 2f;
            canvas.drawText(b[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Same slot split as onDraw: with 540 px of height, y 105 below the top padding gives
        // (int) (105 / 540 * 27) = 5, which is "F". The cast truncates toward zero, so a point
        // less than one slot above the first slot still gives 0. A height of zero or less gives
        // -1, so a bar that is not laid out picks nothing.
        final int c = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * b.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Down and move both land here; the listener hears a letter only when the slot
                // changes, and a y outside the bar is ignored while the last letter stays
                // highlighted.
                if (choose != c && c >= 0 && c < b.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(b[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the following moves and the up coming to this view.
        return true;
    }
}
