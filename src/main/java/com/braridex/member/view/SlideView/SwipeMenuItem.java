/*
 * Holds what one menu button needs: a background, an icon loaded from a resource, and a width in
 * px that MenuRow uses for the button and adds into the menu width.
 */
package com.braridex.member.view.SlideView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its background, width in px and icon.
 */
public class SwipeMenuItem {

    private Context mContext;
    private Drawable background;
    private Drawable icon;
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * The drawable is looked up at once through the context given to the constructor.
     */
    public void setIcon(int resId) {
        this.icon = mContext.getResources().getDrawable(resId);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
