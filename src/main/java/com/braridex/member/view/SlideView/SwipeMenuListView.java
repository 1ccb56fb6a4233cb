/*
 * Turns horizontal drags on list rows into scrolling of the row itself. setAdapter wraps the given
 * adapter so that each row comes back as a MenuRow holding the content view with its buttons laid
 * out past its right edge. dispatchTouchEvent decides per gesture whether it is a list scroll or a
 * row swipe, moves the touched row's scrollX while swiping, and on release settles it open or
 * closed. mOpenRow is shared between touch handling, getView and the button click listeners, each
 * of which clears it when the row it names closes.
 */
package com.braridex.member.view.SlideView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide to the left under the finger and uncover the buttons of a SwipeMenu
 * (made for each row by the SwipeMenuCreator). A row left more than half open opens fully; one
 * open row at a time. Tapping a button closes the row and tells the OnMenuItemClickListener.
 * Without a creator it is a plain ListView.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Null makes the list behave as a plain ListView: no wrapping in setAdapter and no swipe
     * handling in dispatchTouchEvent.
     */
    private SwipeMenuCreator mMenuCreator;

    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Distance in px a finger must move before a gesture counts as a scroll or a swipe.
     */
    private int mTouchSlop;

    private float mDownX;

    private float mDownY;

    /** The row under the finger, and its scroll when the finger went down. */
    private MenuRow mTouchRow;

    /**
     * Swipe offsets are added to this, so dragging an open row to the right closes it from where
     * it stands.
     */
    private int mStartScroll;

    /**
     * The row left fully open, or null; a touch on any other row closes it.
     */
    private MenuRow mOpenRow;

    /**
     * True from the move that passes the slop sideways until the up or cancel; while set, events
     * do not reach the ListView.
     */
    private boolean mSwiping;

    /** Set once the gesture is known to be a vertical scroll, which then never turns into a swipe. */
    private boolean mScrolling;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled to the screen density, as the platform does for its own views.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Must come before setAdapter.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A row open under the old adapter has no meaning under the new one.
        mOpenRow = null;
        if (mMenuCreator != null && adapter != null) {
            super.setAdapter(new MenuAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mMenuCreator == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mScrolling = false;
                // The row under the finger is found from the down point only; it stays the swipe
                // target for the whole gesture.
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                // Closing happens on down, so tapping elsewhere in the list closes the open row
                // and still goes on as a normal tap or scroll.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.smoothScrollTo(0);
                    mOpenRow = null;
                }
                mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mSwiping && !mScrolling) {
                    // Vertical wins a tie: dx 20 and dy 20 with a slop of 8 is a scroll, while dx
                    // 20 and dy 5 is a swipe if a row was hit. Once either flag is set the choice
                    // holds for the rest of the gesture.
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        mScrolling = true;
                    } else if (mTouchRow != null && Math.abs(dx) > mTouchSlop) {
                        mSwiping = true;
                        // The list stops following this gesture: no scroll, no tap.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // The cancel clears any pressed state and pending click the ListView
                        // started on down.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mSwiping) {
                    // Moving left makes dx negative and the scroll larger: from closed, dx -60
                    // gives 60. The clamp keeps the row between closed (0) and fully open (the
                    // menu width).
                    int scroll = (int) (mStartScroll - dx);
                    mTouchRow.scrollTo(Math.max(0, Math.min(scroll, mTouchRow.getMenuWidth())), 0);
                    // Returning here keeps the move from reaching the ListView.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Integer half of the menu width: with 200 px, a scroll of 101 opens and 100
                    // closes.
                    if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
                        mTouchRow.smoothScrollTo(mTouchRow.getMenuWidth());
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.smoothScrollTo(0);
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    // The up or cancel is not passed on, so the swipe ends with no tap on the row.
                    return true;
                }
                break;
        }
        // Events that are not part of a swipe reach the ListView unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A row: the adapter's view, with the menu buttons laid out right of it, outside the row until
     * the row is scrolled.
     */
    private class MenuRow extends ViewGroup {

        private View mContentView;

        private LinearLayout mMenuView;

        private SwipeMenu mMenu;

        /**
         * Set by getView each time the row is handed out, so a button reports the position the row
         * currently shows.
         */
        private int mPosition;

        MenuRow(Context context, View contentView, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            // One ImageView per item, in the menu's order, each as wide as its item and as tall as
            // the row.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView button = new ImageView(context);
                button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                button.setBackgroundDrawable(item.getBackground());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setImageDrawable(item.getIcon());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row closes before the listener hears the click.
                        smoothScrollTo(0);
                        if (mOpenRow == MenuRow.this) {
                            mOpenRow = null;
                        }
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                    }
                });
                mMenuView.addView(button);
            }
            addView(mMenuView);
            setContentView(contentView);
        }

        View getContentView() {
            return mContentView;
        }

        /**
         * Index 0 keeps the content before the menu among the children; the same view is not
         * removed and added again on reuse.
         */
        void setContentView(View contentView) {
            if (mContentView == contentView) {
                return;
            }
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = contentView;
            addView(contentView, 0);
        }

        /**
         * Added up on each call from the items' widths, so it follows any later change to them.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void smoothScrollTo(int x) {
            // The animator calls setScrollX on this row, moving its content and menu together over
            // 200 ms.
            ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(200).start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContentView.getLayoutParams();
            // A fixed positive height in the content's layout params is used as is; any other
            // height lets the content take its natural height, which becomes the row height.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = mContentView.getMeasuredHeight();
            // The menu gets exactly the summed item widths and the content's height.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            mContentView.layout(0, 0, width, height);
            // The menu sits past the right edge, so it comes into view only as scrollX grows.
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
        }
    }

    /**
     * Hands each row of the given adapter over wrapped in a MenuRow; everything else, the change
     * notices included, goes straight to the given adapter.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            // A reused row keeps the menu it was built with; the creator is not called again and
            // only the content is rebound.
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                row.setContentView(mAdapter.getView(position, row.getContentView(), parent));
            } else {
                // Each new row gets its own menu, filled in by the creator, which must be set when
                // rows are made.
                SwipeMenu menu = new SwipeMenu();
                mMenuCreator.create(menu);
                row = new MenuRow(getContext(), mAdapter.getView(position, null, parent), menu);
            }
            // A row is handed out again for new data or another position: it starts closed.
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            // Rows are recycled for other positions, so any scroll left from earlier is cleared at
            // once.
            row.scrollTo(0, 0);
            row.mPosition = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
