/*
 * Draws the activity's whole window into a bitmap and saves it as a JPEG at quality 90 to the
 * given path.
 */
package com.braridex.member.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截取当前界面并保存为图片
 */
public class ScreenShot {

    public static void shoot(Activity activity, String filePath) {
        View view = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects zero, which a view not yet
        // laid out reports.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
