package com.braridex.member.model;

import com.braridex.member.R;
import com.braridex.member.fragment.DisCountMerchantFrag;
import com.braridex.member.fragment.MyFragment;
import com.braridex.member.fragment.NearbyFragment;

/**
 * <p>
 * 首页底部的标签枚举
 * </p>
 * The tab index is the declaration order: MainActivity selects tab 2 after a login and forwards
 * results to tabs[2], so "mine" stays last.
 */
public enum MainTab {

    HOME(R.string.tab_home, R.drawable.tab_home_selector, NearbyFragment.class),
    QUICK_PAY(R.string.tab_quick_pay, R.drawable.tab_quick_pay_selector, DisCountMerchantFrag.class),
    MINE(R.string.tab_mine, R.drawable.tab_mine_selector, MyFragment.class);

    private int resName;
    private int resIcon;
    private Class<?> clz;

    private MainTab(int resName, int resIcon, Class<?> clz) {
        this.resName = resName;
        this.resIcon = resIcon;
        this.clz = clz;
    }

    public int getResName() {
        return resName;
    }

    public int getResIcon() {
        return resIcon;
    }

    public Class<?> getClz() {
        return clz;
    }
}
