package com.braridex.member.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same list as MyListView, under the name the consume detail layout uses.
 */
public class ListViewRun extends MyListView {

    public ListViewRun(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
