package com.braridex.member.model.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store. Missing keys read as "". The alias, picture status and isOpen23 values
 * are kept in preference files of their own.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "userInfo";
    private static final String FILE_NAME_NEW = "newSP";
    private static final String FILE_NAME_PIC = "picStatus";
    private static final String FILE_NAME_OPEN23 = "isOpen23";

    private static SharedPreferencesUtil instance;
    private SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance over the application's file, made again whenever the application itself asks
     * (HRTApplication's onCreate, before any screen), so screens may call it from their field
     * initialisers.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null || context instanceof Application) {
            instance = new SharedPreferencesUtil(context.getApplicationContext());
        }
        return instance;
    }

    public String getKey(String key) {
        return sp.getString(key, "");
    }

    public void putKey(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Activity activity, String key) {
        return activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getAlias(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME_NEW, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setNewSP(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME_NEW, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getPicStatus(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME_PIC, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setPicStatus(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME_PIC, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getIsOpen23(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME_OPEN23, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
