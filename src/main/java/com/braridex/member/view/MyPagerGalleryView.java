package com.braridex.member.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture gallery that turns to the next picture every switchTime ms, back to the first after the
 * last. It shows a dot per picture in the given LinearLayout, the current one in focusedId, and,
 * after setNumberIndicator, "current/total" in a second LinearLayout.
 */
public class MyPagerGalleryView extends ViewPager {

    private List<View> mImageViews = new ArrayList<View>();

    private ImageView[] mDots;

    private int mFocusedId;

    private int mNormalId;

    private int mSwitchTime;

    private TextView mNumberView;

    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (mImageViews.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % mImageViews.size());
            }
        }
    };

    public MyPagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicators(position);
                // Each page, turned by hand or by the timer, is shown for the full switchTime.
                scheduleSwitch();
            }
        });
    }

    /**
     * Shows the pictures and starts turning them; called again, it replaces them.
     *
     * @param urls        picture URLs, loaded by the image loader
     * @param localImages drawable ids shown when urls is empty, or null
     * @param switchTime  ms each picture is shown
     * @param ovalLayout  where the dots go, or null
     * @param focusedId   drawable of the current picture's dot
     * @param normalId    drawable of the other dots
     */
    public void start(Context context, List<String> urls, int[] localImages, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        mSwitchTime = switchTime;
        mFocusedId = focusedId;
        mNormalId = normalId;
        mImageViews.clear();
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                ImageView imageView = newImageView(context);
                ImageLoader.getInstance().displayImage(url, imageView);
                mImageViews.add(imageView);
            }
        } else if (localImages != null) {
            for (int id : localImages) {
                ImageView imageView = newImageView(context);
                imageView.setImageResource(id);
                mImageViews.add(imageView);
            }
        }
        setAdapter(new GalleryAdapter());

        mDots = new ImageView[mImageViews.size()];
        if (ovalLayout != null) {
            ovalLayout.removeAllViews();
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    getResources().getDisplayMetrics());
            for (int i = 0; i < mDots.length; i++) {
                mDots[i] = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, 0, margin, 0);
                ovalLayout.addView(mDots[i], lp);
            }
        }
        showIndicators(0);
        scheduleSwitch();
    }

    /**
     * Shows "current/total" in numberLayout.
     */
    public void setNumberIndicator(LinearLayout numberLayout) {
        numberLayout.removeAllViews();
        mNumberView = new TextView(getContext());
        mNumberView.setTextColor(0xffffffff);
        mNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        numberLayout.addView(mNumberView);
        showIndicators(getCurrentItem());
    }

    private ImageView newImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    private void showIndicators(int position) {
        if (mDots != null) {
            for (int i = 0; i < mDots.length; i++) {
                if (mDots[i] != null) {
                    mDots[i].setImageResource(i == position ? mFocusedId : mNormalId);
                }
            }
        }
        if (mNumberView != null) {
            mNumberView.setText(mImageViews.isEmpty() ? "" : (position + 1) + "/" + mImageViews.size());
        }
    }

    private void scheduleSwitch() {
        removeCallbacks(mSwitchTask);
        if (mImageViews.size() > 1 && mSwitchTime > 0) {
            postDelayed(mSwitchTask, mSwitchTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }

    private class GalleryAdapter extends PagerAdapter {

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
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
