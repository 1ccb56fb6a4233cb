package com.braridex.member.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same grid as MyGridView, under the name the reply grid layout uses.
 */
public class ExpandGrid extends MyGridView {

    public ExpandGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
