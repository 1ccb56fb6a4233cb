/*
 * Gathers helpers used by many screens: login state read from SharedPreferencesUtil, storage and
 * file helpers, network and process lookups, intents for the gallery and camera, the UnionPay
 * launch, and an input filter for amounts. CommonMethod keeps no static state of its own. The
 * picking helpers only start the other app, and its answer reaches the caller's onActivityResult
 * under the requestCode given.
 */
package com.braridex.member.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.ListView;

import com.braridex.member.model.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.regex.Pattern;

import com.unionpay.UPPayAssistEx;

/**
 * Static helpers shared by the screens.
 */
public class CommonMethod {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A member is logged in while a member id is stored; logging out stores "" in its place.
     */
    public static boolean isLogin(Context context) {
        // Goes through the shared instance's file, where a missing key also reads as "" and so
        // counts as logged out.
        return !isEmpty(SharedPreferencesUtil.getInstance(context).getKey("memberID"));
    }

    /**
     * The external storage root, or the data directory when no card is mounted.
     */
    public static String getSdCard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return Environment.getDataDirectory().getAbsolutePath();
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no ConnectivityManager. getActiveNetworkInfo also gives null while no
        // network is active.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * FileReader decodes with the platform default charset, while writeFile encodes UTF-8. The
     * file is read one char at a time into the builder.
     */
    public static String readTextCharByChar(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        Reader reader = new FileReader(file);
        try {
            int c;
            while ((c = reader.read()) != -1) {
                sb.append((char) c);
            }
        } finally {
            // Closed even when a read throws; the IOException still reaches the caller.
            reader.close();
        }
        return sb.toString();
    }

    public static void writeFile(String data, File file) {
        try {
            File parent = file.getParentFile();
            // Missing parent folders are made first, so a path in a new folder can be written.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed write the file is deleted, so no partly written file remains.
            file.delete();
        }
    }

    /**
     * Makes the folder at path when it is missing.
     */
    public static void fileIsExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also makes any missing parents. If a plain file already sits at path, nothing
            // changes.
            file.mkdirs();
        }
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Utility.setListViewHeightBasedOnChildren(listView);
    }

    public static int px2sp(Context context, int px) {
        // Adding 0.5 before the int cast rounds to nearest. With scaledDensity 3, px 43 gives
        // 14.33 + 0.5, which becomes 14, and px 44 gives 14.67 + 0.5, which becomes 15.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * True when no process of this app runs in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The list can be null. Then, or when no process has this package's name, the app counts
        // as in the background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // The first process named after the package decides; only
                    // IMPORTANCE_FOREGROUND counts as in front.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * The file Uri of an image the gallery returned as a content Uri; other Uris come back as given.
     */
    public static Uri imageuri(Uri uri, Context context) {
        if (uri == null || !"content".equals(uri.getScheme())) {
            return uri;
        }
        // Asks the provider for the DATA column, the file path. A null cursor, an empty one or a
        // null path all fall back to the Uri given.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri;
        }
        try {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return Uri.fromFile(new File(cursor.getString(0)));
            }
        } finally {
            // The cursor is closed on every path, including the early return with the file Uri.
            cursor.close();
        }
        return uri;
    }

    /**
     * context is cast to Activity, so it must be one.
     */
    public static void pickImageFromPhoto(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(photoIntent(), requestCode);
    }

    /**
     * Started from the fragment, so the result comes back to the fragment's own onActivityResult.
     */
    public static void pickImageFromPhotoForFragment(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(photoIntent(), requestCode);
    }

    public static void pickImageFromCamera(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(cameraIntent(), requestCode);
    }

    public static void pickImageFromCameraForFragment(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(cameraIntent(), requestCode);
    }

    private static Intent photoIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The camera writes the picture to AddImageUtil.DEFAULT_IMAGE_PATH.
     */
    private static Intent cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture writes to this one path, so a second capture replaces the first picture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AddImageUtil.DEFAULT_IMAGE_PATH)));
        return intent;
    }

    /**
     * Starts the UnionPay plugin for the trade number tn; when the plugin is missing (-1) it
     * offers to install it.
     */
    public static void doStartUnionPayPlugin(final Context context, String tn, String mode) {
        // tn and mode are passed to the plugin unchanged. In the dialog, 确定 starts the plugin's
        // install, and 取消 only dismisses.
        if (UPPayAssistEx.startPay(context, null, null, tn, mode) == -1) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("完成购买需要安装银联支付控件，是否安装？")
                    .setCancelable(false)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(context);
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Lets an amount field take at most digitsBeforeZero digits before the point and
     * digitsAfterZero after it.
     */
    public static class DecimalDigitsInputFilter implements InputFilter {

        /**
         * Compiled once per filter and then matched against every edit.
         */
        private final Pattern pattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With 5 and 2 the pattern reads [0-9]{0,5}(\.[0-9]{0,2})?. It matches "", ".", "123."
            // and "123.45", but not "123.456" or "123456".
            pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0," + digitsAfterZero + "})?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text as it would stand after the edit: dest before dstart, then the new
            // source, then dest after dend. Typing "5" after "12.34" gives "12.345".
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            // null accepts the edit as typed, and "" drops it. This holds for deletions too: with
            // 5 digits before the point, deleting the point from "12345.6" gives "123456" and is
            // refused.
            return pattern.matcher(result).matches() ? null : "";
        }
    }
}
