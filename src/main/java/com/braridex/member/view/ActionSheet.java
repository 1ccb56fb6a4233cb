/*
 * Builds a bottom-anchored menu dialog entirely in code. addItems collects titles, and showMenu
 * builds the view tree from them, styles the window and shows it. Items are numbered in the order
 * added, across all addItems calls, and that number is what the listener receives. Settings are
 * read when showMenu runs, so later changes appear only on the next showMenu.
 */
package com.braridex.member.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu that slides up from the bottom of the screen (iOS style): the items in one block, the
 * cancel button below them. Tapping an item closes the menu and tells the MenuItemClickListener
 * the item's index; cancel only closes it.
 */
public class ActionSheet extends Dialog {

    private Context mContext;

    /**
     * Grows with each addItems call and is never cleared here.
     */
    private List<String> items = new ArrayList<String>();

    /**
     * Default cancel label; either setCancelButtonTitle overload replaces it.
     */
    private String cancelTitle = "取消";

    private MenuItemClickListener mListener;

    public ActionSheet(Context context) {
        super(context);
        mContext = context;
        // The no-title feature must be requested before any content is set, which showMenu does
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    public void addItems(String... titles) {
        // A null array adds nothing; null entries inside it are kept and show as empty rows.
        if (titles != null) {
            for (String title : titles) {
                items.add(title);
            }
        }
    }

    public void setCancelButtonTitle(String title) {
        cancelTitle = title;
    }

    public void setCancelButtonTitle(int strId) {
        cancelTitle = mContext.getString(strId);
    }

    /**
     * Whether a tap outside the menu closes it.
     */
    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        mListener = listener;
    }

    public void showMenu() {
        // The view tree is rebuilt on every call, so items added since the last showing appear.
        setContentView(createView());
        Window window = getWindow();
        // A transparent window background lets only the rounded white blocks and their margins
        // show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Borrows the platform's input-method animation, which slides the window up from the
        // bottom.
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        show();
    }

    private View createView() {
        int margin = dp(10);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        LinearLayout itemBlock = new LinearLayout(mContext);
        itemBlock.setOrientation(LinearLayout.VERTICAL);
        itemBlock.setBackgroundDrawable(roundRect(Color.WHITE));
        for (int i = 0; i < items.size(); i++) {
            // A 1 px grey line goes before every item except the first, so n items get n - 1
            // lines.
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(Color.parseColor("#dddddd"));
                itemBlock.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // Final copy of the index, captured by the click listener below.
            final int position = i;
            TextView item = createButton(items.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, and also when no listener is set.
                    dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            itemBlock.addView(item);
        }
        // With no items, only the cancel button is shown.
        if (items.size() > 0) {
            root.addView(itemBlock);
        }

        TextView cancel = createButton(cancelTitle);
        cancel.getPaint().setFakeBoldText(true);
        cancel.setBackgroundDrawable(roundRect(Color.WHITE));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cancel stands apart from the item block by the same 10 dp used for the outer padding.
        cancelParams.topMargin = margin;
        root.addView(cancel, cancelParams);
        return root;
    }

    private TextView createButton(String title) {
        TextView button = new TextView(mContext);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.parseColor("#007aff"));
        button.setMinHeight(dp(48));
        button.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    /**
     * Converts dp to pixels for the screen's density and truncates: dp(10) at density 1.5 gives
     * 15, and dp(8) at 2.75 gives 22.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
