// Stand-in for the Umeng Share SDK (not served). No platform app is at hand to share to: a share
// ends as a run or test set with setOutcome, else cancelled. The share board is a plain list dialog.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    /** How shares end, for setOutcome. */
    public static final int RESULT = 0;
    public static final int ERROR = 1;
    public static final int CANCEL = 2;

    private static int outcome = CANCEL;

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** For a run or test: how every share ends from now on, RESULT, ERROR or CANCEL. */
    public static void setOutcome(int outcome) {
        ShareAction.outcome = outcome;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    /** Reports the end of the share later, on the main thread. */
    public void share() {
        final SHARE_MEDIA sharedTo = platform;
        final UMShareListener listener = callback;
        final int end = outcome;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (end == RESULT) {
                    listener.onResult(sharedTo);
                } else if (end == ERROR) {
                    listener.onError(sharedTo, new IllegalStateException("no " + sharedTo + " app to share to"));
                } else {
                    listener.onCancel(sharedTo);
                }
            }
        });
    }

    /** Shows the share board: one entry per platform of the display list. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(), displayList[which]);
                        }
                    }
                })
                .show();
    }
}
