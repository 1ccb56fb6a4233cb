/*
 * Attaches a TextWatcher to an EditText. Whenever the text breaks the amount rules, onTextChanged
 * rewrites it and moves the cursor to the end.
 */
package com.braridex.member.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：最多两位小数
 */
public class CashierInputFilter {

    /**
     * Keeps the text of editText an amount: a leading "." becomes "0.", a leading zero is
     * followed only by ".", and at most two digits stand after the point.
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                String fixed = text;
                // Decimals are cut first, so "12.345" becomes "12.34".
                if (fixed.contains(".") && fixed.length() - 1 - fixed.indexOf(".") > 2) {
                    fixed = fixed.substring(0, fixed.indexOf(".") + 3);
                }
                if (fixed.startsWith(".")) {
                    fixed = "0" + fixed;
                }
                // A zero followed by anything but a point keeps only the zero. So "05" and "012"
                // both become "0", while "0.5" stays.
                if (fixed.startsWith("0") && fixed.length() > 1 && fixed.charAt(1) != '.') {
                    fixed = fixed.substring(0, 1);
                }
                // setText fires onTextChanged again. The second pass finds nothing to change,
                // which ends the loop, and the cursor then goes to the end wherever it was.
                if (!fixed.equals(text)) {
                    editText.setText(fixed);
                    editText.setSelection(fixed.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
