/*
 * Runs one APK download per service instance. onStartCommand checks the url extra, posts an
 * ongoing progress notification and starts a worker thread. That thread's download writes the file
 * and refreshes the same notification at each new whole percent, then hands the File, or null, to
 * the main thread. There onDownloaded turns the notification into a tap-to-install entry and opens
 * the installer, or the text changes to a failure message. Either way the service then stops
 * itself.
 */
package com.braridex.member.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.braridex.member.R;
import com.braridex.member.utils.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK from the "url" extra (sent by MainActivity's update dialog) into the
 * app's file folder, shows the progress in a notification, and then opens the system installer
 * on it; the finished notification opens the installer too. The service stops when the download
 * ends, whether it worked or not.
 */
public class UpdataService extends Service {
    /**
     * One fixed id, so each update replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x2001;
    private static final String CHANNEL_ID = "update";
    private static final String APK_NAME = "member_update.apk";

    private NotificationManager mManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Set when a download begins. From then on, this instance ignores further starts.
     */
    private boolean isDownloading = false;
    /**
     * Tied to the main looper, so posted work runs on the main thread whichever thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a download runs is ignored.
        if (isDownloading || intent == null || intent.getStringExtra("url") == null) {
            return START_NOT_STICKY;
        }
        // Marked before the thread starts, so a start arriving meanwhile is already refused.
        isDownloading = true;
        final String url = intent.getStringExtra("url");
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification needs its channel, so the channel is made before the first
        // notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
                    NotificationManager.IMPORTANCE_LOW));
        }
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在下载新版本 0%")
                .setOngoing(true)
                .setProgress(100, 0, false);
        mManager.notify(NOTIFICATION_ID, mBuilder.build());
        // The network read runs off the main thread, where Android does not allow it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(url);
                // The result is handled back on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            onDownloaded(apk);
                        } else {
                            mBuilder.setOngoing(false)
                                    .setProgress(0, 0, false)
                                    .setContentText("新版本下载失败");
                            mManager.notify(NOTIFICATION_ID, mBuilder.build());
                        }
                        // Runs after success and failure alike. The notification is not cancelled,
                        // so it outlives the service.
                        stopSelf();
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Writes the APK into FileManager.getSaveFilePath(). Null when the server or the file fails.
     */
    private File download(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(FileManager.getSaveFilePath());
            dir.mkdirs();
            // Always the same name, so each download replaces the previous APK file.
            File apk = new File(dir, APK_NAME);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The length is -1 when the server sends none. Then no progress is posted and the bar
            // stays at 0 until the end.
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int len;
            long done = 0;
            int lastPercent = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Only whole-percent steps are posted, so the notification is not flooded.
                if (total > 0) {
                    // done is a long, so done * 100 cannot overflow on large files. For example,
                    // 3,145,728 of 10,485,760 bytes gives 30.
                    int percent = (int) (done * 100 / total);
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        mBuilder.setProgress(100, percent, false)
                                .setContentText("正在下载新版本 " + percent + "%");
                        mManager.notify(NOTIFICATION_ID, mBuilder.build());
                    }
                }
            }
            return apk;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void onDownloaded(File apk) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the finished notification fires this same install intent. FLAG_UPDATE_CURRENT
        // replaces an earlier pending intent made with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setOngoing(false)
                .setAutoCancel(true)
                .setProgress(0, 0, false)
                .setContentText("下载完成，点击安装")
                .setContentIntent(pendingIntent);
        mManager.notify(NOTIFICATION_ID, mBuilder.build());
        // Opens the installer at once as well. FLAG_ACTIVITY_NEW_TASK is set because a Service
        // context starts it.
        startActivity(install);
    }
}
