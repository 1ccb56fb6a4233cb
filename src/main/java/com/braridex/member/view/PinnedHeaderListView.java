package com.braridex.member.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braridex.member.adapter.SectionedBaseAdapter;

/**
 * ListView for a SectionedBaseAdapter (each section is a header row followed by its item rows)
 * that keeps the header of the section at the top drawn over the top of the list; the next
 * section's header pushes it out as it comes up.
 */
public class PinnedHeaderListView extends ListView {

    private SectionedBaseAdapter mAdapter;

    private View mCurrentHeader;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        mCurrentHeader = null;
        super.setAdapter(adapter);
    }

    /**
     * The list position of the header row of section.
     */
    private int getHeaderPosition(int section) {
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += mAdapter.getCountForSection(i) + 1;
        }
        return position;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || mAdapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        int firstVisible = getFirstVisiblePosition() - getHeaderViewsCount();
        if (firstVisible < 0 || firstVisible >= mAdapter.getCount()) {
            return;
        }
        int section = mAdapter.getSectionForPosition(firstVisible);
        mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = mCurrentHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mCurrentHeader.measure(widthSpec, heightSpec);
        int headerHeight = mCurrentHeader.getMeasuredHeight();
        mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), headerHeight);

        // When the next section's header row is closer to the top than this header is tall, it
        // pushes this one up.
        float top = getPaddingTop();
        if (section + 1 < mAdapter.getSectionCount()) {
            int nextHeader = getHeaderPosition(section + 1) + getHeaderViewsCount();
            int childIndex = nextHeader - getFirstVisiblePosition();
            if (childIndex < getChildCount()) {
                View next = getChildAt(childIndex);
                if (next.getTop() < top + headerHeight) {
                    top = next.getTop() - headerHeight;
                }
            }
        }
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), top);
        canvas.clipRect(0, 0, getWidth(), headerHeight);
        mCurrentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
