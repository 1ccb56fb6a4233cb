/*
 * Shows an invite-a-friend screen whose rows each share the same title, text, image and download
 * link to one social platform through the Share helper. onCreate loads the share content, then
 * styles the two headline texts and finds the rows, then registers this activity as their click
 * listener, then fills a key-to-platform map. onClick maps each row's view id to a SHARE_MEDIA
 * constant and hands the shared fields to Share.getShare().FriendShare. The umShareListener field
 * toasts per-platform success, failure or cancel messages.
 */
package com.braridex.member.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.utils.Share;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;

    private LinearLayout invite_wechat;

    private LinearLayout invite_wechat_frigroup;

    private LinearLayout invite_message;

    private LinearLayout invite_sinaweibo;

    private LinearLayout invite_qqfri;

    private LinearLayout invite_tencent;

    private LinearLayout invite_qq_space;

    private LinearLayout invite_mailbox;

    /**
     * String keys to Umeng platform constants, filled by initPlatformMap; onClick passes
     * SHARE_MEDIA constants directly rather than reading this map.
     */
    Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<>();

    /**
     * Obtained in onCreate from UMShareAPI.get for this activity.
     */
    private UMShareAPI mShareAPI = null;

    private boolean isShareSucess = false;
    /**
     * title, content and image are set once in onCreate and reused unchanged by every share row in
     * onClick.
     */
    private String title;
    private String content;
    UMImage image;
    private TextView tv_head_title;
    private TextView tv_qr_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before InitializeView runs, or every findViewById call there
        // returns null.
        setContentView(R.layout.activity_invitefriend);
        mShareAPI = UMShareAPI.get(InviteFriendActivity.this);
        title = "我在用会员宝手机客户端";
        content = "下载使用会员宝app,立享实时打折优惠。";
        // The share bitmap is decoded once from the share_app drawable and wrapped for Umeng, so
        // repeated shares reuse the same image object.
        image = new UMImage(InviteFriendActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.share_app));
        // InitializeView must run before onClickView, because onClickView calls setOnClickListener
        // on the fields InitializeView assigns and would throw NullPointerException on nulls.
        InitializeView();
        onClickView();
        initPlatformMap();
    }

    private void InitializeView() {
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        String text = "邀请好友使用会员宝";
        SpannableString spannableString = new SpannableString(text);
        // The head title is nine characters long, so the range 6 to 9 covers its last three
        // characters, the app name; two size spans (8 and 18) are attached to that same range.
        spannableString.setSpan(new AbsoluteSizeSpan(8, true), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes the size density-independent pixels rather than raw pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_head_title.setText(spannableString);
        tv_qr_code = (TextView) findViewById(R.id.tv_qr_code);
        // This text has 16 characters: indexes 0 to 12 turn gray and 13 to 15 (the app name) turn
        // orange at 18dp; a range ending past 16 would make setSpan throw.
        String text1 = "直接扫描二维码邀请好友安装会员宝";
        SpannableString spannableString1 = new SpannableString(text1);
        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new AbsoluteSizeSpan(18, true), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6633")), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_qr_code.setText(spannableString1);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        invite_wechat = (LinearLayout) findViewById(R.id.invite_wechat);

        invite_wechat_frigroup = (LinearLayout) findViewById(R.id.invite_wechat_frigroup);

        invite_message = (LinearLayout) findViewById(R.id.invite_message);

        invite_sinaweibo = (LinearLayout) findViewById(R.id.invite_sinaweibo);

        invite_qqfri = (LinearLayout) findViewById(R.id.invite_qqfri);

        invite_tencent = (LinearLayout) findViewById(R.id.invite_tencent);

        invite_qq_space = (LinearLayout) findViewById(R.id.invite_qq_space);

        invite_mailbox = (LinearLayout) findViewById(R.id.invite_mailbox);
    }

    private void onClickView() {
        ll_back.setOnClickListener(this);
        invite_wechat.setOnClickListener(this);
        invite_wechat_frigroup.setOnClickListener(this);
        invite_message.setOnClickListener(this);
        invite_sinaweibo.setOnClickListener(this);
        invite_qqfri.setOnClickListener(this);
        invite_tencent.setOnClickListener(this);
        invite_qq_space.setOnClickListener(this);
        invite_mailbox.setOnClickListener(this);
    }

    private void initPlatformMap() {
        mPlatformsMap.put("weixin", SHARE_MEDIA.WEIXIN);
        mPlatformsMap.put("weixinfri", SHARE_MEDIA.WEIXIN_CIRCLE);
        mPlatformsMap.put("sms", SHARE_MEDIA.SMS);
        mPlatformsMap.put("sina", SHARE_MEDIA.SINA);
        mPlatformsMap.put("qq", SHARE_MEDIA.QQ);
        mPlatformsMap.put("tencent", SHARE_MEDIA.TENCENT);
        mPlatformsMap.put("qzone", SHARE_MEDIA.QZONE);
        mPlatformsMap.put("email", SHARE_MEDIA.EMAIL);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                // An enter animation of 0 means none, so only the closing screen's slide-out to
                // the right plays.
                overridePendingTransition(0,R.anim.base_slide_right_out);
                break;
            case R.id.invite_wechat:
                Share.getShare().FriendShare(InviteFriendActivity.this, SHARE_MEDIA.WEIXIN, title, content, image, "https://download.member-app.example/download.html");
                break;
            case R.id.invite_wechat_frigroup:
                Share.getShare().FriendShare(InviteFriendActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, title, content, image, "https://download.member-app.example/download.html");
                break;
            case R.id.invite_qqfri:
                Share.getShare().FriendShare(InviteFriendActivity.this, SHARE_MEDIA.QQ, title, content, image, "https://download.member-app.example/download.html");
                break;
            case R.id.invite_sinaweibo:
                Share.getShare().FriendShare(InviteFriendActivity.this, SHARE_MEDIA.SINA, title, content, image, "https://download.member-app.example/download.html");
                break;
            case R.id.invite_message:
                Share.getShare().FriendShare(InviteFriendActivity.this, SHARE_MEDIA.SMS, title, content, image, "https://download.member-app.example/download.html");
                break;
            case R.id.invite_tencent:
                Share.getShare().FriendShare(InviteFriendActivity.this, SHARE_MEDIA.TENCENT, title, content, image, "https://download.member-app.example/download.html");
                break;
            case R.id.invite_qq_space:
                Share.getShare().FriendShare(InviteFriendActivity.this, SHARE_MEDIA.QZONE, title, content, image, "https://download.member-app.example/download.html");
                break;
            case R.id.invite_mailbox:
                Share.getShare().FriendShare(InviteFriendActivity.this, SHARE_MEDIA.EMAIL, title, content, image, "https://download.member-app.example/download.html");
                break;
            default:
                break;
        }
    }

    /**
     * Each callback shows a short toast naming the platform, built from the enum's string form.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // Matches on the enum name, so only WEIXIN_FAVORITE gets the "saved to favorites" text
            // and every other platform gets the share-success text.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(InviteFriendActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(InviteFriendActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Only the platform is shown; the Throwable is not read.
            Toast.makeText(InviteFriendActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InviteFriendActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    
}
