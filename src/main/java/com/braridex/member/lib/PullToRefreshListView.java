package com.braridex.member.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh list. It is itself the ListView that getRefreshableView returns, so a layout
 * can also hand it to screens that find it as a plain ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListView getRefreshableView() {
        return this;
    }

    @Override
    protected boolean isReadyForPull() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }
}
