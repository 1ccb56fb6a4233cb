/*
 * Static helpers that write a bitmap as a JPEG file and delete one file or every file in a folder,
 * with IO errors only logged.
 */
package com.braridex.member.activity;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片的保存与删除
 */
public class ImageTools {

    /**
     * Saves the bitmap as path/photoName.jpg, making the folder when missing.
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        // A null bitmap writes nothing, and the folder is not created.
        if (photoBitmap == null) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, photoName + ".jpg"));
            // Quality 100 is the highest JPEG quality; the name always gets ".jpg" added.
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deletePhotoAtPathAndName(String path, String fileName) {
        // fileName is used exactly as given, so it must include ".jpg" to remove a file that
        // savePhotoToSDCard wrote.
        File file = new File(path, fileName);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Deletes the files in the folder at path.
     */
    public static void deleteAllPhoto(String path) {
        File[] files = new File(path).listFiles();
        // listFiles returns null when the path does not exist or is not a folder.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders and their contents are left in place.
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
