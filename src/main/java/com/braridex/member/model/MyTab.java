/*
 * Enumerates the entries of the My page, each tying an index, a label string resource, an icon, a
 * target activity class, a jump type and a red-dot value. Constants are app-wide singletons and
 * most fields have setters, so a change made through them affects every screen reading the same
 * entry.
 */
package com.braridex.member.model;

import com.braridex.member.R;
import com.braridex.member.activity.AboutUsActivity;
import com.braridex.member.activity.BinkPhoneActivity;
import com.braridex.member.activity.FeedbackActivity;
import com.braridex.member.activity.MyBillActivity;
import com.braridex.member.activity.MyCollectionsActivity;
import com.braridex.member.activity.MyCommentListActivity;
import com.braridex.member.activity.MyPushMsgActivity;
import com.braridex.member.activity.SecuritySettingActivity;
import com.braridex.member.zxing.activity.CaptureActivity;

/**
 * <p>
 * 我的页面中的条目枚举
 * </p>
 * 
 */
public enum MyTab {

    /**
     * ITEM is the only entry with type 0 and point 0; all the others use 1 and 1.
     */
    ITEM(0, R.string.my_favorite, R.drawable.my_collect,
            MyCollectionsActivity.class, 0, 0),
    ITEM1(1, R.string.consumption_information, R.drawable.my_consumes, MyPushMsgActivity.class, 1, 1),
    ITEM2(2, R.string.my_bill, R.drawable.my_bill, MyBillActivity.class, 1, 1),
    ITEM4(3, R.string.my_rating, R.drawable.my_estimate, MyCommentListActivity.class, 1, 1),
    ITEM5(4, R.string.Bandphone, R.drawable.bink_phone, BinkPhoneActivity.class, 1, 1),
    ITEM6(5, R.string.security_setting, R.drawable.my_salf_pwd, SecuritySettingActivity.class, 1, 1),
     /**
      * Index values run 0 to 8 in declaration order even though the constant names skip ITEM3, so
      * idx, not the number in the name, gives the position.
      */
     ITEM7(6, R.string.Browse, R.drawable.my_sweep, CaptureActivity.class, 1, 1),
    ITEM8(7, R.string.Feedback, R.drawable.my_feedback, FeedbackActivity.class, 1, 1),
    ITEM9(8, R.string.About_Us, R.drawable.my_about_us, AboutUsActivity.class, 1, 1);

    private int idx;
    private int resName;
    private int resIcon;
    private Class<?> clz;
    /**
     * Read through getType; the constants declared here only use 0 and 1.
     */
    private int type;// type 0 跳转，1，跳转m为登录，2开启独立线程,3点击不消失
    private int point;//红点
    private String text;

    private MyTab(int idx, int resName, int resIcon, Class<?> clz, int type,
                  int point) {
        this.idx = idx;
        this.resName = resName;
        this.clz = clz;
        this.resIcon = resIcon;
        this.type = type;
        this.point = point;
        // Starts as an empty string rather than null, until setText replaces it.
        this.text = "";
    }

    /**
     * Mutates the shared constant, so the red-dot value lasts for the rest of the process.
     */
    public void setPoint(int point) {
        this.point = point;
    }

    public int getPoint() {
        return this.point;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIdx() {
        return idx;
    }

    public int getType() {
        return type;
    }

    public int getResName() {
        return resName;
    }

    public Class<?> getClz() {
        return clz;
    }

    public int getResIcon() {
        return resIcon;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setResName(int resName) {
        this.resName = resName;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public void setClz(Class<?> clz) {
        this.clz = clz;
    }

    public void setType(int type) {
        this.type = type;
    }
}
