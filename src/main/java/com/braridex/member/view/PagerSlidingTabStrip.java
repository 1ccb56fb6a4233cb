/*
 * Builds one title tab per adapter page and keeps them in step with a ViewPager. setViewPager puts
 * the strip's own PageListener on the pager and builds the tabs; scrolling then updates the
 * current position and offset, which drive both the horizontal scroll of the row and the line
 * drawn in onDraw. Selection recolours the titles. Each pager callback is passed on to the
 * delegate listener after the strip has handled it.
 */
package com.braridex.member.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page with the adapter's page title, and a line under the
 * current tab that follows the pager as it scrolls. Tapping a tab shows its page. With setTwoTab
 * (true) the tabs share the width of the strip equally; otherwise each is as wide as its title and
 * the row scrolls when it is wider than the strip.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;

    private ViewPager pager;

    private ViewPager.OnPageChangeListener delegatePageListener;

    private final PageListener pageListener = new PageListener();

    private boolean twoTab = false;

    /**
     * Count of tabs built by notifyDataSetChanged; while it is zero, scrollToChild, onDraw and
     * onPageScrolled return at once.
     */
    private int tabCount;

    private int currentPosition = 0;

    /**
     * Fraction from 0 to 1 of the way from currentPosition towards the next page, as reported by
     * onPageScrolled.
     */
    private float currentPositionOffset = 0f;

    /**
     * Unlike currentPosition, which changes during a drag, this changes only when a page is
     * selected, so the title colour jumps while the line slides.
     */
    private int selectedPosition = 0;

    private Paint rectPaint = new Paint();

    /** The app's main colour. */
    private int indicatorColor = Color.parseColor("#ff5614");

    private int underlineColor = 0x1A000000;

    private int textColor = Color.parseColor("#333333");

    private int indicatorHeight;

    private int underlineHeight;

    private int tabPadding;

    /**
     * Last value passed to scrollTo, so repeated callbacks with the same target do not scroll
     * again.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width, so the weighted tabs of
        // setTwoTab(true) fill it; onDraw runs only once the will-not-draw flag is cleared.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        tabPadding = dp(16);
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * true: the tabs share the strip's width equally.
     */
    public void setTwoTab(boolean twoTab) {
        this.twoTab = twoTab;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This replaces any listener already set on the pager, which is why outside listeners go
        // through setOnPageChangeListener instead.
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * The strip listens to the pager itself; page changes are passed on to this listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // The pager must already have an adapter when this runs.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager then calls onPageSelected, which recolours the titles.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // With width 0 and weight 1 each of n tabs gets 1/n of the container's width.
        LinearLayout.LayoutParams lp = twoTab
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    /**
     * The selected tab's title takes the indicator's colour.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? indicatorColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // Example: on page 2, with its tab 120 px wide and offset 0.5, onPageScrolled passes 60,
        // so the target is that tab's left edge plus 60, less two tab paddings.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // On the first tab with no offset nothing is taken off, so the row rests at its start.
        if (position > 0 || offset > 0) {
            // Keeps some of the tab before in sight.
            newScrollX -= tabPadding * 2;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabCount == 0) {
            return;
        }
        final int height = getHeight();

        rectPaint.setColor(underlineColor);
        // The thin underline spans the whole row of tabs, not only the visible part.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // The line under the current tab; between two tabs it slides from one to the other.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Example: current tab left 0, next tab left 100, offset 0.25 gives a left edge of
            // 0.25·100 + 0.75·0 = 25.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (tabCount == 0) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The offset in pixels is that fraction of the current tab's width.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager stops, the row is lined up on the current tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
