// Stand-in for the GridPasswordView library (not served): six cells that take a numeric password
// digit by digit, each shown as a dot. Digits are typed into an EditText laid invisibly over the
// cells; the delete key takes the last one back.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends FrameLayout {

    private static final int PASSWORD_LENGTH = 6;

    private final StringBuilder password = new StringBuilder();
    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    /**
     * The XML attributes go to FrameLayout only, so the password length stays six and the grid
     * keeps these colours, unlike the library's view, which reads its length, colours and text
     * size from those attributes.
     */
    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, Color.GRAY);
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextColor(Color.BLACK);
            cells[i].setBackgroundDrawable(border);
            row.addView(cells[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                String typed = s.toString();
                s.clear();
                // Digits beyond a full password are dropped.
                for (int i = 0; i < typed.length() && password.length() < PASSWORD_LENGTH; i++) {
                    if (Character.isDigit(typed.charAt(i))) {
                        password.append(typed.charAt(i));
                        // The listener may clear a full password, so fullness is read first.
                        boolean full = password.length() == PASSWORD_LENGTH;
                        changed();
                        if (full) {
                            break;
                        }
                    }
                }
            }
        });
        input.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN
                        || password.length() == 0) {
                    return false;
                }
                password.deleteCharAt(password.length() - 1);
                changed();
                return true;
            }
        });
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Empties the cells without telling the listener. */
    public void clearPassword() {
        password.setLength(0);
        showCells();
    }

    /** Tells the listener the password as it now is, and that it is finished once all cells are full. */
    private void changed() {
        showCells();
        String psw = password.toString();
        if (listener != null) {
            listener.onTextChanged(psw);
            if (psw.length() == PASSWORD_LENGTH) {
                listener.onInputFinish(psw);
            }
        }
    }

    private void showCells() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            cells[i].setText(i < password.length() ? "\u25CF" : "");
        }
    }

    public interface OnPasswordChangedListener {

        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }
}
