package com.braridex.member.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.braridex.member.model.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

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
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static String readTextCharByChar(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        Reader reader = new FileReader(file);
        try {
            int c;
            while ((c = reader.read()) != -1) {
                sb.append((char) c);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    public static void writeFile(String data, File file) {
        try {
            File parent = file.getParentFile();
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
        }
    }
}
