/*
 * Wraps the Umeng share SDK for the calling screen. Each public share method stores the calling
 * activity, registers platform keys through configPlatforms, then builds a ShareAction whose
 * result goes to the shared umShareListener. openShare first shows a board of WEIXIN,
 * WEIXIN_CIRCLE, QQ and SINA and shares on the one tapped, while FriendShare and FriendShares
 * share straight to a platform given by the caller. The listener shows its toasts on the activity
 * stored last, and only FriendShares assigns the ShareSuccess hook that the listener fires on
 * success.
 */
package com.braridex.member.utils;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class Share {
    Activity activity;
    private static Share share;

    /**
     * Returns the static field when it is non-null, otherwise constructs a new Share.
     */
    public static Share getShare() {
        return share == null ? new Share() : share;
    }


    /**
     * Nothing is sent when the board opens; the title, text, image and URL are captured by the
     * board callback and used only once the user taps a platform.
     */
    public void openShare(final Activity activity, final String title, final String contant, final UMImage image, final String tagerUrl) {
        this.activity = activity;
        // Keys are set on every call, before any ShareAction is built, so each share path runs
        // with them registered.
        configPlatforms(activity);
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Each branch builds a second ShareAction for the tapped platform: WEIXIN
                        // and WEIXIN_CIRCLE send title, text, image and URL, SINA leaves out the
                        // title, and a platform outside these four branches sends nothing.
                        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            new ShareAction(activity).withText(contant).withTitle(
                                    title).withMedia(image).withTargetUrl(
                                    tagerUrl).setPlatform(share_media).setCallback(umShareListener).share();
                        } else if (share_media == SHARE_MEDIA.WEIXIN) {
                            new ShareAction(activity).withText(contant).withTitle(
                                    title).withMedia(image).withTargetUrl(
                                    tagerUrl).setPlatform(share_media).setCallback(umShareListener).share();
                        } else if (share_media == SHARE_MEDIA.SINA) {
                            new ShareAction(activity).withText(contant)
                                    .withMedia(image).withTargetUrl(tagerUrl).setPlatform(share_media).setCallback(umShareListener).share();
                        } else if (share_media == SHARE_MEDIA.QQ) {
                            new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(umShareListener).withTitle(title).withText(contant).withMedia(image).withTargetUrl(tagerUrl).share();
                        }
                    }
                })
                .open();
    }

    /**
     * Shares without a board; the result still reaches umShareListener, whose success path calls
     * shareSuccess only if FriendShares set it earlier on this instance.
     */
    public void FriendShare(final Activity activity, SHARE_MEDIA share_media, final String title, final String contant, final UMImage image, final String tagerUrl) {
        this.activity = activity;
        configPlatforms(activity);
        new ShareAction(activity).setPlatform(share_media).withTitle(title).withText(contant).withMedia(image).withTargetUrl(tagerUrl).setCallback(umShareListener).share();
    }

    public void FriendShares(final Activity activity, SHARE_MEDIA share_media, final String title, final String contant, final UMImage image, final String tagerUrl, ShareSuccess shareSuccess) {
        this.activity = activity;
        // Stored before sharing so the listener can call addScore once the SDK reports success.
        this.shareSuccess = shareSuccess;
        configPlatforms(activity);
        new ShareAction(activity).setPlatform(share_media).withTitle(title).withText(contant).withMedia(image).withTargetUrl(tagerUrl).setCallback(umShareListener).share();
    }

    private ShareSuccess shareSuccess = null;

    /**
     * One listener serves every share path, and its toasts use the activity field, so they appear
     * on whichever activity the last share method stored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT)
                    .show();
            // The field stays null unless FriendShares supplied a hook, so other shares only show
            // the toast.
            if (shareSuccess != null) {
                shareSuccess.addScore();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT)
                    .show();
        }

        // A cancelled share shows no toast and does not call addScore.
        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Called from onResult so a caller can react after a successful share.
     */
    public interface ShareSuccess {
        void addScore();
    }

    /**
     * Registers app keys for SINA, QQ and WEIXIN on the global PlatformConfig, which later
     * ShareActions read.
     */
    public void configPlatforms(Activity activity) {
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    private void addWXPlatform() {

    }

    private void addQQQZonePlatform() {
    }

    private void addSinaPlatform() {
    }
}
