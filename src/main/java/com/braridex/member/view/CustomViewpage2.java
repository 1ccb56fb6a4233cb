/*
 * Keeps its pages as a list of ImageViews that the inner adapter shows directly. addImage appends
 * a view, routes its click to the listener field and tells the adapter that the page count
 * changed.
 */
package com.braridex.member.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of full-screen pictures: one page per ImageView given to addImage. A tap on a picture is
 * passed to the OnItemClickLister.
 */
public class CustomViewpage2 extends ViewPager {

    private List<ImageView> mImageViews = new ArrayList<ImageView>();

    private OnItemClickLister mOnItemClickLister;

    /**
     * The adapter hands out the very ImageView objects, so each page view is its own key in
     * isViewFromObject.
     */
    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mImageViews.get(position);
            // A view can have only one parent, so destroyItem must remove it before the pager
            // instantiates that position again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public CustomViewpage2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    public interface OnItemClickLister {
        void onItemClick(View v);
    }

    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        mOnItemClickLister = onItemClickLister;
    }

    public void addImage(ImageView imageView) {
        // The listener field is read at click time, so setOnItemClickLister works whether it is
        // called before or after the images are added.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLister != null) {
                    mOnItemClickLister.onItemClick(v);
                }
            }
        });
        mImageViews.add(imageView);
        // ViewPager throws if the adapter's count changes without this notification.
        mAdapter.notifyDataSetChanged();
    }

    public void setCurrent(int position) {
        // Jumps straight to the page, without the smooth-scroll animation.
        setCurrentItem(position, false);
    }

    public void setViewPagerOnPageChangeListener(OnPageChangeListener listener) {
        // Adds to ViewPager's list of listeners rather than replacing one, so repeated calls stack
        // up.
        addOnPageChangeListener(listener);
    }
}
